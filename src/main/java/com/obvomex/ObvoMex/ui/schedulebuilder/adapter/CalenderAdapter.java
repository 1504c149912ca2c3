/*
 * Shows DateModel days as cells with a day name and a two-digit date, tracking one selected cell
 * and which cells fall before today. addAll loads the days, finds today's index, picks a default
 * selection and reports its formatted date to the OnDateSelectedListener. onBindViewHolder then
 * styles each cell from selectedPosition and currentDatePos. A tap moves the selection, reports
 * the new date and redraws every cell, while colors come from the ScheduleBuilderTheme held by
 * AppSession.
 */
package com.obvomex.ObvoMex.ui.schedulebuilder.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.obvomex.ScheduleBuilderTheme;
import com.obvomex.ObvoMex.data.BaseRecyclerViewAdapter;
import com.obvomex.ObvoMex.ui.schedulebuilder.listeners.OnDateSelectedListener;
import com.obvomex.ObvoMex.ui.schedulebuilder.models.DateModel;
import com.obvomex.ObvoMex.utils.AppUtils;

import java.util.Calendar;
import java.util.List;

public class CalenderAdapter extends BaseRecyclerViewAdapter<DateModel, CalenderAdapter.CalenderViewHolder> {

    /**
     * Receives the formatted date on load and on each tap; while it is null, taps do nothing, not
     * even move the selection.
     */
    private OnDateSelectedListener onDateSelectedListener;
    /**
     * -1 means nothing chosen yet, which lets addAll fall back to today's index; a value of 0 or
     * more set beforehand is kept across reloads.
     */
    private int selectedPosition = -1;
    /**
     * Read once, when the adapter is built; the day-name color at the end of onBindViewHolder is
     * instead read from AppSession on every bind.
     */
    private ScheduleBuilderTheme theme = AppSession.getInstance().getObvoMexClient().getScheduleBuilderTheme();
    private Drawable selectedDateBg;
    private Drawable pastDateBg;
    /**
     * Index of today's entry; cells before it are styled as past. It stays 0 when today is absent,
     * so then no cell counts as past.
     */
    private int currentDatePos = 0;

    /**
     * Builds both backgrounds once so every cell reuses them; a non-empty selection color must be
     * a string Color.parseColor accepts, such as #RRGGBB, or construction throws.
     */
    public CalenderAdapter(Context context) {
        super(context);
        if (!TextUtils.isEmpty(theme.getSelectionColor())) {
            selectedDateBg = ContextCompat.getDrawable(context, R.drawable.shape_calender_date_selected);
            selectedDateBg =  AppUtils.changeDrawableColor(selectedDateBg, Color.parseColor(theme.getSelectionColor()));
        }else{
            selectedDateBg = ContextCompat.getDrawable(context, R.drawable.shape_calender_date_selected);
        }
        // mutate gives this drawable its own state, so recoloring it with translucent_white_50
        // does not change other drawables loaded from shape_calender_date_unselected.
        pastDateBg = ContextCompat.getDrawable(context, R.drawable.shape_calender_date_unselected).mutate();
        pastDateBg = AppUtils.changeDrawableColor(pastDateBg,
                ContextCompat.getColor(context, R.color.translucent_white_50));
    }

    public void setOnDateSelectedListener(OnDateSelectedListener onDateSelectedListener) {
        this.onDateSelectedListener = onDateSelectedListener;
    }

    public int getSelectedPosition() {
        return selectedPosition;

    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public void addAll(List<? extends DateModel> list) {
        super.addAll(list);

        // locate today's entry; earlier dates are drawn as past
        currentDatePos = 0;
        Calendar currentDate = Calendar.getInstance();
        Calendar itemDate = Calendar.getInstance();
        // Dates match on year and day of year only, so the time inside getStartDate is ignored.
        // Example: a list starting two days before today gives currentDatePos 2, so positions 0
        // and 1 draw as past and the default selection is 2.
        for (int i = 0; i < getAllItems().size(); i++) {
            itemDate.setTime(getAllItems().get(i).getStartDate());
            if (currentDate.get(Calendar.YEAR) == itemDate.get(Calendar.YEAR)
                    && currentDate.get(Calendar.DAY_OF_YEAR) == itemDate.get(Calendar.DAY_OF_YEAR)) {
                this.currentDatePos = i;
                break;
            }
        }

        if(selectedPosition < 0){
            selectedPosition = currentDatePos;
        }

        // Reports the starting selection as soon as data loads, before any tap.
        if (onDateSelectedListener != null) {
            onDateSelectedListener.onDateSelected(getAllItems().get(selectedPosition).getFormattedDate());
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CalenderAdapter.CalenderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_calender_adapter, parent, false);
        return new CalenderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CalenderAdapter.CalenderViewHolder holder, int position) {
        final DateModel model = getItem(position);
        holder.tvDay.setText(model.getDayInWeek());
        // Pads to two digits, so 5 is shown as 05.
        holder.tvDate.setText(String.format("%02d", model.getDate()));
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDateSelectedListener != null) {
                    // Redrawing every cell is what clears the previous highlight, because each
                    // bind derives its style from selectedPosition alone.
                    selectedPosition = position;
                    onDateSelectedListener.onDateSelected(model.getFormattedDate());
                    notifyDataSetChanged();
                }
            }
        });

        // Selection is checked first, so a selected past day shows the selected style rather than
        // the past one.
        if (position == selectedPosition) {
            holder.tvDate.setBackground(selectedDateBg);
            if(!TextUtils.isEmpty(theme.getHeaderColor())) {
                holder.tvDate.setTextColor(Color.parseColor(theme.getHeaderColor()));
            }else{
                holder.tvDate.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            }
        }
        else if (position < currentDatePos) {
            holder.tvDate.setBackground(pastDateBg);
            holder.tvDate.setTextColor(ContextCompat.getColor(getContext(), R.color.black_color));
        }
        else {
            holder.tvDate.setBackgroundResource(R.drawable.shape_calender_date_unselected);
            holder.tvDate.setTextColor(ContextCompat.getColor(getContext(), R.color.black_color));
        }
        if (!TextUtils.isEmpty(AppSession.getInstance().getObvoMexClient().getScheduleBuilderTheme().getTextColor())) {
            holder.tvDay.setTextColor(Color.parseColor(AppSession.getInstance().getObvoMexClient().getScheduleBuilderTheme().getTextColor()));
        }
    }

    class CalenderViewHolder extends RecyclerView.ViewHolder {

        private TextView tvDay;
        private TextView tvDate;
        private View rootView;

        public CalenderViewHolder(@NonNull View itemView) {
            super(itemView);
            tvDay = itemView.findViewById(R.id.tv_day);
            tvDate = itemView.findViewById(R.id.tv_date);
            rootView = itemView.findViewById(com.obvomex.RevoltSummit.R.id.ll_root);
        }
    }
}
