/*
 * Lets the user pick device contacts and invite them, either by SMS to one chosen phone number or
 * by sending selected name and email pairs to the server. The mode comes from an intent extra.
 * Once the contacts read permission is granted, a background task reads phone or email rows into
 * names. Back on the UI thread they are sorted and handed to an adapter, which copies them into
 * selectedItems, the list actually shown. The search box rebuilds selectedItems from names by name
 * prefix. Selection flags live on the row objects, so they survive filtering. In phone mode
 * checking a row unchecks all others; in email mode the invite button gathers every selected row
 * in names.
 */
package com.obvomex.ObvoMex.ui.fragment.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.data.fetchers.ReferralInvitePhoneRowItem;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.ui.custom.CustomCheckbox;
import com.obvomex.ObvoMex.utils.ActionBarUtils;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.KeyBoard;
import com.obvomex.ObvoMex.utils.OnCheckedChangeListener;
import com.obvomex.ObvoMex.utils.OnResultListener;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;
import com.obvomex.ObvoMex.utils.permission.OnPermissionCallback;
import com.obvomex.ObvoMex.utils.permission.PermissionHelper;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReferralInvitationPhoneContactActivity extends BaseActivity implements View.OnClickListener, OnPermissionCallback {


    /**
     * Values for the CONTACT_TYPE extra; a missing extra reads as 0, which every branch below
     * treats the same as CONTACT_PHONE.
     */
    public static final int CONTACT_PHONE = 1;
    public static final int CONTACT_EMAIL = 2;
    public static final String CONTACT_TYPE = "contactType";
    /**
     * Intent extra key for the SMS body; sendSms closes the screen instead of sending when it is
     * absent.
     */
    public static final String MESSAGE_TO_SHARE = "messageToShare";
    private Activity context;
    private ListView listView;
    private Typeface typeface;
    private CustomPhoneBookAdapter adapter;
    /**
     * Every row loaded from the address book; filtering never removes from it, and both
     * inviteFriend and deselectOthers walk it rather than the visible list.
     */
    private ArrayList<ReferralInvitePhoneRowItem> names;
    private View emptyView;
    private CustomCheckbox selectAll;
    private Button inviteBtn;
    /**
     * The single row picked in phone mode; set and cleared by the row checkbox listener and read
     * by sendSms.
     */
    private ReferralInvitePhoneRowItem currentSelection;
    private PermissionHelper permissionHelper;
    private View searchView;
    private int contactType;
    private EditText inputsearch;
    /**
     * Rows the adapter currently displays, replaced with a fresh copy of names whenever a
     * CustomPhoneBookAdapter is constructed.
     */
    private List<ReferralInvitePhoneRowItem> selectedItems;
    private static final int DECLINED = 1;
    private static final int EXPLAINATION = 2;
    final String PERMISSION = "android.permission.READ_CONTACTS";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_referral_phone_invitaion_layout);
        ActionBarUtils.setDisplayHomeAsUpEnabled(this, true);
        context = this;
        // Read before initView, since the button text, select-all visibility and which loader
        // branch runs all depend on it.
        contactType = getIntent().getIntExtra(CONTACT_TYPE, 0);
        initView();
        setupUI(findViewById(R.id.root_layout));
        AppUtils.changeHeaderBackgroundFromApi(this);
    }


    /**
     * Sets up the views and loads the contacts once the permission is granted
     */
    private void initView() {
        typeface = Typeface.createFromAsset(context.getAssets(), "font/Helvetica_medium.ttf");

        int obvomexPrimaryColorCms = AppUtils.getObvomexPrimaryColorCms(context);
        inviteBtn = (Button) findViewById(R.id.f_referral_btn_invite);
        inviteBtn.setBackgroundColor(obvomexPrimaryColorCms);
        inviteBtn.setOnClickListener(this);
        inviteBtn.setText(getString(contactType == CONTACT_EMAIL ? R.string.text_invite_email : R.string.text_invite_sms));
        searchView = findViewById(R.id.input_search_layout);
        inputsearch = (EditText) findViewById(R.id.input_search);
        inputsearch.setTypeface(typeface);
        addTextWatcher(inputsearch);
        listView = (ListView) findViewById(R.id.list);
        emptyView = findViewById(R.id.f_referral_phone_empty_view);
        selectAll = (CustomCheckbox) findViewById(R.id.chk);
        // The header checkbox is only wired in email mode; phone mode hides it because only one
        // row may be chosen there.
        selectAll.init(this,contactType);

        if (contactType == CONTACT_EMAIL) {
            selectAll.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                @Override
                public void onCheckedChange(boolean isChecked) {
                    if (adapter != null) {
                        adapter.selectAll(isChecked);
                        adapter.notifyDataSetChanged();
                    }

                }
            });
        } else {
            ActionBarUtils.setTitle(this, R.string.title_page_referral_phone_invitation);
            selectAll.setVisibility(View.GONE);
        }
        names = new ArrayList<>();
        permissionHelper = PermissionHelper.getInstance(this);

        // Without the permission, loading is deferred until onPermissionGranted; with it, the
        // loader starts at once.
        if (!permissionHelper.isPermissionGranted(PERMISSION)) {
            permissionHelper.setForceAccepting(false).request(PERMISSION);
        } else {
            new AsyncPhoneBookContactsLoader().execute();
        }


    }

    private void addTextWatcher(final EditText inputsearch) {
        inputsearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // The adapter is null until the loader finishes, so text typed before the list
                // exists is not applied until the next edit.
                String searchText = inputsearch.getText().toString().toLowerCase(Locale.getDefault());
                if (adapter != null)
                    adapter.filter(searchText);
            }
        });
    }

    /**
     * Method set Name and Email details in the given list
     */
    private void getNameEmailDetails() {
        // Runs on the loader's background thread and appends one row per email address, so a
        // contact with two addresses yields two rows with the same name.
        String[] projection = new String[]{ContactsContract.CommonDataKinds.Photo.PHOTO_URI,
                Contacts.DISPLAY_NAME, ContactsContract.CommonDataKinds.Email.DATA};

        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, projection, null,
                null, null);
        if (cursor != null) {
            try {
                // The name and photo columns are the contact's (display_name, photo_uri), as projected
                // above (Email.DISPLAY_NAME would be the address's own label, data4).
                int nameIndex = cursor.getColumnIndex(Phone.DISPLAY_NAME);
                int phoneIndex = cursor.getColumnIndex(CommonDataKinds.Email.DATA);
                int photoidx = cursor.getColumnIndex(Contacts.PHOTO_URI);

                // Rows whose address column is null are skipped; a missing or unreadable photo
                // leaves the bitmap null, and the adapter then shows the placeholder drawable.
                while (cursor.moveToNext()) {
                    Bitmap pp = null;

                    String email = cursor.getString(phoneIndex);
                    if (email != null) {
                        String nm = cursor.getString(nameIndex);
                        String id = cursor.getString(photoidx);

                        if (id != null) {
                            try {
                                // Decodes the whole photo into memory for every contact that has
                                // one, which is why this runs off the UI thread.
                                pp = MediaStore.Images.Media.getBitmap(this.getContentResolver(), Uri.parse(id));

                            } catch (FileNotFoundException e) {
                                AndroidLogger.logException(e.getMessage());
                            } catch (IOException e) {
                                AndroidLogger.logException(e.getMessage());

                            }
                        }
                        // The third argument becomes the row's contact id, which later serves as
                        // the email in inviteFriend.
                        names.add(new ReferralInvitePhoneRowItem(nm, pp, email));
                    }
                }
            } finally {
                cursor.close();
            }
        }
    }

    /**
     * Method which load Phone Book names and numbers to list
     */
    public void getPhoneNumberList() {

        // Same pattern as the email loader, but over phone data rows; each number of a contact
        // becomes its own row.
        String[] projection = new String[]{ContactsContract.Contacts.PHOTO_URI,
                Phone.DISPLAY_NAME, Phone.NUMBER};
        Cursor people = this.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null, null);
        if (people != null) {
            try {
                int nameIndex = people.getColumnIndex(Phone.DISPLAY_NAME);
                int phoneIndex = people.getColumnIndex(Phone.NUMBER);
                int photoidx = people.getColumnIndex(Contacts.PHOTO_URI);

                while (people.moveToNext()) {
                    Bitmap pp = null;

                    String number = people.getString(phoneIndex);
                    if (number != null) {
                        String nm = people.getString(nameIndex);
                        String id = people.getString(photoidx);

                        if (id != null) {
                            try {
                                pp = MediaStore.Images.Media.getBitmap(this.getContentResolver(), Uri.parse(id));

                            } catch (IOException e) {
                                AndroidLogger.logException(e.getMessage());

                            }
                        }
                        // The number stored here is what sendSms later puts after "smsto:".
                        names.add(new ReferralInvitePhoneRowItem(nm, pp, number));
                    }
                }
            } finally {
                people.close();
            }
        }
    }


    /**
     * Method helps to removes virtual keypad if touched any view
     * other than edittext
     */

    public void setupUI(View view) {

        //Set up touch listener for non-text box views to hide keyboard.
        if (!(view instanceof EditText)) {

            // Returning false lets the touch continue to the view's normal handling, so hiding the
            // keyboard never swallows clicks or scrolls.
            view.setOnTouchListener(new View.OnTouchListener() {

                public boolean onTouch(View v, MotionEvent event) {
                    KeyBoard.hide(context);
                    return false;
                }

            });
        }

        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {

            // Recurses depth-first so every descendant of the root layout gets the listener,
            // except EditText views, which keep the keyboard.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {

                View innerView = ((ViewGroup) view).getChildAt(i);

                setupUI(innerView);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.f_referral_btn_invite) {
            try {
                if (contactType == CONTACT_EMAIL) {
                    inviteFriend();
                } else {
                    // Phone mode: the JSONException handler only matters for the email path, since
                    // sendSms throws none.
                    sendSms();
                }
            } catch (JSONException e) {
                AndroidLogger.logException(e.getMessage());
            }
        }
    }

    private void sendSms() {
        // Relies on the row listener having set currentSelection; unchecking the chosen row sets
        // it back to null, so this toast shows again.
        if (currentSelection == null) {
            Toast.makeText(context, getString(R.string.error_message_select_one_member), Toast.LENGTH_SHORT).show();
            return;
        }
        String messageToShare = getIntent().getStringExtra(MESSAGE_TO_SHARE);
        if (messageToShare == null) {
            finish();
            return;
        }
        // The recipient rides in the URI and the text in the sms_body extra, which messaging apps
        // read for ACTION_SENDTO.
        Uri uri = Uri.parse("smsto:" + currentSelection.getContactId());
        Intent smsIntent = new Intent(android.content.Intent.ACTION_SENDTO, uri);
        smsIntent.putExtra("sms_body", messageToShare);
        smsIntent.setData(uri);
        try {
            // With no app able to handle ACTION_SENDTO, startActivity throws, and the catch turns
            // that into a toast instead of a crash.
            startActivity(smsIntent);
        } catch (Exception exception) {
            Toast.makeText(this, "No Application is installed for this feature.", Toast.LENGTH_SHORT).show();
        }
    }

    private void inviteFriend() throws JSONException {
        JSONArray array = new JSONArray();
        // Walks names, not the filtered list, so rows hidden by the search box are still sent. For
        // example, with three rows ticked and a search showing only one of them, all three go into
        // the array.
        for (int i = 0; i < names.size(); i++) {
            if (names.get(i).isSelected()) {
                JSONObject obj = new JSONObject();
                obj.put("name", names.get(i).getmemberName());
                obj.put("email", names.get(i).getContactId());
                array.put(obj);
            }
        }
        // An empty array triggers only a toast, with no request.
        if (array.length() == 0) {
            Toast.makeText(context, getString(R.string.error_message_select_atleast_one_member), Toast.LENGTH_SHORT).show();
        } else {
            showProgressDialog(R.string.dialog_msg_wait);
            RestContext.inviteFriend(new OnResultListener<Response>() {
                @Override
                public void onResult(Response result) {

                    // The listener does not inspect the result; any callback resets the screen and
                    // reports success.
                    dismissProgressDialog();
                    // Clearing the search text runs the watcher, which refilters with an empty
                    // string and restores the full list before the selections are cleared.
                    inputsearch.setText("");
                    selectAll.setChecked(false);
                    adapter.selectAll(false);
                    Toast.makeText(context, getString(R.string.message_invitation_sent), Toast.LENGTH_SHORT).show();
                }
            }, array);
        }
    }

    /**
     * Used for the permission helper
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the request code so the helper can recheck the permission after a screen it
        // launched returns.
        permissionHelper.onActivityForResult(requestCode);
    }

    @Override
    public void onPermissionGranted(String[] permissionName) {
        // Also reached when the permission was already granted before, starting the same load as
        // the direct path in initView.
        new AsyncPhoneBookContactsLoader().execute();
    }

    @Override
    public void onPermissionDeclined(String[] permissionName) {


        showAlertDialog(getString(R.string.permission_text), getString(R.string.permission_desc_msg),
                PERMISSION, DECLINED);
    }

    @Override
    public void onPermissionNeedExplanation(String[] permissionName) {

        showAlertDialog(getString(R.string.permission_text), getString(R.string.permission_desc_msg),
                PERMISSION, EXPLAINATION);
    }

    @Override
    public void onPermissionPermanentlyDeclined(String permissionName) {
        PermissionHelper.showAlertDialog(this, getString(R.string.permission_text), getString(R.string.permission_desc_msg), permissionName);
    }

    /**
     * The only button is the positive one. An explanation dialog retries the request through the
     * helper, while a declined dialog closes the activity.
     */
    private void showAlertDialog(String title, String message, final String permission, final int type) {

        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(getString(R.string.request_btn_txt), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        switch (type) {
                            case EXPLAINATION:
                                permissionHelper.requestAfterExplanation(permission);
                                break;
                            case DECLINED:
                                dialogInterface.dismiss();
                                finish();
                                break;
                            default:
                                break;
                        }
                    }
                }).create().show();
    }

    private void showInList() {
        // Uses the row class's natural ordering, so ReferralInvitePhoneRowItem must be Comparable;
        // this sort happens once, after loading.
        Collections.sort(names);
        // A new adapter copies names, so later filtering works on the copy while names keeps every
        // row.
        adapter = new CustomPhoneBookAdapter(context, names);
        listView.setAdapter(adapter);
        // With no contacts, only the empty view remains and searching is hidden; the invite button
        // is made visible only when there is something to invite.
        if (names.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            searchView.setVisibility(View.GONE);

        } else {
            listView.setVisibility(View.VISIBLE);
            searchView.setVisibility(View.VISIBLE);
            inviteBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Load contacts from Phone book
     */
    private class AsyncPhoneBookContactsLoader extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the UI thread before doInBackground, so the dialog is up while
            // the cursor is read.
            showProgressDialog(R.string.message_loading_contact);

        }

        @Override
        protected Void doInBackground(Void... params) {
            if (contactType == CONTACT_EMAIL) {
                getNameEmailDetails();
            } else {
                // Both loaders append to names off the UI thread; names is read on the UI thread
                // only after this returns, in onPostExecute.
                getPhoneNumberList();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Builds the list first and then drops the progress dialog, so the user never sees a
            // half-filled screen.
            showInList();
            dismissProgressDialog();
        }
    }

    /**
     * Custom Adapter for showing Phone book details with check-box selection
     */

    public class CustomPhoneBookAdapter extends BaseAdapter {

        private Context context;

        CustomPhoneBookAdapter(Context context, List<ReferralInvitePhoneRowItem> items) {
            this.context = context;
            // Assigns the activity's selectedItems field, so the activity and this adapter share
            // one visible list.
            selectedItems = new ArrayList<>();
            selectedItems.addAll(items);
        }

        @Override
        public int getCount() {
            return selectedItems.size();
        }

        @Override
        public Object getItem(int position) {
            return selectedItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Gives the first index equal to this item, which matches position unless an equal
            // item appears earlier.
            return selectedItems.indexOf(getItem(position));
        }

        /**
         * Acts only on the rows currently shown; with a search showing 2 of 5 contacts, select-all
         * ticks just those 2. The caller must notify the adapter to redraw.
         */
        public void selectAll(boolean b) {
            for (int i = 0; i < selectedItems.size(); i++) {
                ReferralInvitePhoneRowItem rowItem = selectedItems.get(i);
                rowItem.setIsSelected(b);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater mInflater = (LayoutInflater)
                    context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            final ViewHolder holder;
            if (convertView == null) {
                // Inflated without a parent, so the row layout's own size parameters are not
                // applied from the ListView.
                convertView = mInflater.inflate(R.layout.referral_phone_row_layout, null);
                holder = new ViewHolder();
                holder.memberName = (TextView) convertView.findViewById(R.id.member_name);
                holder.memberName.setTypeface(typeface);
                holder.profilePic = (ImageView) convertView.findViewById(R.id.profile_pic);
                holder.isSelected = (CustomCheckbox) convertView.findViewById(R.id.chk);

                // Each row checkbox is set up with the same contact type as the header, once per
                // inflated view.
                holder.isSelected.init(ReferralInvitationPhoneContactActivity.this, contactType);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Looked up in the filtered list, so position refers to what is on screen, not to
            // names.
            final ReferralInvitePhoneRowItem row = selectedItems.get(position);
            holder.memberName.setText(row.getmemberName());
            holder.isSelected.enable(false);
            if (row.getProfilePic() != null) {
                holder.profilePic.setImageBitmap(row.getProfilePic());
            } else {
                holder.profilePic.setImageResource(R.drawable.contact_place_holder);
            }

            // The checkbox state is redrawn from the row object on every bind, because recycled
            // views may carry another row's state.
            if (row.isSelected()) {
                holder.isSelected.enable(true);
            } else {
                holder.isSelected.enable(false);
            }
            // The listener is replaced on every bind so it captures the row now shown in this
            // recycled view.
            holder.isSelected.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                @Override
                public void onCheckedChange(boolean isChecked) {
                    // Only phone mode keeps a single current row; in email mode currentSelection
                    // is always cleared here and the flag on the row is all that counts.
                    if (isChecked && contactType != CONTACT_EMAIL) {
                        currentSelection = row;
                        deselectOthers();
                    } else {
                        currentSelection = null;
                    }
                    row.setIsSelected(isChecked);
                    // Every individual toggle calls enable(false) on the header select-all box.
                    selectAll.enable(false);
                }
            });
            return convertView;
        }

        /**
         * Unchecks every row in names except currentSelection, then redraws so a previously ticked
         * row shows as unchecked. This keeps at most one selected row in phone mode.
         */
        private void deselectOthers() {
            for (int i = 0; i < names.size(); i++) {
                ReferralInvitePhoneRowItem ritem = names.get(i);
                ritem.setIsSelected(false);
                if (ritem == currentSelection) {
                    ritem.setIsSelected(true);
                }
            }
            notifyDataSetChanged();

        }

        /**
         * Shows only the items whose name starts with the given text
         *
         * @param charText Filter value
         */
        public void filter(String charText) {

            // The watcher already lowercases, so repeating it here only matters for other callers.
            charText = charText.toLowerCase(Locale.getDefault());
            clearData();
            // An empty query restores every row. Otherwise matching is on the start of the whole
            // name: "jo" keeps "John" and "joanna" but not "Mary Jones".
            if (charText.length() == 0) {
                selectedItems.addAll(names);
            } else {
                for (int i = 0; i < names.size(); i++) {
                    ReferralInvitePhoneRowItem item = names.get(i);
                    if (item.getmemberName().toLowerCase(Locale.getDefault())
                            .startsWith(charText)) {
                        selectedItems.add(item);
                    }
                }
            }
            notifyDataSetChanged();
        }

        private void clearData() {
            selectedItems.clear();
            // Filtering also calls enable(false) on the header checkbox, since the visible set it
            // applied to has changed.
            selectAll.enable(false);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            // Rows are never clickable as list items; selection happens only through each row's
            // checkbox.
            return false;
        }


        /**
         * Caches the row's child views in the view tag so recycled rows skip findViewById.
         */
        private class ViewHolder {
            TextView memberName;
            ImageView profilePic;
            CustomCheckbox isSelected;
        }

    }
}
