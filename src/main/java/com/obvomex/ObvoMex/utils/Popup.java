package com.obvomex.ObvoMex.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obvomex.ObvoMex.ui.adapter.PopupAdapter;
import com.obvomex.ObvoMex.ui.adapter.PopupItem;

import java.util.List;

/**
 * A menu of popup items shown in a small dialog next to the view that opened it. A click hands
 * the item's id and the data the popup was opened for to the listener, then closes the menu.
 */
public class Popup {

    private final Dialog popupDialog;
    private final List<PopupItem> popupItems;
    private final Object data;
    private OnPopupItemClickListener popupItemClickListener;

    public Popup(Context context, View animateFromView, View anchorView, Object data, List<PopupItem> popupItems) {
        this.data = data;
        this.popupItems = popupItems;
        popupDialog = new Dialog(context);
        popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ListView listView = new ListView(context);
        listView.setAdapter(new PopupAdapter(context, popupItems));
        listView.setOnItemClickListener(new DefaultPopupClickListener());
        popupDialog.setContentView(listView);
        popupDialog.setCanceledOnTouchOutside(true);
        Window window = popupDialog.getWindow();
        if (window != null && anchorView != null) {
            window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            int[] location = new int[2];
            anchorView.getLocationOnScreen(location);
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.TOP | Gravity.START;
            params.x = location[0];
            params.y = location[1] + anchorView.getHeight();
            window.setAttributes(params);
        }
    }

    public Popup show() {
        popupDialog.show();
        return this;
    }

    public Dialog getPopupDialog() {
        return popupDialog;
    }

    public void setPopupItemClickListener(OnPopupItemClickListener popupItemClickListener) {
        this.popupItemClickListener = popupItemClickListener;
    }

    public interface OnPopupItemClickListener {
        void onPopupItemClick(int id, Object data, DefaultPopupClickListener clickListener);
    }

    /** Hands a click on a row to the listener with that row's id, and closes the menu. */
    public class DefaultPopupClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (popupItemClickListener != null) {
                popupItemClickListener.onPopupItemClick(popupItems.get(position).getId(), data, this);
            }
            popupDialog.dismiss();
        }
    }
}
