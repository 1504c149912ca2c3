/*
 * Collects card number, cardholder name, expiry and CVV, formats the number and the expiry as they
 * are typed, then turns a submitted card into a Stripe token and registers that token with the
 * app's server. Submission runs makePayment, which checks the form locally, then runs Stripe's own
 * card checks, then calls getTokenFromStripe. Its success callback calls saveNewCardToServer,
 * whose reply hands the new card id and the auto-renew choice to the hosting
 * SubscriptionCardActivity. The fragment needs an arguments bundle and a SubscriptionCardActivity
 * host, since both are used without a check.
 */
package com.obvomex.ObvoMex.ui.activity.newsubscriptionimpl;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.widget.CompoundButtonCompat;

import com.stripe.android.Stripe;
import com.stripe.android.TokenCallback;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.AddCardResponse;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.ui.fragment.BaseFragment;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.OnResultListener;

import java.util.Calendar;
import java.util.Objects;

import org.json.JSONObject;

public class AddSubscriptionCardFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Argument key read in onViewCreated; when its value is true the save-card checkbox is hidden.
     */
    public static final  String IS_TO_SHOW_SAVE_CARD_OPTION = "is_to_show_save_card";
    private CheckBox checkboxSaveCard,checkboxAutoRenew;

    private EditText etExpirationDate, etCardNumber, etNameOnCard, etCVV;

    /**
     * The card number is shown as four groups of four digits split by single spaces: 16 digits
     * plus 3 spaces gives 19 symbols, every fifth symbol (indexes 4, 9, 14) is a space, and a
     * space follows each fourth digit.
     */
    private static final char DIVIDER = ' ';
    private static final int TOTAL_DIGITS = 16;
    private static final int DIVIDER_POSITION = 4;
    private static final int TOTAL_SYMBOLS = 19;
    private static final int DIVIDER_MODULO = 5;
    /**
     * Set once in onViewCreated and used by the expiry watcher to reject dates before the current
     * month.
     */
    private int CURRENT_YEAR;
    private int CURRENT_MONTH;
    /**
     * True when the host activity's intent carries is_trial; here it only reveals the trial
     * notice.
     */
    private boolean isTrial;

    private boolean isUseAnotherCard = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_subscription_card, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        CURRENT_YEAR = Calendar.getInstance().get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added to compare with the 1 to 12 month the user
        // types.
        CURRENT_MONTH = Calendar.getInstance().get(Calendar.MONTH)+1;
        // getArguments() is dereferenced directly, so the fragment must be created with an
        // arguments bundle.
        isUseAnotherCard = getArguments().getBoolean(IS_TO_SHOW_SAVE_CARD_OPTION);
        isTrial = Objects.requireNonNull(getActivity()).getIntent().getBooleanExtra("is_trial", false);
        // init must run before setListeners, which attaches watchers to the fields that init looks
        // up.
        init(view);
        setListeners(view);
    }

    private void init(View view) {
        etCardNumber = view.findViewById(R.id.et_card_number);
        etNameOnCard = view.findViewById(R.id.et_name_on_card);
        etExpirationDate = view.findViewById(R.id.et_expiration_date);
        etCVV = view.findViewById(R.id.et_cvv);
        checkboxSaveCard = view.findViewById(R.id.checkbox_save_card);
        checkboxAutoRenew = view.findViewById(R.id.checkbox_auto_renew);
        if (isTrial) {
            view.findViewById(R.id.tv_card_added_trial).setVisibility(View.VISIBLE);
        }
        etCardNumber.getBackground().setColorFilter(AppUtils.getObvomexPrimaryColorCms(getActivity()), PorterDuff.Mode.SRC_ATOP);
        etExpirationDate.getBackground().setColorFilter(AppUtils.getObvomexPrimaryColorCms(getActivity()), PorterDuff.Mode.SRC_ATOP);
        etNameOnCard.getBackground().setColorFilter(AppUtils.getObvomexPrimaryColorCms(getActivity()), PorterDuff.Mode.SRC_ATOP);
        etCVV.getBackground().setColorFilter(AppUtils.getObvomexPrimaryColorCms(getActivity()), PorterDuff.Mode.SRC_ATOP);

        CompoundButtonCompat.setButtonTintList(checkboxAutoRenew, AppUtils.getColorStateListCms(AppUtils.getObvomexPrimaryColorCms(getActivity()), getResources().getColor(android.R.color.darker_gray)));
        CompoundButtonCompat.setButtonTintList(checkboxSaveCard, AppUtils.getColorStateListCms(AppUtils.getObvomexPrimaryColorCms(getActivity()), getResources().getColor(android.R.color.darker_gray)));
        // Saving the card is offered only to a signed-in user who is not on the use-another-card
        // path.
        if (AppSession.getInstance().getMainUser() == null || isUseAnotherCard) {
            checkboxSaveCard.setVisibility(View.GONE);
        }
        // The cast assumes the host is SubscriptionCardActivity; purchase type 0 hides the
        // auto-renew option.
        if (((SubscriptionCardActivity) getActivity()).getPurchaseType() == 0) {
            checkboxAutoRenew.setVisibility(View.GONE);
        }
    }

    private void setListeners(View view) {
        view.findViewById(R.id.tv_make_payment).setOnClickListener(this);
        view.findViewById(R.id.tv_make_payment).setBackgroundColor(AppUtils.getObvomexPrimaryColorCms(getActivity()));

        // Block copy/paste on the expiration date field
        etExpirationDate.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }
        });

        etExpirationDate.addTextChangedListener(new TextWatcher() {

            // Set before each edit: true when exactly one existing character is being replaced or
            // removed, which is how a single backspace shows up.
            private boolean isCharDelete;

            @Override
            public void afterTextChanged(Editable s) {
                // The listener is detached while it edits s, because each delete or insert would
                // otherwise call afterTextChanged again; every early return and the normal end
                // reattach it.
                etExpirationDate.removeTextChangedListener(this);
                try {
                    // Caps the text at seven characters, the MM/YYYY form, by dropping the last
                    // typed character.
                    if (s.length() > 7) {
                        s.delete(s.length() - 1, s.length());
                        etExpirationDate.addTextChangedListener(this);
                        return;
                    } else if (s.length() < 3) {
                        int month = Integer.parseInt(s.toString());
                        if (month > 12) {
                            s.delete(s.length() - 1, s.length());
                            etExpirationDate.addTextChangedListener(this);
                            return;
                        }
                    }
                    // Once a slash and year digits exist, a year that can no longer reach a date
                    // from the current month onward loses its last digit.
                    if (isEnteringYearNotValid(s)) {
                        s.delete(s.length() - 1, s.length());
                        etExpirationDate.addTextChangedListener(this);
                        return;
                    }
                    // A single first digit from 2 to 9 can only start a one-digit month, so 5
                    // becomes 05/ at once; 0 and 1 wait for a second digit.
                    if (s.length() == 1 && Integer.parseInt(s.toString()) > 1) {
                        s.insert(0, "0");
                        s.insert(2, "/");
                    } else if (s.length() == 2) {
                        if (!isCharDelete) {
                            s.insert(2, "/");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                etExpirationDate.addTextChangedListener(this);
            }

            // Pads a partially typed year with 9s and checks it against the current date
            private boolean isEnteringYearNotValid(Editable s) {
                // Padding with 9s makes a partial year the largest year it could still become, so
                // 05/2 is checked as 2999 and 05/20 as 2099, and only an entry that cannot reach
                // the current month is rejected.
                String[] date = s.toString().split("/");
                // Text without a slash, or with nothing after it, splits into fewer than two parts
                // and is never rejected here.
                if (date.length == 2) {
                    int yearLength = date[1].length();
                    if (yearLength != 4) {
                        for (int i = 0; i < 4 - yearLength; i++) {
                            date[1] += "9";
                        }
                    }
                    // The month comes from the first two characters. Because && binds tighter than
                    // ||, the month comparison applies only when the padded year equals the
                    // current year.
                    if (Integer.parseInt(date[1]) < CURRENT_YEAR || Integer.parseInt(s.subSequence(0, 2).toString()) < CURRENT_MONTH && Integer.parseInt(date[1]) == CURRENT_YEAR) {
                        return true;
                    }
                }
                return false;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // count is the number of characters about to be replaced: 1 for a single
                // backspace, 0 for a plain keystroke.
                isCharDelete = count == 1;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.e("onTextChanged", start + "-" + before + "-" + count);
            }
        });

        etCardNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Text that breaks the pattern, such as a digit where a space belongs or more than
                // 19 symbols, is rebuilt from its digits alone; the rebuilt text passes this
                // check, so the replace re-enters only once.
                if (!isInputCorrect(s, TOTAL_SYMBOLS, DIVIDER_MODULO, DIVIDER)) {
                    s.replace(0, s.length(), buildCorrectString(getDigitArray(s, TOTAL_DIGITS), DIVIDER_POSITION, DIVIDER));
                }
                // The cursor is put at the end after every change, including after a rebuild.
                etCardNumber.setSelection(etCardNumber.getText().toString().length());
            }

            private boolean isInputCorrect(Editable s, int totalSymbols, int dividerModulo, char divider) {
                boolean isCorrect = s.length() <= totalSymbols; // check size of entered string
                for (int i = 0; i < s.length(); i++) { // check that every element is right
                    // (i + 1) % 5 == 0 picks indexes 4, 9 and 14, the slots a space must fill;
                    // every other index must be a digit. Empty text passes.
                    if (i > 0 && (i + 1) % dividerModulo == 0) {
                        isCorrect &= divider == s.charAt(i);
                    } else {
                        isCorrect &= Character.isDigit(s.charAt(i));
                    }
                }
                return isCorrect;
            }

            private String buildCorrectString(char[] digits, int dividerPosition, char divider) {
                final StringBuilder formatted = new StringBuilder();

                for (int i = 0; i < digits.length; i++) {
                    // Unfilled slots of the array hold the char 0 and are skipped, so fewer than
                    // 16 digits give a shorter string.
                    if (digits[i] != 0) {
                        formatted.append(digits[i]);
                        // A divider follows each fourth slot except the last one, so 1234567
                        // becomes 1234 567; 16 digits end without a space, while exactly 8 or 12
                        // digits keep a trailing one.
                        if ((i > 0) && (i < (digits.length - 1)) && (((i + 1) % dividerPosition) == 0)) {
                            formatted.append(divider);
                        }
                    }
                }
                return formatted.toString();
            }

            private char[] getDigitArray(final Editable s, final int size) {
                // Digits are copied in order, non-digits dropped and any beyond the sixteenth
                // ignored; for example, 1234a5 gives 1, 2, 3, 4, 5 followed by zero chars.
                char[] digits = new char[size];
                int index = 0;
                for (int i = 0; i < s.length() && index < size; i++) {
                    char current = s.charAt(i);
                    if (Character.isDigit(current)) {
                        digits[index] = current;
                        index++;
                    }
                }
                return digits;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the payment button is handled; any other view id does nothing.
        switch (view.getId()) {
            case R.id.tv_make_payment:
                makePayment();
                break;
        }

    }

    private void makePayment() {

        if (isFormValid()) {
            // isFormValid has confirmed a seven-character text with two slash-separated parts, so
            // expDate holds the month and then the year.
            String[] expDate = etExpirationDate.getText().toString().split("/");
            // Spaces in the shown number are replaced by hyphens before the number goes into
            // Stripe's Card.
            Card card = new Card(etCardNumber.getText().toString().replace(" ", "-"), Integer.parseInt(expDate[0]), Integer.parseInt(expDate[1]), etCVV.getText().toString());
            card.setName(etNameOnCard.getText().toString().trim());
            // Stripe's checks run in this order and only the first failure is reported; only a
            // card passing all four is tokenized.
            if (!card.validateNumber()) {
                showWarningDialog(R.string.err_enter_valid_card_no);
            } else if (!card.validateExpiryDate()) {
                showWarningDialog(R.string.err_enter_valid_expiry_date);
            } else if (!card.validateCVC()) {
                showWarningDialog(R.string.err_enter_valid_cvv);
            } else if (!card.validateCard()) {
                showWarningDialog(R.string.err_enter_valid_card_detail);
            } else {
                getTokenFromStripe(card);
            }
        }


    }

    private boolean isFormValid() {
        // Checks stop at the first failure, each with its own warning, in this order: all fields
        // blank, empty number, name under three characters, expiry not in MM/YYYY form, CVV under
        // three characters.
        if (isAllFieldsBlank()) {
            showWarningDialog(R.string.err_enter_details);
            return false;
        } else if (TextUtils.isEmpty(etCardNumber.getText().toString().trim())) {
            showWarningDialog(R.string.err_enter_valid_card_no);
            return false;
        } else if (etNameOnCard.getText().toString().length() < 3) {
            showWarningDialog(R.string.err_enter_valid_name);
            return false;
        } else if (TextUtils.isEmpty(etExpirationDate.getText().toString().trim()) || etExpirationDate.getText().toString().split("/").length != 2 || etExpirationDate.getText().toString().length() != 7) {
            showWarningDialog(R.string.err_enter_valid_expiry_date);
            return false;
        } else if (etCVV.getText().toString().trim().length() < 3) {
            showWarningDialog(R.string.err_enter_valid_cvv);
            return false;
        }
        return true;

    }

    private boolean isAllFieldsBlank() {
        return TextUtils.isEmpty(etCardNumber.getText().toString().trim()) && TextUtils.isEmpty(etNameOnCard.getText().toString().trim()) && TextUtils.isEmpty(etExpirationDate.getText().toString().trim()) && TextUtils.isEmpty(etCVV.getText().toString().trim());
    }

    private void getTokenFromStripe(Card card) {

        // The dialog is closed in onError below or in the server reply inside saveNewCardToServer,
        // not in onSuccess.
        showProgressDialog(R.string.dialog_msg_wait);

        // The publishable key is read from a string resource.
        Stripe stripe = new Stripe(getActivity(), getString(R.string.STRIPE_PUBLISHABLE_KEY));
        stripe.createToken(card, new TokenCallback() {
            @Override
            public void onError(Exception error) {
                // A callback that arrives after the fragment has left its activity returns without
                // touching the dialog or resources.
                if (getActivity() == null) {
                    return;
                }
                dismissProgressDialog();
                // Falls back to a generic server-error text when the exception or its message is
                // null.
                String errorMsg = error == null || error.getMessage() == null ? getString(R.string.warning_msg_unidentified_server_error) : error.getMessage();
                Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(Token token) {

                // Only the token id is passed on; the progress dialog stays open through the
                // server call.
                saveNewCardToServer(token.getId());
            }
        });


    }

    private void saveNewCardToServer(String cardId) {

        // The token id and the save-card checkbox state are sent; the listener receives the reply.
        RestContext.savePaymentCardAsync(cardId, checkboxSaveCard.isChecked(), new OnResultListener<Response>() {

            @Override
            public void onResult(Response response) {
                // As with the Stripe callback, a reply after detachment is ignored.
                if (getActivity() == null) {
                    return;
                }

                dismissProgressDialog();
                if (response.isSuccess()) {
                    // A successful reply is cast to AddCardResponse, and its id is passed with the
                    // auto-renew choice to the host activity's makePayment.
                    AddCardResponse responseCardData = (AddCardResponse) response;
                    ((SubscriptionCardActivity) getActivity()).makePayment(responseCardData.getId(), checkboxAutoRenew.isChecked());
                } else {
                    String errorMsg = getString(R.string.vr_something_went_wrong);
                    try {
                        // A server error is shown when its body is JSON with an "errors" object
                        // holding an "error" string; any other failure shows the general message.
                        JSONObject jsonObject = new JSONObject(response.getRestError().getErrorMsg());
                        if (jsonObject.has("errors")) {
                            // The errors value is fetched as a string and parsed again as its own
                            // object.
                            JSONObject jsonError = new JSONObject(jsonObject.getString("errors"));
                            if (jsonError.has("error")) {
                                errorMsg = jsonError.getString("error");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    showWarningDialog(errorMsg);
                }

            }


        });
    }


}
