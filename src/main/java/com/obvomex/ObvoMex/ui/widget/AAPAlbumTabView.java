package com.obvomex.ObvoMex.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.utils.AppUtils;

/**
 * The row of tabs above the album pages of the audio player: suggested albums, albums A–Z and,
 * when enabled, favourites (index 2). The search screen hides the third tab and names the other
 * two after albums and songs.
 */
public class AAPAlbumTabView extends LinearLayout implements View.OnClickListener {

    private static final int FAVOURITE_TAB = 2;

    public interface TabViewClickListener {
        void onTabViewClick(int position);

        void onLoginRequired();
    }

    private final TextView[] tabs = new TextView[3];
    private TabViewClickListener listener;
    private boolean isFavouriteVisible;

    public AAPAlbumTabView(Context context) {
        super(context);
        init();
    }

    public AAPAlbumTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        String[] titles = {getContext().getString(R.string.aap_tab_suggested),
                getContext().getString(R.string.aap_tab_sorted),
                AppUtils.getFavDynamicName(getContext())};
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < tabs.length; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding, padding, padding);
            tab.setTag(i);
            tab.setOnClickListener(this);
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            tabs[i] = tab;
        }
        setSelectedTab(0);
    }

    public void setIsFavouriteVisible(boolean isFavouriteVisible) {
        this.isFavouriteVisible = isFavouriteVisible;
        tabs[FAVOURITE_TAB].setVisibility(isFavouriteVisible ? VISIBLE : GONE);
    }

    public void setTabTitle(String title, int position) {
        tabs[position].setText(title);
    }

    public void hideFavTab() {
        tabs[FAVOURITE_TAB].setVisibility(GONE);
    }

    /**
     * Leaves two tabs, named after the two kinds of search results: albums and songs.
     */
    public void hideOneTab() {
        tabs[FAVOURITE_TAB].setVisibility(GONE);
        tabs[0].setText(AppUtils.getAlbumPluralDynamicName(getContext()));
        tabs[1].setText(AppUtils.getSongPluralName(getContext()));
    }

    public void setOnToggleViewClick(TabViewClickListener listener) {
        this.listener = listener;
    }

    public void setSelectedTab(int position) {
        for (int i = 0; i < tabs.length; i++) {
            boolean selected = i == position;
            tabs[i].setSelected(selected);
            tabs[i].setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
            tabs[i].setAlpha(selected ? 1f : 0.6f);
        }
    }

    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag();
        // Favourites belong to a signed-in user: a guest is asked to log in instead.
        if (position == FAVOURITE_TAB && isFavouriteVisible && isGuest()) {
            if (listener != null) {
                listener.onLoginRequired();
            }
            return;
        }
        setSelectedTab(position);
        if (listener != null) {
            listener.onTabViewClick(position);
        }
    }

    private boolean isGuest() {
        try {
            return AppSession.getInstance().getMainUser().isGuest();
        } catch (Exception e) {
            return false;
        }
    }
}
