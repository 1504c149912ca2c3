/*
 * Bottom sheet that lists text options and reports the chosen one when Apply is tapped. The
 * constructor sets the layout once, tints Apply with the CMS primary color and attaches the
 * adapter. Callers then set a title, fill the list with addItems and register a listener. Close
 * dismisses without reporting anything; Apply passes the adapter's selected item and position to
 * the listener, if one is set, and then dismisses.
 */
package com.obvomex.ObvoMex.ui.dialogs;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.listeners.OnItemSelectedListener;
import com.obvomex.ObvoMex.ui.adapter.SingleSelectBottomSheetAdapter;
import com.obvomex.ObvoMex.utils.AppUtils;

import java.util.List;

public class SingleSelectBottomSheet extends BottomSheetDialog implements View.OnClickListener{

    private SingleSelectBottomSheetAdapter adapter;
    private OnItemSelectedListener<String> onItemSelectedListener;
    private TextView tvTitle;

    public SingleSelectBottomSheet(@NonNull Context context) {
        super(context);
        init();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener<String> onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    /**
     * The content view is set first, because setTheme, the list setup and the title lookup all
     * find views in it.
     */
    private void init()  {

        setContentView(R.layout.bottom_sheet_self_publish_options);

        // Back presses and outside taps do not cancel the sheet; it is closed through its Close
        // and Apply buttons.
        setCancelable(false);

        setTheme();

        setUpRecyclerView();

        tvTitle=findViewById(com.obvomex.RevoltSummit.R.id.tv_title);

        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.tv_apply).setOnClickListener(this);
    }

    private void setUpRecyclerView() {

        RecyclerView rvOptions = findViewById(R.id.rv_options);

        rvOptions.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));

        adapter = new SingleSelectBottomSheetAdapter(getContext());

        rvOptions.setAdapter(adapter);

    }

    private void setTheme() {

        findViewById(R.id.tv_apply).setBackground(AppUtils
                .changeDrawableColor(ContextCompat.getDrawable(getContext(), R.drawable.shape_self_publish_cta)
                        , AppUtils.getObvomexPrimaryColorCms(getContext())));

    }

    public void setTitleText(CharSequence text) {
        tvTitle.setText(text);
    }

    public void setTitleText(int textId){
        tvTitle.setText(textId);
    }

    public void addItems(List<String> itemList, int selectedItemPos) {
        // The selected position is given to the adapter before the items are added.
        adapter.setSelectedPosition(selectedItemPos);
        adapter.addAll(itemList);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.iv_close:
                dismiss();
                break;

            case R.id.tv_apply:

                // With no listener set, Apply still closes the sheet but the choice is not
                // reported.
                if(onItemSelectedListener != null) onItemSelectedListener.onItemSelected(adapter.getSelectedItem(),adapter.getSelectedPosition());

                dismiss();
                break;
        }

    }
}
