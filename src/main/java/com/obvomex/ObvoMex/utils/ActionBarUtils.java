/*
 * Static helpers that configure an activity's support action bar, or a Toolbar holding custom
 * header views: icon and logo flags, titles, visibility, colours and the home/up button. Nearly
 * every helper does nothing when the bar or toolbar is null, so screens without a bar are
 * tolerated. The custom-header methods find their views by id inside the bar's custom view or
 * inside the toolbar, so that header layout must already be in place. show and hide post their
 * work to the UI thread, and disableShowHideAnimation reaches the bar's implementation by
 * reflection.
 */
package com.obvomex.ObvoMex.utils;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.Spannable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.obvomex.ObvoMexClient;
import com.obvomex.ObvoMex.ui.widget.CircularImageView;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;
import com.obvomex.ObvoMex.utils.logs.L;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ActionBarUtils
{

    /**
     * Enables the home area and logo use before setting the icon, so the supplied drawable has a
     * visible slot in the bar; with no support action bar nothing changes.
     */
    public static void setIcon(AppCompatActivity activity, Drawable icon)
    {
        if (activity.getSupportActionBar() != null)
        {
            activity.getSupportActionBar().setDisplayShowHomeEnabled(true);
            activity.getSupportActionBar().setDisplayUseLogoEnabled(true);
            activity.getSupportActionBar().setIcon(icon);
        }
    }

    /**
     * Hiding the logo also clears the icon, so a later showLogo(true) on its own shows no icon
     * until setIcon is called again.
     */
    public static void showLogo(AppCompatActivity activity, boolean display)
    {
        if (activity.getSupportActionBar() != null)
        {
            activity.getSupportActionBar().setDisplayUseLogoEnabled(display);
            if (!display)
            {
                activity.getSupportActionBar().setIcon(null);
            }
        }
    }


    /**
     * Colours the title black when the client's header font colour is "black". Otherwise it falls
     * back to the saved header colour, and otherwise uses white. The client setting wins over the
     * saved preference. A null toolbar makes this a no-op; a toolbar without the title view (under
     * the window's own action bar) titles that bar.
     */
    public static void setCustomHeaderTitle(Toolbar toolbar, String title, boolean display)
    {

        if (toolbar != null)
        {
            TextView custom_header_title = (TextView) toolbar.findViewById(R.id.custom_header_title);
            if (custom_header_title == null && display && toolbar.getContext() instanceof AppCompatActivity)
            {
                // the window's own action bar is the screen's bar (AppUtils.addToolBar leaves the
                // toolbar hidden under it, without the header): the title is that bar's own
                setTitle((AppCompatActivity) toolbar.getContext(), title);
            }
            // When the title view is missing and display is false, the call changes nothing at
            // all.
            if (custom_header_title != null)
            {

                if (display)
                {
                    // The client and its header colour are both null-checked before equals, so a
                    // client without a colour falls through to the saved preference rather than
                    // throwing.
                    if (AppDelegate.getInstance().getObvomexClient() != null && AppDelegate.getInstance().getObvomexClient().getHeader_font_icon_color() != null
                            && AppDelegate.getInstance().getObvomexClient().getHeader_font_icon_color().equals("black"))
                    {

                        custom_header_title.setTextColor(toolbar.getContext().getResources().getColor(R.color.black_color));
                    } else if (SharedPref.getInstance(toolbar.getContext()).getSavedHeaderTextColor() != null && SharedPref.getInstance(toolbar.getContext()).getSavedHeaderTextColor().equals("black"))
                    {
                        custom_header_title.setTextColor(toolbar.getContext().getResources().getColor(R.color.black_color));
                    } else
                    {
                        custom_header_title.setTextColor(toolbar.getContext().getResources().getColor(R.color.white_color));

                    }

                    // The text is set even when it is null or empty, in which case the view shows
                    // nothing while still being made visible.
                    custom_header_title.setText(title);
                    // Only this toolbar variant fixes the size, at 18sp; the activity variants
                    // keep whatever size the layout defines.
                    custom_header_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    custom_header_title.setVisibility(View.VISIBLE);
                } else
                {
                    // GONE rather than INVISIBLE, so the hidden title also gives up its space in
                    // the toolbar layout.
                    custom_header_title.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * Activity variant of the toolbar method above. It looks the title up in the bar's custom
     * view, so setCustomView must have installed the header layout first. The colour order is the
     * same: the client's header colour "black", then the saved colour "black", otherwise white.
     * Unlike the toolbar variant, it does not set the text size.
     */
    public static void setCustomHeaderTitle(AppCompatActivity activity, String title, boolean display)
    {

        if (activity.getSupportActionBar() != null)
        {
            TextView custom_header_title = (TextView) activity.getSupportActionBar().getCustomView().findViewById(R.id.custom_header_title);
            if (custom_header_title != null)
            {
                if (display)
                {
                    if (AppDelegate.getInstance().getObvomexClient() != null && AppDelegate.getInstance().getObvomexClient().getHeader_font_icon_color() != null
                            && AppDelegate.getInstance().getObvomexClient().getHeader_font_icon_color().equals("black"))
                    {

                        custom_header_title.setTextColor(activity.getResources().getColor(R.color.black_color));
                    } else if (SharedPref.getInstance(activity).getSavedHeaderTextColor() != null && SharedPref.getInstance(activity).getSavedHeaderTextColor().equals("black"))
                    {
                        custom_header_title.setTextColor(activity.getResources().getColor(R.color.black_color));
                    } else
                    {
                        custom_header_title.setTextColor(activity.getResources().getColor(R.color.white_color));

                    }

                    custom_header_title.setText(title);
                    custom_header_title.setVisibility(View.VISIBLE);
                } else
                {
                    custom_header_title.setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * Shows the header logo in one of two image views chosen by shape and fills it from the string
     * passed as title, which the image calls treat as the image URL. With display false, the
     * chosen view is hidden after the shape step has set the visibility of both views.
     */
    public static void setCustomHeaderLOGO(AppCompatActivity activity, String title, boolean display, ObvoMexClient.SHAPE_FEED_TOPIC shape_topicIcon, DisplayImageOptions displayImageOptions)
    {

        if (activity.getSupportActionBar() != null)
        {
            ImageView custom_header_logo = (ImageView) activity.getSupportActionBar().getCustomView().findViewById(R.id.custom_header_logo);
            ImageView custom_header_logo_rect = (ImageView) activity.getSupportActionBar().getCustomView().findViewById(R.id.custom_header_logo_rect);

            // SQUARE uses the rectangular view and hides the round one; any other value, including
            // null, uses the round view. Reassigning custom_header_logo lets the rest of the
            // method work on whichever view was picked.
            if (shape_topicIcon == ObvoMexClient.SHAPE_FEED_TOPIC.SQUARE)
            {
                custom_header_logo.setVisibility(View.GONE);
                custom_header_logo_rect.setVisibility(View.VISIBLE);
                custom_header_logo = custom_header_logo_rect;
            } else
            {
                custom_header_logo.setVisibility(View.VISIBLE);
                custom_header_logo_rect.setVisibility(View.GONE);
            }


            if (custom_header_logo != null)
            {
                if (display)
                {
                    custom_header_logo.setVisibility(View.VISIBLE);
                    // A circular view gets a zero border so only the image itself is drawn inside
                    // the circle.
                    if (custom_header_logo instanceof CircularImageView)
                    {
                        ((CircularImageView) custom_header_logo).setBorderWidth(0);
                    }

                    AppUtils.setDownloadedImage(title, custom_header_logo);

                    AppUtils.setDownloadedImage(title, custom_header_logo);
                    custom_header_logo.setImageBitmap(ImageHelper.getBitMapFromUrl(title));

                } else
                {
                    custom_header_logo.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * Toolbar twin of the activity version above: same shape choice and image loading, but the
     * views are found directly in the toolbar, and a null toolbar makes the whole call a no-op.
     */
    public static void setCustomHeaderLOGO(Toolbar toolbar, String title, boolean display, ObvoMexClient.SHAPE_FEED_TOPIC shape_topicIcon, DisplayImageOptions displayImageOptions)
    {


        if (toolbar != null)
        {
            ImageView custom_header_logo = (ImageView) toolbar.findViewById(R.id.custom_header_logo);
            ImageView custom_header_logo_rect = (ImageView) toolbar.findViewById(R.id.custom_header_logo_rect);


            // Both logo ids must be present in the toolbar's layout, since both views have their
            // visibility set here before any null check.
            if (shape_topicIcon == ObvoMexClient.SHAPE_FEED_TOPIC.SQUARE)
            {
                custom_header_logo.setVisibility(View.GONE);
                custom_header_logo_rect.setVisibility(View.VISIBLE);
                custom_header_logo = custom_header_logo_rect;
            } else
            {
                custom_header_logo.setVisibility(View.VISIBLE);
                custom_header_logo_rect.setVisibility(View.GONE);
            }

            if (custom_header_logo != null)
            {
                if (display)
                {
                    custom_header_logo.setVisibility(View.VISIBLE);
                    if (custom_header_logo instanceof CircularImageView)
                    {
                        ((CircularImageView) custom_header_logo).setBorderWidth(0);
                    }

                    //set image
                    AppUtils.setDownloadedImage(title, custom_header_logo);

                    AppUtils.setDownloadedImage(title, custom_header_logo);
                    custom_header_logo.setImageBitmap(ImageHelper.getBitMapFromUrl(title));

                } else
                {
                    custom_header_logo.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * Resource-id variant: shows a string resource and, unlike the String overloads, leaves the
     * title's colour and size as they already are.
     */
    public static void setCustomHeaderTitle(AppCompatActivity activity, int title, boolean display)
    {
        if (activity.getSupportActionBar() != null)
        {
            TextView custom_header_title = (TextView) activity.getSupportActionBar().getCustomView().findViewById(R.id.custom_header_title);
            if (custom_header_title != null)
            {
                if (display)
                {

                    custom_header_title.setVisibility(View.VISIBLE);
                    custom_header_title.setText(title);
                } else
                {
                    custom_header_title.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Controls the bar's built-in title, which is separate from the custom header title view used
     * by setCustomHeaderTitle.
     */
    public static void setDisplayShowTitleEnabled(AppCompatActivity activity, boolean displayShowTitleEnabled)
    {
        if (activity.getSupportActionBar() != null)
        {
            activity.getSupportActionBar().setDisplayShowTitleEnabled(displayShowTitleEnabled);
        }
    }

    /**
     * The bar is checked on the calling thread and read again inside the runnable, so this can be
     * called from any thread; runOnUiThread runs the action at once when already on the UI thread.
     */
    public static void hide(final AppCompatActivity activity)
    {
        if (activity.getSupportActionBar() != null)
        {
            activity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {

                    activity.getSupportActionBar().hide();
                }
            });

        }
    }

    /**
     * Same threading as hide: callable from any thread, with the bar's show run on the UI thread.
     */
    public static void show(final AppCompatActivity activity)
    {
        if (activity.getSupportActionBar() != null)
        {
            activity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {

                    activity.getSupportActionBar().show();
                }
            });
        }
    }

    /**
     * One flag drives all three settings, so the up arrow, the home button's clickability and the
     * home area turn on or off together.
     */
    public static void setDisplayHomeAsUpEnabled(AppCompatActivity activity, boolean displayHomeAsUpEnabled)
    {
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null)
        {
            actionBar.setHomeButtonEnabled(displayHomeAsUpEnabled);
            actionBar.setDisplayHomeAsUpEnabled(displayHomeAsUpEnabled);
            actionBar.setDisplayShowHomeEnabled(displayHomeAsUpEnabled);
        }
    }


    public static void setHomeButtonEnabled(AppCompatActivity activity, boolean homeButtonEnabled)
    {
        if (activity.getSupportActionBar() != null)
        {
            activity.getSupportActionBar().setHomeButtonEnabled(true);
        }
    }

    /**
     * Sets the bar's built-in title as plain text; the Spannable overload below keeps any styling
     * spans.
     */
    public static void setTitle(AppCompatActivity activity, String title)
    {
        if (activity.getSupportActionBar() != null)
        {
            activity.getSupportActionBar().setTitle(title);
        }
    }

    public static void setTitle(AppCompatActivity activity, Spannable title)
    {
        if (activity.getSupportActionBar() != null)
        {
            activity.getSupportActionBar().setTitle(title);
        }
    }

    /**
     * Resolves the resource with getString, which returns a plain String, so styling in a styled
     * string resource is dropped before the title is set.
     */
    public static void setTitle(AppCompatActivity activity, int titleId)
    {
        setTitle(activity, activity.getString(titleId));

    }

    public static void setBackgroundDrawable(AppCompatActivity activity, Drawable drawable)
    {
        if (activity.getSupportActionBar() != null)
        {
            activity.getSupportActionBar().setBackgroundDrawable(drawable);
        }
    }

    /**
     * Returns 0 when the activity has no support action bar, so callers can use the result
     * directly as an offset.
     */
    public static int getHeight(AppCompatActivity activity)
    {
        if (activity.getSupportActionBar() != null)
        {
            return activity.getSupportActionBar().getHeight();
        }
        return 0;
    }

    public static void setCustomView(AppCompatActivity activity, View view)
    {
        if (activity.getSupportActionBar() != null)
        {
            activity.getSupportActionBar().setCustomView(view);
        }
    }

    /**
     * An IllegalStateException from the bar is logged and swallowed, so the caller carries on with
     * the custom-view setting left unchanged.
     */
    public static void setDisplayShowCustomEnabled(AppCompatActivity activity, boolean displayShowHomeEnabled)
    {
        try
        {
            if (activity.getSupportActionBar() != null)
            {
                activity.getSupportActionBar().setDisplayShowCustomEnabled(displayShowHomeEnabled);
            }
        } catch (IllegalStateException e)
        {
            AndroidLogger.logException(e.getMessage());
        }
    }

    /**
     * Keeps only the low 24 bits and formats them as #RRGGBB, so alpha is dropped: 0x80FF8800
     * becomes "#FF8800" and is drawn fully opaque.
     */
    public static void setColor(AppCompatActivity activity, int color) {
        setColor(activity, String.format("#%06X", 0xFFFFFF & color));
    }

    /**
     * Color.parseColor throws IllegalArgumentException for strings it cannot parse; it accepts
     * forms such as #RRGGBB and #AARRGGBB.
     */
    public static void setColor(AppCompatActivity activity, String color)
    {
        if (activity.getSupportActionBar() != null)
        {
            activity.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(color)));
        }
    }

    /**
     * Stops the bar from animating when it is shown or hidden, so later show and hide calls switch
     * it at once. With no bar it returns immediately.
     */
    public static void disableShowHideAnimation(AppCompatActivity activity)
    {
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar == null)
        {
            return;
        }

        try
        {
            // getDeclaredMethod finds only methods declared on the bar's concrete class, not
            // inherited ones; any failure here moves on to the field-based path below.
            Method method = actionBar.getClass().getDeclaredMethod("setShowHideAnimationEnabled", boolean.class);
            method.invoke(actionBar, false);
        } catch (Exception e)
        {
            try  // fall back to the wrapped action bar's private fields
            {
                // Expects the bar's superclass to hold the wrapped bar in a field named
                // mActionBar; if that or either later field is missing, the exception is logged
                // and the bar keeps its animation.
                Field mActionBarField = actionBar.getClass().getSuperclass().getDeclaredField("mActionBar");
                mActionBarField.setAccessible(true);

                Object icsActionBar = mActionBarField.get(actionBar);

                Field mShowHideAnimationEnabledField = icsActionBar.getClass().getDeclaredField("mShowHideAnimationEnabled");
                mShowHideAnimationEnabledField.setAccessible(true);
                mShowHideAnimationEnabledField.set(icsActionBar, false);

                // Clears the reference to the current show animation as well as turning the flag
                // off.
                Field mCurrentShowAnimField = icsActionBar.getClass().getDeclaredField("mCurrentShowAnim");
                mCurrentShowAnimField.setAccessible(true);
                mCurrentShowAnimField.set(icsActionBar, null);
            } catch (Exception ex)
            {
                L.e(ex);
            }
        }
    }


    /**
     * Builds a two-layer drawable in which layer 0, a solid colour, is drawn first and
     * downDrawable is painted over it; both layers fill the full bounds. The empty colour array is
     * replaced by setColor, which fills the gradient with the one colour.
     */
    public static LayerDrawable getBgPattern(int color, Drawable downDrawable) {

        GradientDrawable upDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{});
        upDrawable.setColor(color);
        Drawable[] layers = new Drawable[2];
        layers[0] = upDrawable;
        layers[1] = downDrawable;

        return new LayerDrawable(layers);
    }

    /**
     * Sets the bar background to opaque black. The result of getSupportActionBar is used directly
     * here, so the activity must have a support action bar.
     */
    public static void makeActionBarThemeColored(AppCompatActivity activity) {
        int color = Color.parseColor("#000000");
        ColorDrawable colorDrawable = new ColorDrawable(color);
        activity.getSupportActionBar().setBackgroundDrawable(colorDrawable);

    }
}
