/*
 * Shows the home screen's call-to-action buttons as square-ish tiles, each with a background
 * image, a title and an optional border, all styled from the session's home screen settings. Tile
 * height, title color and the gradient flag are read once, when the adapter or a row holder is
 * built. Border, image and title are set again on every bind. A touch listener on each tile dims
 * it while pressed. When the finger lifts on a button that has a type, the listener records
 * analytics and then hands the bean to the registered click listener.
 */
package com.obvomex.ObvoMex.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.obvomex.home_screen.CTAButtonBean;
import com.obvomex.ObvoMex.api.model.response.obvomex.home_screen.HomeScreenBean;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.StringUtils;

import java.util.HashMap;
import java.util.List;

@SuppressWarnings("deprecation")
public class CategoryAdapter extends BaseAdapter {

    /**
     * Used to inflate rows, convert dips to pixels, and start image loads and touch callbacks.
     */
    private Context context;
    private LayoutInflater layoutInflater;
    private List<CTAButtonBean> mCTAButtonList;
    private HomeScreenBean mHomeScreenBean;
    /**
     * Row height in pixels, fixed when the adapter is created.
     */
    private int mItemHeight;
    private OnCTAButtonClickListener mCTAButtonClickListener;
    /**
     * Decides whether titles are shown over a gradient strip or hidden altogether.
     */
    private boolean isShowGradientBackground;

    public CategoryAdapter(List<CTAButtonBean> items, Context context) {
        mCTAButtonList = items;
        this.context = context;
        layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mHomeScreenBean = AppSession.getInstance().getObvoMexClient().getHome_screen();
        // Each tile is a fraction of the screen width: a 360 dp wide screen gives (int)(360 / 4.5)
        // = 80 dp, which is then converted to pixels.
        mItemHeight = AppUtils.getPxFromDip(context, (int)(context.getResources().getConfiguration().screenWidthDp / 4.5));
        HomeScreenBean homeScreenBean = AppSession.getInstance().getObvoMexClient().getHome_screen();
        // Without home screen settings, the gradient titles stay on.
        if(homeScreenBean != null){
            isShowGradientBackground = homeScreenBean.isCta_buttons_gradient();
        } else {
            isShowGradientBackground = true;
        }
    }
    /**
     * Gets the tapped button's bean, but only after the touch handler has sent analytics for a
     * button with a non-blank type.
     */
    public interface OnCTAButtonClickListener{
        void onCTAButtonClick(CTAButtonBean cTAButtonBean);
    }
    public void setOnCTAButtonClickListener(OnCTAButtonClickListener listener){
        mCTAButtonClickListener = listener;
    }

    @Override
    public int getCount() {
        return mCTAButtonList.size();
    }

    @Override
    public CTAButtonBean getItem(int i) {
        return mCTAButtonList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are only stable while the list order stays the
        // same.
        return i;
    }

    /**
     * Holds the icon and title views of one tile so recycled rows skip the view lookups.
     */
    public class ViewHolder {
        public ImageView imageViewIcon;
        public TextView textViewName;

        public ViewHolder(View view) {
            imageViewIcon = (ImageView) view.findViewById(R.id.ivCategoryIcon);
            textViewName = (TextView) view.findViewById(R.id.tvCategoryName);
            // Any failure here, such as missing settings or a color string that can't be parsed,
            // leaves the title white.
            try {
		        textViewName.setTextColor(Color.parseColor(mHomeScreenBean.getCta_button_font()));
	        } catch (Exception exception) {
              textViewName.setTextColor(Color.parseColor("#FFFFFF"));
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View rowView = convertView;
        if (rowView == null) {
            // Inflating against the parent without attaching gives the row layout params, so its
            // height can be set on the next line.
            rowView = layoutInflater.inflate(R.layout.item_home_category, parent, false);
            // The height is applied only at inflation; recycled rows keep the height they already
            // had.
            rowView.getLayoutParams().height = mItemHeight;
            holder = new ViewHolder(rowView);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }
        final CTAButtonBean ctaButtonBean = mCTAButtonList.get(position);
        // The border defaults to grey at the resource stroke size, and those values stay in place
        // if the configured border color can't be parsed.
        int strokeWidth = 0;
        int strokeColor = Color.parseColor("#A9A9A9");
        strokeWidth = AppUtils.getPxFromDip(context, context.getResources().getInteger(R.integer.home_stroke_size));
        try {
            if(ctaButtonBean.isShowOutlineColor()){
                strokeColor = Color.parseColor(mHomeScreenBean.getCta_button_border());
                strokeWidth = AppUtils.getPxFromDip(context, context.getResources().getInteger(R.integer.home_stroke_size));
            } else {
                // Buttons without an outline get no border and no padding.
                strokeColor = 0;
                strokeWidth = 0;
            }
        } catch (Exception exception) {
        }
        // The drawable is given fill 0 and the chosen stroke color, and the padding matches the
        // stroke width so the image and title sit inside the border.
        rowView.setBackground(AppUtils.getFillDrawable(context, 0, strokeColor, null));
        rowView.setPadding(strokeWidth, strokeWidth, strokeWidth, strokeWidth);
        // A new touch listener is attached on every bind, so a recycled row always reports the
        // bean it currently shows.
        setDimSelector(rowView, ctaButtonBean);
        String name = ctaButtonBean.getTitle();
        holder.textViewName.setText(name);
        if(isShowGradientBackground){
            holder.textViewName.setVisibility(View.VISIBLE);
            holder.textViewName.setBackgroundResource(R.drawable.graduated_gradient_bg);
        } else {
            holder.textViewName.setVisibility(View.GONE);
        }
        // A blank image URL loads nothing and clears the image, so a recycled row does not show
        // the image of an earlier button.
        if(!StringUtils.isBlank(ctaButtonBean.getBackground_image())){
            Glide.with(context).load(ctaButtonBean.getBackground_image()).into(holder.imageViewIcon);
        } else {
            holder.imageViewIcon.setImageDrawable(null);
        }

        return rowView;
    }

    /**
     * Dims the view while pressed and acts on release. Returning true consumes every event, so the
     * release branch is where a tap takes effect.
     */
    public void setDimSelector(final View view, final CTAButtonBean ctaButtonBean) {
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        view.setAlpha(0.5f);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                        view.setAlpha(1f);
                        // Buttons with a blank type only restore their alpha on release and send
                        // neither analytics nor the listener callback.
                        if (!StringUtils.isBlank(ctaButtonBean.getButton_type())) {
                            HashMap<String, Object> attributes = new HashMap<String, Object>();
                            attributes.put("Content Type", "CTA Button");
                            attributes.put("Post Name CTA Button", AppUtils.checkAndReturenMaxCharaterLimit(ctaButtonBean.getTitle()));
                            // Only card buttons add the card's metadata to the attributes before
                            // the event is recorded.
                            if (ctaButtonBean.getButton_type().equalsIgnoreCase("card")) {
                                AppUtils.setCleverTabMetaTags(attributes, AppDelegate.getInstance().getObvomexClient(), ctaButtonBean.getCard());
                            }
	                        AppDelegate.getInstance().getAnalyticsProvider().recordEvent("Feed Content Interactions", attributes);
	                        AppDelegate.getInstance().getGoogleAnalyticsProvider().sendGAEvent("CTA Button", "Feed Content Interactions", ctaButtonBean.getTitle());
                            if (mCTAButtonClickListener != null) {
                                mCTAButtonClickListener.onCTAButtonClick(ctaButtonBean);
                            }
                        }
                        break;
                    // A cancelled gesture restores full opacity without counting as a tap.
                    case MotionEvent.ACTION_CANCEL:
                        view.setAlpha(1f);
                        break;
                }
                return true;
            }
        });
    }
}
