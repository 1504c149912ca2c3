/*
 * Lets the signed-in user set a username, password, email and bio, then sends them as an
 * UpdateUser request for the current user's id. The answer arrives through mApiListener, which is
 * registered only between onStart and onStop and subscribed to TAG_UPDATE_USER. On success the
 * returned MainUser replaces the stored user and a new session is started with this fragment as
 * SessionListener. sessionReady then closes the progress dialog and finishes the hosting activity.
 * If filling the request raises ErrorFilling, a warning dialog is shown and nothing is sent.
 */
package com.obvomex.ObvoMex.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.client.SimpleClientAPIListaner;
import com.obvomex.ObvoMex.api.exeption.ErrorFilling;
import com.obvomex.ObvoMex.api.exeption.InvalidData;
import com.obvomex.ObvoMex.api.model.request.RequestBuilder;
import com.obvomex.ObvoMex.api.model.response.Community;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.ui.activity.SplashActivity;
import com.obvomex.ObvoMex.utils.ActionBarUtils;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.KeyBoard;

import java.util.List;

/**
 * This fragment represents simple fragment to create or edit the user simple account.
 */

public class CreateAccountSimpleFragment extends BaseFragment implements View.OnClickListener, AppDelegate.SessionListener {

    private Button create_account;
    private TextView signIn;
    private EditText username, password, email, profile;

    /**
     * The same tag goes with the UpdateUser request and is subscribed in mApiListener.init, which
     * links the response back to this fragment's listener.
     */
    private static final String TAG_UPDATE_USER = "CreateAccountSimpleFragment_UPDATE_USER";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onOptionsItemSelected would not receive the home/up item enabled below.
        setHasOptionsMenu(true);
        ActionBarUtils.setTitle(getBaseActivity(), R.string.create_account);
        ActionBarUtils.setDisplayHomeAsUpEnabled(getBaseActivity(), true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_createaccount_simple, container, false);
        username = (EditText) view.findViewById(R.id.username);
        password = (EditText) view.findViewById(R.id.password);
        email = (EditText) view.findViewById(R.id.email);
        profile = (EditText) view.findViewById(R.id.profile);
        create_account = (Button) view.findViewById(R.id.create_account);

        //change create account button color to theme
        AppUtils.changeDrawableSolidColor(getContext(), create_account.getBackground());

        signIn = (TextView) view.findViewById(R.id.link_sign_in);

        create_account.setOnClickListener(this);
        signIn.setOnClickListener(this);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so results are handled only while the fragment is
        // started.
        AppDelegate.getAPIClient().registerListener(mApiListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        AppDelegate.getAPIClient().unregisterListener(mApiListener);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up closes the whole hosting activity rather than popping this fragment.
                getBaseActivity().finish();

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Order matters: the old user is invalidated before the server's copy is stored, and only then
     * is the session restarted. The progress dialog shown here stays open until sessionReady
     * dismisses it.
     */
    private void onUpdateUser(MainUser user) {
        showProgressDialog(R.string.dialog_msg_wait);
        AppDelegate.getInstance().invalidateCurrentUser();
        AppDelegate.getUserManager().setUser(user);
        AppDelegate.getInstance().startSession(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.link_sign_in:
                // The boolean extra asks SplashActivity to open on its login form; finishing this
                // activity keeps it off the back stack.
                startActivity(new Intent(getActivity(), SplashActivity.class)
                        .putExtra("SplashContainerFragmentShowLoginForm", true));
                getActivity().finish();
                break;
            case R.id.create_account:
                updateAccount();
                break;
        }
    }

    /**
     * The progress dialog and keyboard hide run only if every setter and the request call
     * complete; when ErrorFilling is caught, neither the request nor the dialog happens.
     */
    private void updateAccount() {

        try {

            MainUser user = AppDelegate.getUserManager().getUser();

            RequestBuilder.UserBuilder builder =
                    RequestBuilder.getUserBuilder();
            // Targets the currently stored user by id, so a user must already be held by the user
            // manager.
            builder.setPathIds(user.getId());
            builder.setUsername(getContext(), username.getText());
            builder.setEmail(getContext(), email.getText());
            builder.setPassword(getContext(), password.getText());
            builder.setBio(getContext(), profile.getText());
            AppDelegate.getAPIClient().request(RequestType.UpdateUser, builder.build(), TAG_UPDATE_USER);
            showProgressDialog(R.string.dialog_msg_wait);
            KeyBoard.hide(getActivity());

        } catch (ErrorFilling ex) {

            handleErrorFilling(ex);
        }
    }

    /**
     * The password message is chosen only when the list holds exactly one error and it is
     * ERROR_PASSWORD. For example, errors [password, email] or an empty list both fall through to
     * the generic filling message.
     */
    private void handleErrorFilling(ErrorFilling ex) {

        List<InvalidData> errors = ex.getErrors();
        if (errors.size() == 1) {

            // error id 50: the password does not meet the requirements
            if (errors.get(0).getErrorId() == InvalidData.ERROR_PASSWORD) {

                showWarningDialog(R.string.warning_msg_user_form_password_error);
                return;
            }
        }

        showWarningDialog(R.string.warning_msg_user_form_filling_error);
    }

    @Override
    public void sessionReady() {
        // Last step of the update flow started in onUpdateUser.
        dismissProgressDialog();
        getBaseActivity().finish();
    }

    @Override
    public void onApiError(Response response) {
        getBaseActivity().showResponseError(response);
    }

    /**
     * The remaining SessionListener callbacks are empty; this screen reacts only to sessionReady
     * and onApiError.
     */
    @Override
    public void checkHandleOfflineSupport() {
    }

    @Override
    public void communityReady(Community community) {
    }

    @Override
    public void loginRequired() {
    }

    @Override
    public void userBlocked(MainUser user) {
    }

    @Override
    public void userReady(MainUser user) {
    }

    private final SimpleClientAPIListaner mApiListener = new SimpleClientAPIListaner() {

        @Override
        protected void init() {
            addSubscription(TAG_UPDATE_USER);
        }

        @Override
        protected void onAPIResult(String tag, Response response) {
            // The dialog is dismissed for every result type, so no result leaves it spinning.
            dismissProgressDialog();
            RequestType requestType = response.getRequestType();
            switch (requestType) {
                case UpdateUser:
                    dismissProgressDialog();
                    // A successful UpdateUser response is itself the MainUser, so it is cast and
                    // stored directly.
                    if (response.isSuccess())
                        onUpdateUser((MainUser) response);
                    else
                        getBaseActivity().showResponseError(response);
                    break;
                default:
                    dismissProgressDialog();
                    break;
            }
        }
    };

}
