/*
 * Shows ScheduleModel events as rows with an image, a title, an optional location and a date
 * range. onBindViewHolder loads the image with a placeholder, fills the text, routes taps to
 * redirectToSubItemClick and then applies theme colors through setTheme. The holder turns the
 * start and end date strings into one compact label. It chooses the format by the first calendar
 * field that differs: year, then month, then day.
 */
package com.obvomex.ObvoMex.ui.schedulebuilder.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.obvomex.ScheduleBuilderTheme;
import com.obvomex.ObvoMex.data.BaseRecyclerViewAdapter;
import com.obvomex.ObvoMex.ui.schedulebuilder.models.ScheduleModel;
import com.obvomex.ObvoMex.utils.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ScheduleAdapter extends BaseRecyclerViewAdapter<ScheduleModel, ScheduleAdapter.ScheduleViewHolder> {

    public ScheduleAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ScheduleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_adapter_schedule_events, parent, false);
        return new ScheduleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ScheduleViewHolder holder, final int position) {
        final ScheduleModel item = getItem(position);
        // SOURCE caches the downloaded original on disk; thumb shows while loading and also
        // replaces the image if loading fails.
        Glide.with(getContext())
                .load(item.getImageUrl())
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(R.drawable.thumb)
                .error(R.drawable.thumb)
                .into(holder.ivScheduleImage);
        holder.tvTitle.setText(item.getTitle());
        holder.setDate(item.getStartDate(), item.getEndDate());
        // INVISIBLE rather than GONE keeps the location line's space, so rows with and without a
        // location keep the same layout.
        if (TextUtils.isEmpty(item.getLocation())) {
            holder.tvCity.setVisibility(View.INVISIBLE);
        } else {
            holder.tvCity.setText(item.getLocation());
            holder.tvCity.setVisibility(View.VISIBLE);
        }

        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                redirectToSubItemClick(view, item, position);
            }
        });

        // Runs after the text is set and recolors only where the theme supplies a value.
        setTheme(holder);
    }


    /**
     * Reads the theme again on each call; every non-empty color string must parse with
     * Color.parseColor.
     */
    private void setTheme(ScheduleViewHolder holder) {
        ScheduleBuilderTheme theme = AppSession.getInstance().getObvoMexClient().getScheduleBuilderTheme();
        if(!TextUtils.isEmpty(theme.getHeaderColor())) {
            holder.tvTitle.setTextColor(Color.parseColor(theme.getHeaderColor()));
        }
        if(!TextUtils.isEmpty(theme.getTextColor())) {
            holder.tvCity.setTextColor(Color.parseColor(theme.getTextColor()));
        }
    }

    /**
     * Each holder owns its two formatters, built with the default locale, so month abbreviations
     * follow the device language.
     */
    static class ScheduleViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivScheduleImage;
        private TextView tvDate;
        private TextView tvTitle;
        private TextView tvCity;
        private View rootView;

        /**
         * MMM gives an abbreviated month name and dd a two-digit day such as 07.
         */
        private SimpleDateFormat monthSdf = new SimpleDateFormat("MMM", Locale.getDefault());
        private SimpleDateFormat dateSDF = new SimpleDateFormat("dd", Locale.getDefault());

        public ScheduleViewHolder(@NonNull View itemView) {
            super(itemView);
            ivScheduleImage = itemView.findViewById(R.id.iv_schedule_image);
            tvDate = itemView.findViewById(R.id.tv_date);
            tvTitle = itemView.findViewById(com.obvomex.RevoltSummit.R.id.tv_title);
            tvCity = itemView.findViewById(R.id.tv_city);
            rootView = itemView.findViewById(R.id.fl_root_layout);
        }

        /**
         * Both strings become Date objects through DateUtils.getDobDateObject and are compared
         * field by field. In an English locale, the 5th to the 7th of March gives "Mar 05-07, "
         * plus the year, the 30th of March to the 2nd of April gives "Mar 30-Apr 02, " plus the
         * year, and equal days give "Mar 05, " plus the year.
         */
        private void setDate(String startDate, String endDate) {
            Calendar startDateCal = Calendar.getInstance();
            startDateCal.setTime(DateUtils.getDobDateObject(startDate));

            Calendar endDateCal = Calendar.getInstance();
            endDateCal.setTime(DateUtils.getDobDateObject(endDate));

            StringBuilder stringBuilder = new StringBuilder();
            // Across years each end is formatted whole by
            // DateUtils.getScheduleBuilderFormattedDate and joined with a hyphen, since no single
            // shared year can be appended.
            if (startDateCal.get(Calendar.YEAR) != endDateCal.get(Calendar.YEAR)) {
                String stateDateStr = DateUtils.getScheduleBuilderFormattedDate(startDate);
                String endDateStr = DateUtils.getScheduleBuilderFormattedDate(endDate);
                stringBuilder.append(stateDateStr);
                stringBuilder.append("-");
                stringBuilder.append(endDateStr);

            } else if (startDateCal.get(Calendar.MONTH) != endDateCal.get(Calendar.MONTH)) {
                stringBuilder.append(getMonthFromDate(startDateCal.getTime()));
                stringBuilder.append(" ");
                stringBuilder.append(getDate(startDateCal.getTime()));
                stringBuilder.append("-");
                stringBuilder.append(getMonthFromDate(endDateCal.getTime()));
                stringBuilder.append(" ");
                stringBuilder.append(getDate(endDateCal.getTime()));
                stringBuilder.append(",");
                stringBuilder.append(" ");
                stringBuilder.append(startDateCal.get(Calendar.YEAR));
            } else if (startDateCal.get(Calendar.DAY_OF_MONTH) != endDateCal.get(Calendar.DAY_OF_MONTH)) {
                stringBuilder.append(getMonthFromDate(startDateCal.getTime()));
                stringBuilder.append(" ");
                stringBuilder.append(getDate(startDateCal.getTime()));
                stringBuilder.append("-");
                stringBuilder.append(getDate(endDateCal.getTime()));
                stringBuilder.append(",");
                stringBuilder.append(" ");
                stringBuilder.append(startDateCal.get(Calendar.YEAR));
            } else {
                stringBuilder.append(getMonthFromDate(startDateCal.getTime()));
                stringBuilder.append(" ");
                stringBuilder.append(getDate(startDateCal.getTime()));
                stringBuilder.append(",");
                stringBuilder.append(" ");
                stringBuilder.append(startDateCal.get(Calendar.YEAR));
            }
            tvDate.setText(stringBuilder.toString());
        }

        private String getMonthFromDate(Date dateObj) {
            return monthSdf.format(dateObj);
        }

        private String getDate(Date dateObj) {
            return dateSDF.format(dateObj);
        }
    }
}
