/*
 * A call-to-action tile showing a title and an image. It either inflates layout_cta_buttton into
 * itself with a bold Roboto title, or wraps a view that was already inflated elsewhere. setData
 * reads the home-screen settings from the app session to decide whether the title is visible, then
 * loads the image from its URL. The bean passed in is stored so callers can read it back later.
 */
package com.obvomex.ObvoMex.ui.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.obvomex.home_screen.CTAButtonBean;
import com.obvomex.ObvoMex.api.model.response.obvomex.home_screen.HomeScreenBean;
import com.obvomex.ObvoMex.utils.ImageHelper;
import com.obvomex.ObvoMex.utils.StringUtils;

public class CTAButtonView extends RelativeLayout {

    private Context mContext;
    private TextView ctaButonTitle;
    private View view;
    private ImageView ctaButtonImage;
    private CTAButtonBean ctaButtonBean;
    private Typeface typeface;


    public CTAButtonView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public void setCtaButtonBean(CTAButtonBean ctaButtonBean) {
        this.ctaButtonBean = ctaButtonBean;
    }

    public CTAButtonBean getCtaButtonBean() {
        return ctaButtonBean;
    }

    /**
     * Wraps the given view instead of inflating one. That view is not added to this layout here,
     * and its title keeps its own typeface.
     */
    public CTAButtonView(Context context, View view) {
        super(context);
        mContext = context;
        initView(view);
    }

    public CTAButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();

    }

    public CTAButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView();

    }

    private void initView() {
        // With attachToRoot true the inflated layout is added to this view, and inflate returns
        // the root, so view refers to this tile itself.
        view = LayoutInflater.from(mContext).inflate(R.layout.layout_cta_buttton, this, true);
        // The font is loaded from assets again on every construction through this path.
        typeface = Typeface.createFromAsset(getContext().getAssets(),"font/Roboto-Bold.ttf");
        ctaButonTitle = (TextView) view.findViewById(R.id.tvCategoryName);
        ctaButtonImage = (ImageView) view.findViewById(R.id.ivCategoryIcon);
        ctaButonTitle.setTypeface(typeface);
    }

    private void initView(View view) {
        this.view = view;
        ctaButonTitle = (TextView) view.findViewById(R.id.tvCategoryName);
        ctaButtonImage = (ImageView) view.findViewById(R.id.ivCategoryIcon);

    }

    /**
     * Needs the view to already have layout params, for example after it has been added to a
     * parent; getLayoutParams returns null before that.
     */
    public void setViewHeightAndWidth(int width, int height) {
        this.view.getLayoutParams().height = height;
        this.view.getLayoutParams().width = width;
        this.view.requestLayout();


    }

    public void setData(String imgUrl, String title, CTAButtonBean categoryBean) {
        this.ctaButtonBean = categoryBean;
        // A gradient flag of true shows a white title, and false hides the title. When home-screen
        // settings are missing, the title is shown.
        HomeScreenBean homeScreenBean = AppSession.getInstance().getObvoMexClient().getHome_screen();
        if(homeScreenBean != null) {
            if(homeScreenBean.isCta_buttons_gradient()) {
                ctaButonTitle.setVisibility(VISIBLE);
                // A null or whitespace-only title, such as "  ", becomes "", so any earlier text
                // is cleared.
                title = StringUtils.isBlank(title) ? "" : title;
                ctaButonTitle.setText(title);
                ctaButonTitle.setTextColor(Color.WHITE);
            } else {
                ctaButonTitle.setVisibility(GONE);
            }
        }else {
            ctaButonTitle.setVisibility(VISIBLE);
            title = StringUtils.isBlank(title) ? "" : title;
            ctaButonTitle.setText(title);
            ctaButonTitle.setTextColor(Color.WHITE);
        }
        // A blank or null URL leaves the image view's current content unchanged.
        if (!StringUtils.isBlank(imgUrl))
            ImageHelper.displayDefaultImage(imgUrl, ctaButtonImage);
    }
}
