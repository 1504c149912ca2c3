package com.obvomex.ObvoMex.ui.schedulebuilder.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.api.model.response.obvomex.ScheduleBuilderTheme;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.ui.schedulebuilder.fragments.ScheduleBuilderHomeFragment;
import com.obvomex.ObvoMex.utils.ActionBarUtils;
import com.obvomex.ObvoMex.utils.AppUtils;

/**
 * The schedule builder's first screen (CTA "sc"): hosts ScheduleBuilderHomeFragment, the list of
 * schedules, under a toolbar in the schedule builder theme's header colour.
 */
public class ScheduleBuilderHomeActivity extends BaseActivity {

    @Override
    protected void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AppUtils.addToolBar(this);
        ScheduleBuilderTheme theme = AppSession.getInstance().getObvoMexClient().getScheduleBuilderTheme();
        if (theme != null && !TextUtils.isEmpty(theme.getHeaderColor())) {
            ActionBarUtils.setColor(this, theme.getHeaderColor());
        } else {
            ActionBarUtils.makeActionBarThemeColored(this);
        }
        if (savedInstanceState == null) {
            getSegueBuilderTo(ScheduleBuilderHomeFragment.class).withArgs(getIntent().getExtras()).segueTo();
        }
    }
}
