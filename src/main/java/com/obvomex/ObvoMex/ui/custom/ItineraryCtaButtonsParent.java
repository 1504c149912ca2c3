package com.obvomex.ObvoMex.ui.custom;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.ItineraryCtaButtons;
import com.obvomex.ObvoMex.api.model.response.ItineraryEvents;
import com.obvomex.ObvoMex.api.model.response.ItineraryResponse;
import com.obvomex.ObvoMex.ui.activity.ItineraryDialogActivity;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ConversionHelper;

import java.util.List;

/**
 * The row of call-to-action buttons under one itinerary event: a button with a link opens it (in
 * the app's browser when the itinerary asks for embedded links), a presale button (cta_button_type
 * "presale") the event's presale code screen, any other the event's info screen.
 */
public class ItineraryCtaButtonsParent extends LinearLayout {

    private ItineraryResponse itineraryResponse;
    private ItineraryEvents itineraryEvents;
    private boolean openUrlInEmbedded;

    public ItineraryCtaButtonsParent(Context context) {
        this(context, null);
    }

    public ItineraryCtaButtonsParent(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setItineraryResponse(ItineraryResponse itineraryResponse) {
        this.itineraryResponse = itineraryResponse;
    }

    public void setItineraryEvents(ItineraryEvents itineraryEvents) {
        this.itineraryEvents = itineraryEvents;
    }

    public void openUrlInEmbeded(boolean openUrlInEmbedded) {
        this.openUrlInEmbedded = openUrlInEmbedded;
    }

    /**
     * One button for each enabled entry, in the given order; the label colour of the event
     * colours the titles.
     */
    public void setButtons(List<ItineraryCtaButtons> buttons) {
        removeAllViews();
        if (buttons == null) {
            return;
        }
        for (final ItineraryCtaButtons button : buttons) {
            if (!button.isIs_enabled()) {
                continue;
            }
            TextView tvButton = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_itinerary_cta_button, this, false);
            tvButton.setText(button.getTitle());
            if (itineraryEvents != null && !TextUtils.isEmpty(itineraryEvents.getText_label_color())) {
                try {
                    tvButton.setTextColor(Color.parseColor(itineraryEvents.getText_label_color()));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
            tvButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onButtonClicked(button);
                }
            });
            addView(tvButton);
        }
    }

    private void onButtonClicked(ItineraryCtaButtons button) {
        if (!TextUtils.isEmpty(button.getExternal_link_url())) {
            AppUtils.openUrl(getContext(), button.getExternal_link_url(), openUrlInEmbedded, true, null);
        } else if (itineraryEvents != null) {
            new ItineraryDialogActivity.Builder(getContext())
                    .setScreenType("presale".equalsIgnoreCase(button.getCta_button_type()) ? ItineraryDialogActivity.PRESALE : ItineraryDialogActivity.INFO)
                    .withExtras(ConversionHelper.bundleFromObject(itineraryEvents))
                    .enableCloseButton(true)
                    .show();
        }
    }
}
