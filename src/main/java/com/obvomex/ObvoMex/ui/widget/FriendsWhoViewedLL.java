/*
 * Shows or hides a viewer-count row inside this layout, depending on the signed-in user, the
 * series setting and the count. checkifFriendsWhoViewdEnabled looks up its child views by id, so
 * it has to run after they are inflated.
 */
package com.obvomex.ObvoMex.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;

public class FriendsWhoViewedLL extends LinearLayout{
    public FriendsWhoViewedLL(Context context) {
        super(context);
    }

    public FriendsWhoViewedLL(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FriendsWhoViewedLL(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
    /**
     * The icon and count are shown only for a non-guest user with a nonzero count when the series
     * setting allows it. A null count throws when unboxed and, like any other failure, is caught
     * and printed, which leaves each view's visibility as it was set up to that point.
     */
    public void checkifFriendsWhoViewdEnabled(Integer count)
    {
        try {
            Log.e("enabled :: ",""+AppSession.getInstance().getObvoMexClient().getSeries_setting().isFriends_who_viewed_enabled());
            if(!AppSession.getInstance().getMainUser().isGuest() && count!=0 && AppSession.getInstance().getObvoMexClient().getSeries_setting().isFriends_who_viewed_enabled()) {
                findViewById(R.id.viewUserIcon).setVisibility(VISIBLE);
                findViewById(R.id.tvCount).setVisibility(VISIBLE);
                if (findViewById(R.id.tvCount) != null)
                    ((TextView)findViewById(R.id.tvCount)).setText("" + count);
                if (findViewById(R.id.learn_more_text_in_list_item) != null)
                    findViewById(R.id.learn_more_text_in_list_item).setVisibility(VISIBLE);
                setVisibility(VISIBLE);

            }
            else
            {
               // Otherwise the icon and count are hidden. The learn-more view is shown when it
               // exists, and the whole layout is hidden only when that view is absent.
               findViewById(R.id.viewUserIcon).setVisibility(GONE);
                findViewById(R.id.tvCount).setVisibility(GONE);
                if(findViewById(R.id.learn_more_text_in_list_item)!=null)
                findViewById(R.id.learn_more_text_in_list_item).setVisibility(VISIBLE);
                else
                    setVisibility(GONE);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
