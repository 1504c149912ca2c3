/*
 * Builds and shows a titled message dialog with a row of buttons. Builder collects the title,
 * message, tag, flags and button list into an arguments Bundle, and keeps the listener through a
 * weak reference. showDialog creates the fragment, hands it those arguments and the listener, and
 * shows it unless AppDelegate.isVideoActivity is set or the activity is null or destroyed.
 * onCreateDialogView reads the arguments back. A message without "<p>" becomes short HTML text
 * with clickable links. One with paragraph tags gets the cookie policy title when one is
 * available, a fixed height and the "cancelable" flag. Each button carries its tag, and a click
 * dismisses the dialog and reports that tag to the listener through dispatchDialogAction.
 */
package com.obvomex.ObvoMex.ui.fragment.dialog;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.StaticPagesResponse;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * A DialogFragment class displaying a simple customizable dialog with a title,
 * a message and any number of {@link Button Buttons} at the bottom.
 * <p/>
 * You have to instantiate this class using a {@link Builder} in order to
 * specify which buttons it must display.
 */
public class ButtonDialogFragment extends BaseDialogFragment implements
        View.OnClickListener {
    public static final String TAG = "ButtonDialogFragment";
    /**
     * Tag values callers can pass to addButton; the tag of the clicked button is what reaches the
     * listener as the action.
     */
    public static final String TAG_OK = "ok";
    public static final String TAG_CANCEL = "cancel";

    

    /**
     * Builder utility class used to instantiate ButtonDialog.
     */
    public static class Builder {
        /**
         * Becomes the fragment's arguments, under the keys "title", "msg", "tag", "link_color",
         * "cancelable" and "buttons".
         */
        Bundle mArgs;
        /**
         * If the listener is collected before showDialog, get() returns null, so the dialog falls
         * back to the no-op listener and is made cancelable.
         */
        WeakReference<IDialogListener> mReferenceListener;

        public Builder() {
            mArgs = new Bundle(4);
            mReferenceListener = new WeakReference<IDialogListener>(null);
        }

        public Builder(final String title, final String msg) {
            this();
            mArgs.putString("title", title);
            mArgs.putString("msg", msg);

        }

        public Builder(final String title, final String msg, final String tag) {
            this();
            mArgs.putString("title", title);
            mArgs.putString("msg", msg);
            mArgs.putString("tag", tag);
        }

        /**
         * With isLinkColor true, links in the message are drawn yellow.
         */
        public Builder(final String title, final String msg, final String tag, boolean isLinkColor) {
            this();
            mArgs.putString("title", title);
            mArgs.putString("msg", msg);
            mArgs.putString("tag", tag);
            mArgs.putBoolean("link_color", isLinkColor);
        }

        public Builder setTitle(final String title) {
            mArgs.putString("title", title);
            return this;
        }

        /**
         * Read only in the paragraph-tag branch of onCreateDialogView; for plain messages the
         * cancelable state comes from whether a listener was set.
         */
        public Builder setCancelable(final boolean cancelable) {
            mArgs.putBoolean("cancelable", cancelable);
            return this;
        }

        public Builder setMsg(final String msg) {
            mArgs.putString("msg", msg);
            return this;
        }
        

        public Builder setTag(final String tag) {
            mArgs.putString("tag", tag);
            return this;
        }

        /**
         * The list is created on the first call and appended to afterwards, so buttons appear in
         * the order addButton was called.
         */
        public Builder addButton(final String tag, final String text) {
            ArrayList<DialogButton> buttons = mArgs.getParcelableArrayList("buttons");
            if (buttons == null) {
                mArgs.putParcelableArrayList("buttons", new ArrayList<DialogButton>());
            }
            buttons = mArgs.getParcelableArrayList("buttons");
            buttons.add(new DialogButton(tag, text));
            mArgs.putParcelableArrayList("buttons", buttons);
            return this;
        }

        public Builder setListener(IDialogListener listener) {
            // The listener is held through a weak reference.
            mReferenceListener = new WeakReference<IDialogListener>(listener);
            return this;
        }

        /**
         * Returns null without showing anything while isVideoActivity is set. It returns an
         * unshown dialog when the target is null or destroyed. An exception from show, such as
         * IllegalStateException after the activity saved its state, is logged rather than thrown.
         */
        public ButtonDialogFragment showDialog(final FragmentActivity target) {
            ButtonDialogFragment dialog = null;
            if(!AppDelegate.isVideoActivity) {
                dialog = new ButtonDialogFragment();
                // Needed so DialogButton entries can be unmarshalled when the arguments are
                // restored from a parcel.
                mArgs.setClassLoader(ButtonDialogFragment.class.getClassLoader());
                dialog.setArguments(mArgs);
                // A non-null listener makes the dialog non-cancelable and a null one makes it
                // cancelable.
                dialog.setDialogListener(mReferenceListener.get());
                try {
                    if (target != null && !target.isDestroyed()) {
                        // The "tag" value names the fragment and is later passed as the first
                        // argument of onDialogAction.
                        dialog.show(target.getSupportFragmentManager(), mArgs.getString("tag"));
                    }
                } catch (Exception e) {
                    AndroidLogger.logException(e.getMessage());
                }
            }
            return dialog;
        }
    }

    @Override
    public View onCreateDialogView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_button, container, false);
        view.findViewById(R.id.frg_dialog_root).
                setBackgroundColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
        TextView title = ((TextView) view.findViewById(R.id.frg_dialog_title));
        title.setText(getArguments().getString("title"));

        // 18dp in pixels for the square title icon; at density 2.0 this gives 36 px.
        int textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, getResources().getDisplayMetrics());

        
        Drawable img = getResources().getDrawable(android.R.drawable.ic_dialog_info);
        img.setBounds(0, 0, textSize, textSize);
        ((TextView) view.findViewById(R.id.frg_dialog_title)).setCompoundDrawables(img, null, null, null);

        TextView frg_dialog_msg = ((TextView) view.findViewById(R.id.frg_dialog_msg));
        // The presence of a paragraph tag picks the branch; "msg" must be non-null because
        // contains is called on it.
        if (!getArguments().getString("msg").contains("<p>") && !getArguments().getString("msg").contains("<P>")){
            frg_dialog_msg.setText(Html.fromHtml(getArguments().getString("msg")));
            if(getArguments().getBoolean("link_color")) {
                frg_dialog_msg.setLinkTextColor(Color.YELLOW);
            }
            frg_dialog_msg.setMovementMethod(LinkMovementMethod.getInstance());

        } else {
            // The title becomes the cookie policy label only when the session has static pages
            // with non-blank popup text.
            StaticPagesResponse staticPagesRes = AppSession.getInstance().getStaticPagesResponse();
            if (staticPagesRes != null && !StringUtils.isBlank(staticPagesRes.getCookie_policy_popup_text())) {
                ((TextView) view.findViewById(R.id.frg_dialog_title)).setText(staticPagesRes.getCookie_policy_label());
            }

            // From Android N the one-argument fromHtml is deprecated, so compact mode is passed
            // explicitly.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                frg_dialog_msg.setText(Html.fromHtml(getArguments().getString("msg")));
            } else {
                frg_dialog_msg.setText(Html.fromHtml(getArguments().getString("msg"), Html.FROM_HTML_MODE_COMPACT));
            }


            frg_dialog_msg.setMovementMethod(LinkMovementMethod.getInstance());
            if (getArguments().getBoolean("link_color")) {
              frg_dialog_msg.setLinkTextColor(Color.YELLOW);
            }

            // 45% of the screen height with integer truncation; for example 1920 px gives 864 px.
            int height = (getResources().getDisplayMetrics().heightPixels * 45) / 100;
            // getBoolean defaults to false, so this branch is non-cancelable unless
            // setCancelable(true) was called on the Builder.
            setCancelable(getArguments().getBoolean("cancelable"));
            LinearLayout llContent = (LinearLayout) view.findViewById(R.id.test);
            llContent.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, height));
        }


        // Every button has weight 1 with wrap_content width, so leftover space is split evenly
        // across the row.
        ArrayList<DialogButton> buttons = getArguments().getParcelableArrayList("buttons");
        if (buttons != null && buttons.size() > 0) {
            LinearLayout list = (LinearLayout) view.findViewById(R.id.frg_dialog_buttons_content);
            for (DialogButton button : buttons) {
                Button btn = (Button) inflater.inflate(R.layout.dialog_button, container, false);
                btn.setText(button.getText());
                btn.setTag(button.getTag());
                btn.setOnClickListener(this);
                btn.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 1));

                list.addView(btn);
            }
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(final View v) {
        // Dismissing first, allowing state loss, keeps a click after the state is saved from
        // throwing. The listener then receives the button's tag, or null if it has none.
        dismissAllowingStateLoss();
        dispatchDialogAction(v.getTag() != null ? v.getTag().toString() : null);
    }

    /**
     * Parcelable so buttons can travel in the arguments Bundle and survive fragment recreation.
     */
    private static class DialogButton implements Parcelable {

        public static final Creator<DialogButton> CREATOR = new Creator<DialogButton>() {
            @Override
            public DialogButton createFromParcel(final Parcel source) {
                return new DialogButton(source);
            }

            @Override
            public DialogButton[] newArray(final int size) {
                return new DialogButton[size];
            }
        };
        private String tag;
        private String text;

        public String getTag() {
            return tag;
        }

        public void setTag(final String tag) {
            this.tag = tag;
        }

        public String getText() {
            return text;
        }

        public void setText(final String text) {
            this.text = text;
        }

        public DialogButton(final String tag, final String text) {
            this.tag = tag;
            this.text = text;
        }

        /**
         * Reads fields in the same order writeToParcel writes them (tag, then text); changing one
         * side alone swaps the values.
         */
        public DialogButton(final Parcel source) {
            tag = source.readString();
            text = source.readString();
        }

        @Override
        public int describeContents() {
            // Zero because no file descriptors are written.
            return 0;
        }

        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
            dest.writeString(tag);
            dest.writeString(text);
        }

    }

}
