package com.obvomex.ObvoMex.ui.fragment.utils;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ui.activity.DialogActivity;
import com.obvomex.ObvoMex.ui.fragment.BaseFragment;
import com.obvomex.ObvoMex.utils.AppUtils;

/**
 * Message shown in a DialogActivity after a purchase, when the content can't be opened yet or the
 * user just became VIP: the "title" and "msg" arguments and one OK button that closes the dialog.
 */
public class ContentNotAccessDialougeFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_button, container, false);
        view.findViewById(R.id.frg_dialog_root).setBackgroundColor(AppUtils.getObvomexPrimaryColorCms(getContext()));

        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        ((TextView) view.findViewById(R.id.frg_dialog_title)).setText(args.getString("title", getString(R.string.app_name)));
        String msg = args.getString("msg");
        ((TextView) view.findViewById(R.id.frg_dialog_msg)).setText(msg == null ? "" : Html.fromHtml(msg));

        if (getActivity() instanceof DialogActivity) {
            ((DialogActivity) getActivity()).getIvClose().setVisibility(View.GONE);
        }

        LinearLayout buttons = (LinearLayout) view.findViewById(R.id.frg_dialog_buttons_content);
        Button ok = (Button) inflater.inflate(R.layout.dialog_button, buttons, false);
        ok.setText(R.string.button_ok);
        ok.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().finish();
                }
            }
        });
        buttons.addView(ok);
        return view;
    }
}
