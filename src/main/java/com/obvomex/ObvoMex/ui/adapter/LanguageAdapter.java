/*
 * Lists locales with a check mark on the selected one, applies a new choice at once, then asks for
 * confirmation. Tapping an unselected row runs updateSelection. It marks that row alone as
 * selected, writes its language and country to SharedPref and to the static ObvoMexAppDelegate
 * fields, and opens a two-button dialog with this adapter as listener. onDialogAction then
 * restarts into HomeActivity on OK, or calls revertSelection. That restores the language and
 * country captured when the adapter was built and the check mark at previousAppliedPosition.
 */
package com.obvomex.ObvoMex.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ObvoMexAppDelegate;
import com.obvomex.ObvoMex.dao.ObvoMexLocale;
import com.obvomex.ObvoMex.ui.fragment.dialog.ButtonDialogFragment;
import com.obvomex.ObvoMex.ui.fragment.dialog.IDialogListener;
import com.obvomex.ObvoMex.ui.home.HomeActivity;
import com.obvomex.ObvoMex.utils.SharedPref;

import java.util.List;

public class LanguageAdapter extends BaseAdapter implements IDialogListener {
    private Context context;
    private List<ObvoMexLocale> localeList;
    private LayoutInflater inflater;
    private int mPosition;

    /**
     * Read from the static app fields when the adapter is built, before any tap changes them;
     * Cancel restores these values.
     */
    private String previousCountry = ObvoMexAppDelegate.mAppCountry;
    private String previousLanguage = ObvoMexAppDelegate.mDefSysLanguage;
    /**
     * Position of the locale that was selected when the list was first drawn; stays -1 unless
     * isDefaultLanguageStatus is true.
     */
    private int previousAppliedPosition = -1;
    private boolean isDefaultLanguageStatus;

    public LanguageAdapter(Context context, List<ObvoMexLocale> localeList, boolean isDefaultLanguageStatus) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.localeList = localeList;
        this.isDefaultLanguageStatus = isDefaultLanguageStatus;

    }

    @Override
    public int getCount() {
        return localeList.size();
    }

    @Override
    public Object getItem(int i) {
        return localeList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the row id.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_language, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final ObvoMexLocale obvoMexLocale = localeList.get(position);
        // The label reads "<display language> (<display country>)".
        holder.tvLanguage.setText(obvoMexLocale.getDisplayLanguage()+ " ("+obvoMexLocale.getDisplayCountry()+")");
        if (obvoMexLocale.isSelected()) {
            holder.imgCheckMark.setVisibility(View.VISIBLE);
            // Only the first selected row seen is recorded, so redraws after a new selection don't
            // overwrite the position to revert to.
            if (previousAppliedPosition ==-1 && isDefaultLanguageStatus){
                previousAppliedPosition = position;
            }
        } else {
            holder.imgCheckMark.setVisibility(View.INVISIBLE);
        }


        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the locale that is already selected does nothing, so no dialog appears.
                if (obvoMexLocale.isSelected()) {
                    return;
                }
                updateSelection(position);
            }
        });


        return view;
    }

    @Override
    public void onDialogAction(String tag, String action) {
        // The cancel button is recognized by its label, ignoring case; any other action, including
        // OK, restarts.
        if (action.equalsIgnoreCase(context.getString(R.string.cancel_text))) {
            Log.i("test", "previous position1 " + previousAppliedPosition);
            revertSelection(previousAppliedPosition);
        } else {
            restartApplication();
        }
    }

    /**
     * Update selection of item when we select any , and change selected item indication
     * and calls alert dialog method.
     *
     * @param position
     */
    private void updateSelection(int position) {
        // Exactly one locale ends up selected. Its language and country are stored before the user
        // confirms, so they are already saved while the dialog is open.
        for (int i = 0; i < localeList.size(); i++) {

            if(i==position) {
                localeList.get(position).setIsSelected(true);
                SharedPref.getInstance(context).setLocaleLanguage(localeList.get(position).getLanguage());
                SharedPref.getInstance(context).setLocaleCountry(localeList.get(position).getCountry());
                ObvoMexAppDelegate.mDefSysLanguage= localeList.get(position).getLanguage();
                ObvoMexAppDelegate.mAppCountry= localeList.get(position).getCountry();
            }else {
                localeList.get(i).setIsSelected(false);
            }
        }
        notifyDataSetChanged();

        showAlertDialog();
    }

    /**
     * It shows alert dialog form  warning to user.
     */
    private void showAlertDialog() {
        // Showing the dialog requires context to be a FragmentActivity. If building or showing it
        // throws, no dialog appears and the new locale stays stored.
        try {
            String warning_msgLL = context.getString(R.string.warning_msg_language_change);

            ButtonDialogFragment.Builder builder = new ButtonDialogFragment.Builder(context.getString(R.string.app_name), warning_msgLL, "ButtonDialogFragment");
            builder.addButton(context.getString(R.string.button_ok), context.getString(R.string.button_ok));
            builder.addButton(context.getString(R.string.cancel_text), context.getString(R.string.cancel_text));
            builder.setListener(this);
            builder.showDialog((FragmentActivity)context);
        } catch (Exception e) {
        }
    }

    /**
     * Restart Application
     */
    private void restartApplication() {
        Intent mStartActivity = new Intent(context, HomeActivity.class);
        // NEW_TASK with CLEAR_TASK removes every activity in the task before HomeActivity starts,
        // so screens built with the old locale are closed.
        mStartActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mStartActivity.putExtra("kill_activity", true);
        context.startActivity(mStartActivity);
    }

    /**
     * Kills the application process.
     */
    private void killApplication() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Revert selection to someone else if selecetion is canceled.
     *
     * @param position previous position
     */
    private void revertSelection(int position) {
        Log.i("test", "previous position " + previousAppliedPosition+"position"+position);
        // With previousAppliedPosition still -1 no index matches, so every row ends up unchecked
        // while the stored language and country still revert.
        for (int i = 0; i < localeList.size(); i++) {
            if(i==position) {
                localeList.get(position).setIsSelected(true);
            }else {
                localeList.get(i).setIsSelected(false);
            }
        }
        SharedPref.getInstance(context).setLocaleLanguage(previousLanguage);
        SharedPref.getInstance(context).setLocaleCountry(previousCountry);
        ObvoMexAppDelegate.mDefSysLanguage =previousLanguage;
        ObvoMexAppDelegate.mAppCountry = previousCountry;
        notifyDataSetChanged();
    }

    /**
     * class  contains all item views.
     */
    private class ViewHolder {
        TextView tvLanguage;
        ImageView imgCheckMark;
        LinearLayout llContainer;

        public ViewHolder(View itemView) {
            tvLanguage = (TextView) itemView.findViewById(R.id.tvItemLang);
            llContainer = (LinearLayout) itemView.findViewById(R.id.ll_lang_container);
            imgCheckMark = itemView.findViewById(R.id.imgItemlang);
        }
    }
}
