/*
 * Popup as wide as the screen that lists mention suggestions in a vertical RecyclerView, with the
 * selection listener handed to UserNameSuggestionAdapter. MentionViewHelper fills it through
 * setSuggestionList and then shows it. The one-argument showAsDropDown sizes it to the item count
 * and places it above the anchor.
 */
package com.obvomex.ObvoMex.ui.widget.socialview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.MentionSuggestionResponse;
import com.obvomex.ObvoMex.ui.adapter.UserNameSuggestionAdapter;
import com.obvomex.ObvoMex.utils.AppUtils;

import java.util.List;

public class SuggestionPopup extends PopupWindow {
    private Context context;
    private RecyclerView rvSuggestion;
    private UserNameSuggestionAdapter adapter;
    private OnMentionNameSelectedListener onMentionNameSelectedListener;

    public SuggestionPopup(Context context, OnMentionNameSelectedListener onMentionNameSelectedListener) {
        super(context);
        this.context = context;
        this.onMentionNameSelectedListener = onMentionNameSelectedListener;
        init(context);
    }

    private void init(Context context) {
        int currentApiVersion;
        currentApiVersion = Build.VERSION.SDK_INT;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.popup_list_layout, null, false);
        // The context must be an Activity, since its window manager supplies the screen width used
        // as the popup width.
        Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
        Point point=new Point();
        display.getSize(point);
        int width=point.x;
        // INPUT_METHOD_NEEDED lets the popup work alongside the soft keyboard. The transparent
        // background together with outside touch lets a tap elsewhere close it.
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setWidth(width);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        rvSuggestion = view.findViewById(com.obvomex.RevoltSummit.R.id.recycler_view);
        adapter = new UserNameSuggestionAdapter(context, onMentionNameSelectedListener);
        rvSuggestion.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        rvSuggestion.setAdapter(adapter);
        setContentView(view);

    }

    public void setSuggestionList(List<MentionSuggestionResponse> list) {
        // Scrolls back to the first row so each new list starts at its top.
        adapter.addItems(list);
        rvSuggestion.scrollToPosition(0);
    }
    @Override
    public void showAsDropDown(View anchor) {
        int MAX_ITEM_COUNT=5;
        int visibleCount;
        int itemCount=adapter.getItemCount();
        if (itemCount>MAX_ITEM_COUNT)
            visibleCount=MAX_ITEM_COUNT;
        else
            visibleCount=itemCount;
        // Shows at most five rows of 60 dp plus 40 px. For example, 3 items at 150 px per row give
        // 490 px, and 8 items are capped at 790 px.
        int height=AppUtils.dpToPx(context,60)*visibleCount+40;
        setHeight(height);
        // A y offset of minus the popup height minus the anchor height lifts the popup from below
        // the anchor so it ends at the anchor's top edge.
        super.showAsDropDown(anchor, 0, -height-anchor.getHeight(),0);
    }
}
