/*
 * Binds a list of ShippingRates to rows, each with a title, a formatted price, a radio button and,
 * when a rate has at least two delivery dates, an estimated day range. Only one row is checked at
 * a time. selected_pos holds the chosen index, and checking any row stores its position, reports
 * it through SelectedShipping and redraws the whole list so the other rows uncheck. The chosen row
 * gets a stroked border and the others a zero-width one, by mutating each row's GradientDrawable
 * background. Day counts are measured from the currentTime string given to the constructor, or
 * from epoch millisecond zero when it is null.
 */
package com.obvomex.ObvoMex.ui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.content.ContextCompat;
import androidx.core.widget.CompoundButtonCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.obvomex.ShippingRates;
import com.obvomex.ObvoMex.listeners.SelectedShipping;
import com.obvomex.ObvoMex.ui.activity.VideoShoppingActivity;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ConversionHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ShopifyShippingsAdapter extends RecyclerView.Adapter<ShopifyShippingsAdapter.ShippingViewHolder> {

    private Context context = null;
    private ArrayList<ShippingRates> shippingRates = null;
    /**
     * -1 means no row is chosen. Only a user check on a row changes this value, and it is not
     * adjusted when the list contents change.
     */
    private int selected_pos = -1;
    private SelectedShipping selectedShipping = null;
    /**
     * Parsed with ConversionHelper.parseObvomexDate on every bind that shows a day range, so one
     * fixed reference time is used for all rows.
     */
    private String currentTime = null;

    public ShopifyShippingsAdapter(Context context, SelectedShipping selectedShipping, ArrayList<ShippingRates> shippingRates, String currentTime) {
        this.context = context;
        this.shippingRates = shippingRates;
        this.selectedShipping = selectedShipping;
        this.currentTime = currentTime;


    }

    @NonNull
    @Override
    public ShippingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_shipping_provider,parent,false);

        return new ShippingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ShippingViewHolder holder, int position) {

        try {
            // The whole bind sits in this try, so any failure is only logged, and any view not yet
            // reached keeps what an earlier binding of the recycled row put there. An empty title
            // or price likewise leaves that view's current text unchanged.
            ShippingRates rates = shippingRates.get(position);

            if (rates != null) {
                if (!TextUtils.isEmpty(rates.getTitle()))
                    holder.tv_shipping_name.setText(rates.getTitle().trim());
                if (!TextUtils.isEmpty(rates.getPrice())) {
                    try {
                        // The price string is parsed as a Float before formatting. An unparsable
                        // price is caught here, so the radio button and day range still bind.
                        holder.tv_price_for_shipping.setText(AppUtils.formatPrice(Float.valueOf(rates.getPrice())));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                // The two states are matched in order. A negated attribute means the state is
                // absent, so a disabled button takes the highlight color and an enabled one the
                // color from AppUtils.getObvomexPrimaryColorCms.
                int[][] colorList = new int[][]{new int[]{-android.R.attr.state_enabled}, new int[]{android.R.attr.state_enabled}};
                int[] colors = new int[]{ContextCompat.getColor(context, R.color.highlight),AppUtils.getObvomexPrimaryColorCms(context)};
                ColorStateList colorStateList = new ColorStateList(colorList, colors);
                CompoundButtonCompat.setButtonTintList(holder.rb_shipping, colorStateList);


                // The old listener from a recycled binding is detached first so setChecked does
                // not re-fire it with its earlier position.
                holder.rb_shipping.setOnCheckedChangeListener(null);
                if (selected_pos != -1 && selected_pos == position) {
                    holder.rb_shipping.setChecked(true);
                    setSelectedShipping(holder);
                } else {
                    holder.rb_shipping.setChecked(false);
                    setUnselectedShipping(holder);
                }

                // The listener captures the position from this bind and acts only when the button
                // becomes checked. Unchecking is left to the notifyDataSetChanged rebind, which
                // sets every other row to unchecked.
                holder.rb_shipping.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            selected_pos = position;
                            // The callback runs before the redraw, and it receives the rate looked
                            // up again from the list at the captured position.
                            selectedShipping.onShippingSelected(position, shippingRates.get(position));
                            notifyDataSetChanged();
                        }
                    }
                });

                // Needs at least two entries, with the first taken as the earliest date and the
                // second as the latest. Both are cast to Date, so any other element type throws
                // and the outer catch stops the bind.
                if (rates.getDelivery_range() != null && rates.getDelivery_range().size() > 1) {

                    Date min_date = (Date) rates.getDelivery_range().get(0);
                    Date max_date = (Date) rates.getDelivery_range().get(1);
                    long current = 0;
                    if(currentTime != null)
                     current = ConversionHelper.parseObvomexDate(currentTime).getTime();

                    Calendar dateTime = Calendar.getInstance();
                    dateTime.setTimeInMillis(current);



                    StringBuilder days = new StringBuilder();
                    // Differences are held as double so the division keeps its fraction before
                    // ceil. For example, a minimum 30 hours ahead gives 30/24 = 1.25, which
                    // becomes 2, and a maximum 100 hours ahead gives about 4.17, which becomes 5.
                    // That displays as "2 to 5 days". A date already passed gives zero or a
                    // negative count.
                    double min_days = min_date.getTime() - dateTime.getTimeInMillis();
                    double max_days = max_date.getTime() - dateTime.getTimeInMillis();
                    int min_day = (int) Math.ceil(min_days / (24 * 60 * 60 * 1000));
                    int max_day = (int) Math.ceil(max_days / (24 * 60 * 60 * 1000));

                    // Equal counts collapse to one figure, e.g. "3 days"; otherwise "2 to
                    // 5 days". The counts are calendar days.
                    if (min_day == max_day) {
                        days.append(min_day);
                        days.append(" days");
                    } else {
                        days.append(min_day);
                        days.append(" to ");
                        days.append(max_day);
                        days.append(" days");
                    }
                    // Visibility is set on both branches because a recycled row may have hidden or
                    // shown the view before.
                    holder.tv_number_of_days.setVisibility(View.VISIBLE);
                    holder.tv_number_of_days.setText(days);
                }
                else{
                    holder.tv_number_of_days.setVisibility(View.GONE);
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return shippingRates == null ? 0 : shippingRates.size();
    }

    /**
     * mutate() stops the stroke change from reaching other rows that share the same drawable state
     * loaded from resources. The width of 3 is in pixels.
     */
    private void setSelectedShipping(ShopifyShippingsAdapter.ShippingViewHolder holder){
        if(holder != null) {
            Drawable background = holder.background.getBackground();
            if (background instanceof GradientDrawable) {
                ((GradientDrawable) background.mutate()).setStroke(3, AppUtils.getObvomexPrimaryColorCms(context));
            } else {
                Log.w("###", "Not a valid background type");
            }
        }
    }
    /**
     * A zero stroke width removes the border drawn by setSelectedShipping. The color is passed
     * only because setStroke requires one.
     */
    private void setUnselectedShipping(ShopifyShippingsAdapter.ShippingViewHolder holder){
        if(holder != null) {
            Drawable background = holder.background.getBackground();
            if (background instanceof GradientDrawable) {
                ((GradientDrawable) background.mutate()).setStroke(0, AppUtils.getObvomexPrimaryColorCms(context));
            } else {
                Log.w("###", "Not a valid background type");
            }
        }
    }

    /**
     * Non-static, so it reads the adapter's context to decide on the dark scheme.
     */
    class ShippingViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_shipping_name;
        private TextView tv_number_of_days;
        private TextView tv_price_for_shipping;
        private AppCompatRadioButton rb_shipping;
        private RelativeLayout background;

        ShippingViewHolder(View itemView) {
            super(itemView);

            tv_shipping_name = itemView.findViewById(R.id.tv_shipping_name);
            tv_number_of_days = itemView.findViewById(R.id.tv_number_of_days);
            tv_price_for_shipping = itemView.findViewById(R.id.tv_price_for_shipping);
            rb_shipping = itemView.findViewById(R.id.rb_shipping);
            background = itemView.findViewById(R.id.layout_border);

            // The dark colors are applied once, when the holder is created, not on each bind.
            // Since the adapter's context never changes, every holder gets the same scheme.
            if (context instanceof VideoShoppingActivity && AppSession.getInstance().getObvoMexClient().isVideoShoppingDarkTheme()) {
                int bgcolor = ContextCompat.getColor(context, R.color.aap_tab_bg_color);
                background.setBackground(AppUtils.changeDrawableColor(background.getBackground(), bgcolor));
                tv_shipping_name.setTextColor(Color.WHITE);
                tv_number_of_days.setTextColor(ContextCompat.getColor(context, R.color.c_b0b0b0));
                tv_price_for_shipping.setTextColor(Color.WHITE);
            }
        }
    }
}
