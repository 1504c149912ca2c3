/*
 * Shows a full-screen list of retailer types for one chosen city, titled "Location: " plus the
 * city name. Tapping a type starts SectionListActivity with the city's id and that type's id as
 * filterId. The cross button dismisses the dialog, which stays open after the activity starts.
 */
package com.obvomex.ObvoMex.visit_mobile.ui.dialogs;

import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.obvomex.CitySections;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.ui.adapter.OnSubItemClickListener;
import com.obvomex.ObvoMex.visit_mobile.ui.activity.SectionListActivity;
import com.obvomex.ObvoMex.visit_mobile.ui.adapters.RetailTypeRvAdapter;

import java.util.ArrayList;

public class RetailDialog extends Dialog implements View.OnClickListener, OnSubItemClickListener<CitySections> {

    private BaseActivity baseActivity;
    private ArrayList<CitySections> retailerTypeList;
    private CitySections citySections;

    public RetailDialog(BaseActivity context, CitySections citySections, ArrayList<CitySections> retailerType) {
        super(context);
        baseActivity = context;
        this.citySections = citySections;
        retailerTypeList = retailerType;
        init();
    }

    /**
     * Called from the constructor after the fields are set, since the title and the list read
     * citySections and retailerTypeList.
     */
    private void init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_retail_type_layout);

        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams wmLayoutParams = new WindowManager.LayoutParams();
        wmLayoutParams.copyFrom(window.getAttributes());
        wmLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wmLayoutParams);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        ImageView dialogCancelButton = (ImageView) findViewById(R.id.d_btn_cross);
        dialogCancelButton.setOnClickListener(this);
        TextView popUpTitle = (TextView) findViewById(R.id.pop_up_title);
        RecyclerView retailTypeRv = (RecyclerView) findViewById(R.id.rv_retail_list);

        String location = "Location: ";
        popUpTitle.setText(location + citySections.getName());

        retailTypeRv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        RetailTypeRvAdapter adapter = new RetailTypeRvAdapter(getContext());
        adapter.setOnSubItemClickListener(this);
        retailTypeRv.setAdapter(adapter);
        // The adapter is filled from retailerTypeList in order, which lets the click handler look
        // types up in that list by adapter position.
        adapter.addAll(retailerTypeList);

    }

    @Override
    public void onClick(View v) {

        // Only the cross button is registered with this handler.
        switch (v.getId()) {
            case R.id.d_btn_cross:
                dismiss();
                break;
        }
    }

    @Override
    public void onClick(View v, CitySections item, int position) {

        switch (v.getId()) {
            // The city id comes from the city this dialog was built for, not from the tapped item.
            // The type id is read from retailerTypeList at the reported position, so position 2
            // sends the third type's id as filterId.
            case R.id.city_name:
                Intent intent = new Intent(baseActivity, SectionListActivity.class);
                intent.putExtra("cityId", citySections.getId());
                intent.putExtra("filterId", retailerTypeList.get(position).getId());
                baseActivity.startActivity(intent);
                break;
        }
    }
}
