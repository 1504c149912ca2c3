/*
 * Exposes the views of the fragment_product_variant layout as public final fields: an image pager
 * with page indicator, name, price, stock and weight texts, a variant list, a quantity dropdown, a
 * gift checkbox and comment box, add-to-cart and continue buttons with a progress bar, and a web
 * view. Each inflate or bind path reaches the constructor, which fills a 31-slot array through
 * mapBindings and the id-to-slot table built in the static block, then casts the slots into
 * fields. The layout declares no variables, so executeBindings only clears the dirty flag and this
 * class writes to no view.
 */
package com.obvomex.ObvoMex.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ui.custom.MultipleSelectedDropDownListLable;
import com.obvomex.ObvoMex.ui.widget.CirclePageIndicator;
import com.obvomex.ObvoMex.ui.widget.RobotoBoldTextView;
import com.obvomex.ObvoMex.ui.widget.RobotoItalicTextView;
import com.obvomex.ObvoMex.ui.widget.RobotoMediumTextView;
import com.obvomex.ObvoMex.ui.widget.RobotoRegularTextView;
import com.obvomex.ObvoMex.ui.widget.WrapContentViewPager;
import com.obvomex.ObvoMex.ui.widget.base.BaseCustomEditText;
import com.obvomex.ObvoMex.ui.widget.base.BaseTextView;

public class FragmentProductVariantBinding extends ViewDataBinding {
    
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    /**
     * -1L sets all 64 bits, so hasPendingBindings is true until the first executeBindings; the
     * constructor's invalidateAll then stores 1.
     */
    private long mDirtyFlags = -1L;
    public final RelativeLayout btnAddtoCart;
    public final MultipleSelectedDropDownListLable btnQty;
    public final RelativeLayout btnsaveContinue;
    public final BaseTextView charLimit;
    public final CirclePageIndicator circularPagerIndicator;
    public final ImageView crossBtn;
    public final BaseCustomEditText etGiftComments;
    public final LinearLayout inputBoxSendAsAGift;
    public final ImageView ivEmptyView;
    public final LinearLayout llRoot;
    public final LinearLayout llScrollRoot;
    /**
     * Slot 1 is absent from the id table, so mapBindings finds this inner LinearLayout by its
     * binding tag; the field is used only so that tag can be cleared.
     */
    private final LinearLayout mboundView1;
    public final ProgressBar pbAddToCart;
    public final RecyclerView rvVariant;
    public final CheckBox sendAsGiftCheckbox;
    public final RobotoRegularTextView tcvPrice;
    public final BaseTextView tvAddToCart;
    public final RobotoRegularTextView tvCategories;
    public final RobotoRegularTextView tvCategoriesLabel;
    public final BaseTextView tvContinue;
    public final RobotoMediumTextView tvDescription;
    public final RobotoRegularTextView tvDescriptionLabel;
    public final RobotoRegularTextView tvHeaderText;
    public final RobotoBoldTextView tvPName;
    public final RobotoRegularTextView tvQuantity;
    public final RobotoItalicTextView tvStockAlert;
    public final RobotoMediumTextView tvTitle;
    public final RobotoRegularTextView tvTitleLabel;
    public final RobotoItalicTextView tvWeight;
    public final WrapContentViewPager vpImg;
    public final WebView webView;

    public FragmentProductVariantBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 31 slots: 0 is the root, 1 is the tagged inner layout, and 2 to 30 come from
        // sViewsWithIds; a slot with no matching view stays null, and its cast then yields a null
        // field.
        Object[] bindings = mapBindings(bindingComponent, root, 31, sIncludes, sViewsWithIds);
        // Each field reads the slot given by the table below; for example R.id.btn_addto_cart maps
        // to 21, so bindings[21] becomes btnAddtoCart, cast to RelativeLayout.
        this.btnAddtoCart = (RelativeLayout) bindings[21];
        this.btnQty = (MultipleSelectedDropDownListLable) bindings[15];
        this.btnsaveContinue = (RelativeLayout) bindings[24];
        this.charLimit = (BaseTextView) bindings[20];
        this.circularPagerIndicator = (CirclePageIndicator) bindings[7];
        this.crossBtn = (ImageView) bindings[2];
        this.etGiftComments = (BaseCustomEditText) bindings[19];
        this.inputBoxSendAsAGift = (LinearLayout) bindings[18];
        this.ivEmptyView = (ImageView) bindings[6];
        this.llRoot = (LinearLayout) bindings[0];
        // Clearing the root's layout marker leaves its plain tag null, so a later call to this
        // class's bind on the same root throws.
        this.llRoot.setTag(null);
        this.llScrollRoot = (LinearLayout) bindings[4];
        this.mboundView1 = (LinearLayout) bindings[1];
        // The inner layout's binding tag is cleared in the same way once its slot has been read.
        this.mboundView1.setTag(null);
        this.pbAddToCart = (ProgressBar) bindings[23];
        this.rvVariant = (RecyclerView) bindings[11];
        this.sendAsGiftCheckbox = (CheckBox) bindings[17];
        this.tcvPrice = (RobotoRegularTextView) bindings[9];
        this.tvAddToCart = (BaseTextView) bindings[22];
        this.tvCategories = (RobotoRegularTextView) bindings[13];
        this.tvCategoriesLabel = (RobotoRegularTextView) bindings[12];
        this.tvContinue = (BaseTextView) bindings[25];
        this.tvDescription = (RobotoMediumTextView) bindings[29];
        this.tvDescriptionLabel = (RobotoRegularTextView) bindings[28];
        this.tvHeaderText = (RobotoRegularTextView) bindings[3];
        this.tvPName = (RobotoBoldTextView) bindings[8];
        this.tvQuantity = (RobotoRegularTextView) bindings[14];
        this.tvStockAlert = (RobotoItalicTextView) bindings[10];
        this.tvTitle = (RobotoMediumTextView) bindings[27];
        this.tvTitleLabel = (RobotoRegularTextView) bindings[26];
        this.tvWeight = (RobotoItalicTextView) bindings[16];
        this.vpImg = (WrapContentViewPager) bindings[5];
        this.webView = (WebView) bindings[30];
        // setRootTag records this binding on the root after its marker was cleared, and
        // invalidateAll schedules the first binding pass.
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        // requestRebind schedules a later executeBindings pass rather than running it here.
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero value counts, so -1L, 1 and any other set bits all read as pending.
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    /**
     * The super call passes a field count of 0, so no observable field is tracked and no change
     * notification ever asks for a rebind.
     */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    protected void executeBindings() {
        synchronized (this) {
            // Clearing the flag is the whole pass, because the layout binds no expressions; texts,
            // images and lists are left for callers to set through the public fields.
            this.mDirtyFlags = 0;
        }
    }

    public static FragmentProductVariantBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentProductVariantBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (FragmentProductVariantBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_product_variant, root, attachToRoot, bindingComponent);
    }

    public static FragmentProductVariantBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentProductVariantBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflated with a null parent and attachToRoot false, so the root's parent-specific layout
        // parameters are not applied and the root is returned detached.
        return bind(inflater.inflate(R.layout.fragment_product_variant, null, false), bindingComponent);
    }

    public static FragmentProductVariantBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentProductVariantBinding bind(View view, DataBindingComponent bindingComponent) {
        if ("layout/fragment_product_variant_0".equals(view.getTag())) {
            return new FragmentProductVariantBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    /**
     * Accepts every variable id and ignores the value, since the layout declares none; the true
     * result reports the id as handled.
     */
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }

    static {
        sIncludes = null;
        // A static initializer runs when the class loads, before any constructor, so placing it
        // after the methods does not delay the table.
        sViewsWithIds = new SparseIntArray();
        // Slots 2 to 30 follow the order of these puts; slot 0, the root, and slot 1, the inner
        // layout, are absent because mapBindings finds them by tag.
        sViewsWithIds.put(R.id.cross_btn, 2);
        sViewsWithIds.put(R.id.tv_header_text, 3);
        sViewsWithIds.put(R.id.ll_scroll_root, 4);
        sViewsWithIds.put(R.id.vpImg, 5);
        sViewsWithIds.put(R.id.ivEmptyView, 6);
        sViewsWithIds.put(R.id.circularPagerIndicator, 7);
        sViewsWithIds.put(R.id.tvPName, 8);
        sViewsWithIds.put(R.id.tcvPrice, 9);
        sViewsWithIds.put(R.id.tvStockAlert, 10);
        sViewsWithIds.put(R.id.rvVariant, 11);
        sViewsWithIds.put(R.id.tv_categories_label, 12);
        sViewsWithIds.put(R.id.tv_categories, 13);
        sViewsWithIds.put(R.id.tv_quantity, 14);
        sViewsWithIds.put(R.id.btnQty, 15);
        sViewsWithIds.put(R.id.tv_weight, 16);
        sViewsWithIds.put(R.id.send_as_gift_checkbox, 17);
        sViewsWithIds.put(R.id.input_box_send_as_a_gift, 18);
        sViewsWithIds.put(R.id.etGiftComments, 19);
        sViewsWithIds.put(R.id.char_limit, 20);
        sViewsWithIds.put(R.id.btn_addto_cart, 21);
        sViewsWithIds.put(R.id.tvAddToCart, 22);
        sViewsWithIds.put(R.id.pb_addToCart, 23);
        sViewsWithIds.put(R.id.btnsave_continue, 24);
        sViewsWithIds.put(R.id.tvContinue, 25);
        sViewsWithIds.put(R.id.tv_title_label, 26);
        sViewsWithIds.put(R.id.tvTitle, 27);
        sViewsWithIds.put(R.id.tv_description_label, 28);
        sViewsWithIds.put(R.id.tvDescription, 29);
        sViewsWithIds.put(R.id.webView, 30);
    }
}
