package com.obvomex.ObvoMex.ui.activity

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import com.obvomex.ObvoMex.AppSession
import com.obvomex.ObvoMex.R
import com.obvomex.ObvoMex.ui.fragment.GroupsFragment
import com.obvomex.ObvoMex.utils.AppUtils
import kotlinx.android.synthetic.main.activity_groups.*

class GroupsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_groups)
        setUpToolbar()
        iv_back.setOnClickListener { onBackPressed() }
        // The fragment is added only on first creation; a recreated activity keeps the one the
        // fragment manager restores.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.container, GroupsFragment()).commit()
        }
    }

    private fun setUpToolbar() {
        setSupportActionBar(group_toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false) // the layout's tv_title is the title
        // The header color comes from the client settings; parseColor throws on a malformed, blank
        // or missing color string, and the action bar then keeps its default background.
        try {
            supportActionBar?.setBackgroundDrawable(ColorDrawable(Color.parseColor(AppSession.getInstance().obvoMexClient.main_feed_header_theme_color)))
        } catch (e: RuntimeException) {
            // Keep the theme's default action bar background.
        }
        AppUtils.changeHeaderImageViewTintColor(this, iv_back)
        AppUtils.changeHeaderTextColorFromApi(this, tv_title)

    }
}
