/*
 * Shows a small popup of six reaction icons and reports the tapped one as a LikeType to the
 * listener passed in at construction. The constructor stores the listener and context before
 * building the content view, because init reads both fields. The popup registers itself as the
 * click handler for every icon, and each click ends with the popup dismissed whether or not a
 * reaction was reported.
 */
package com.obvomex.ObvoMex.ui.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.enums.LikeType;
import com.obvomex.ObvoMex.listeners.OnEmojiLikeSelectedListener;

public class LikePopup extends PopupWindow implements View.OnClickListener {

    /**
     * May be null; onClick then only dismisses the popup and reports nothing.
     */
    private OnEmojiLikeSelectedListener emojiLikeSelectedListener;
    private Context context;

    public LikePopup(Context context,
                     OnEmojiLikeSelectedListener emojiLikeSelectedListener) {
        super(context);

        this.emojiLikeSelectedListener = emojiLikeSelectedListener;
        this.context = context;
        init();
    }

    private void init() {
        View rootView =
                LayoutInflater.from(context).inflate(R.layout.layout_like_popup, null, false);
        setContentView(rootView);
        setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.shape_like_popup));
        setOutsideTouchable(true);

        // Both dimensions wrap the inflated content, so the popup is only as large as the icon
        // row.
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);

        // All six icons share this one handler, which tells them apart by view id in onClick.
        rootView.findViewById(R.id.iv_like).setOnClickListener(this);
        rootView.findViewById(R.id.iv_love).setOnClickListener(this);
        rootView.findViewById(R.id.iv_laugh).setOnClickListener(this);
        rootView.findViewById(R.id.iv_wow).setOnClickListener(this);
        rootView.findViewById(R.id.iv_cry).setOnClickListener(this);
        rootView.findViewById(R.id.iv_angry).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (emojiLikeSelectedListener == null) {
            dismiss();
            return;
        }

        // An id not matched below reports nothing but still reaches the dismiss call.
        switch (v.getId()) {
            case R.id.iv_like:
                emojiLikeSelectedListener.onLikeSelected(LikeType.LIKE);
                break;
            case R.id.iv_love:
                emojiLikeSelectedListener.onLikeSelected(LikeType.LOVE);
                break;
            case R.id.iv_laugh:
                emojiLikeSelectedListener.onLikeSelected(LikeType.LAUGH);
                break;
            case R.id.iv_wow:
                emojiLikeSelectedListener.onLikeSelected(LikeType.WOW);
                break;
            case R.id.iv_cry:
                emojiLikeSelectedListener.onLikeSelected(LikeType.CRY);
                break;
            case R.id.iv_angry:
                emojiLikeSelectedListener.onLikeSelected(LikeType.ANGRY);
                break;
        }

        dismiss();
    }
}
