/*
 * Builds a community's configurable profile fields as Android views, reads them back as JSON, and
 * shows stored values read-only on a profile. setUI turns each DynamicProfileFields entry from the
 * session's community into an input view and tags it with the entry's index in that list.
 * getFilledValues later walks the same container and passes each child to getValue, which uses the
 * tag to find the field again, validates the input and writes it under the field's key. Validation
 * failures go to the APIRequest.Builder through catchError instead of ending the walk.
 * showDynamicFieldsOnProfile renders a title/value row per stored value and records read-only
 * keys, which getFilledValues copies back unchanged outside registration.
 */
package com.obvomex.ObvoMex;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.InputType;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.CompoundButtonCompat;

import com.obvomex.ObvoMex.api.exeption.InvalidData;
import com.obvomex.ObvoMex.api.model.request.APIRequest;
import com.obvomex.ObvoMex.api.model.response.Community;
import com.obvomex.ObvoMex.api.model.response.DropDownItem;
import com.obvomex.ObvoMex.api.model.response.DynamicProfileFields;
import com.obvomex.ObvoMex.api.model.response.GuestUser;
import com.obvomex.ObvoMex.ui.custom.MultiPleTextView;
import com.obvomex.ObvoMex.ui.custom.MultipleSelectedDropDownListLable;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.CustomClickableSpan;
import com.obvomex.ObvoMex.utils.FlowViewCheckbox;
import com.obvomex.ObvoMex.utils.RichTextUtils;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.StrippedEditTextBackground;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the target container, the user whose additional details supply values, and two flags set
 * once in the constructor. isRegistrationScreen chooses which mandatory and visibility rules
 * apply. shouldSetValue decides whether stored values are loaded into the inputs. One instance is
 * used either to build an editable form (setUI, then getFilledValues) or to show a profile
 * (showDynamicFieldsOnProfile).
 */
public class DynamicProfileFieldManager {
    private LinearLayout linearLayout;
    private Context mContext;
    private GuestUser user;
    private LayoutInflater inflater = null;
    /**
     * Top margin in dp above each input view; AppUtils.dpToPx converts it for the current screen
     * density.
     */
    private final int spaceBetweenFields = 5;
    private boolean isRegistrationScreen;
    private boolean shouldSetValue;
    /**
     * Top margin in dp above each read-only row on the profile, larger than the gap between form
     * inputs.
     */
    private final int spaceBetweenFields_show = 15;
    /**
     * Stays null until showDynamicFieldsOnProfile or the setter fills it; getFilledValues skips
     * the read-only merge while it is null.
     */
    private List<String> readOnlyValueKeys;

    /**
     * Value shapes that validateFields can check. Callers pass the ordinal as an int, and
     * validateFields turns it back with values()[valueType], so the order of these constants must
     * not change.
     */
    public enum fieldValueType{
        TYPE_VALUE_BOOLEAN,
        TYPE_VALUE_STRING,
        TYPE_VALUE_STRING_LIST
    }

    /**
     * Clears the container at once, so a new manager always starts from an empty layout. The
     * inflater comes from the given context, which must not be null because it is used right away.
     */
    public DynamicProfileFieldManager(LinearLayout linearLayout,GuestUser user,Context mContext,boolean isRegistrationScreen,boolean shouldSetValue){
        this.linearLayout = linearLayout;
        if(this.linearLayout!=null)
            this.linearLayout.removeAllViews();
        this.user = user;
        this.mContext = mContext;
        inflater = ( LayoutInflater )this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.isRegistrationScreen = isRegistrationScreen;
        this.shouldSetValue = shouldSetValue;
    }

    /**
     * Builds one input per visible field. Nothing happens when the session has no community, and
     * the container is hidden when the community lists no fields. The loop index i is stored as
     * each view's tag even when fields are skipped, so a tag always points into the full list. For
     * example, if field 0 is read-only, the first view added carries tag 1.
     */
    public void setUI(){
        Community community = AppSession.getInstance().getCommunity();
        JSONObject jsonObject = null;
        // A null user leaves jsonObject null, so every field takes the resetOptions branch below.
        if (user!=null) {
            jsonObject  = user.getAdditionalDetails();
        }
        if(community!=null){
            List<DynamicProfileFields> dynamicProfileFields = community.getDynamic_fields();
            if(dynamicProfileFields==null || dynamicProfileFields.size()==0){
                linearLayout.setVisibility(View.GONE);
                return;
            }
            for(int i=0;i<dynamicProfileFields.size();i++){
                DynamicProfileFields dynamicProfileField = dynamicProfileFields.get(i);
                // Stored values are loaded only when asked for and when the user has at least one
                // detail. A field whose key is missing from the details gets no setFilledValue
                // call. When the condition fails, every field is reset, so no value from an
                // earlier run reaches the new views.
                if(shouldSetValue && jsonObject!=null && jsonObject.length()>0){
                    if(jsonObject.has(dynamicProfileField.getKey())){
                        Object dataValue = jsonObject.opt(dynamicProfileField.getKey());
                        dynamicProfileField.setFilledValue(dataValue);
                    }
                }else{
                    dynamicProfileField.resetOptions();
                }
                // Read-only fields and fields hidden for this screen are not built. Their index is
                // still consumed, which keeps tags in line with the community list.
                if(dynamicProfileField.is_read_only() || !dynamicProfileField.isShowOnScreen(isRegistrationScreen))
                    continue;
                // field_type is used as an ordinal of dynamicFieldType, so it must lie between 0
                // and the number of constants minus one, or the array lookup throws. A type
                // without a case adds no view.
                DynamicProfileFields.dynamicFieldType fieldType = DynamicProfileFields.dynamicFieldType.values()[dynamicProfileField.getField_type()];
                switch (fieldType){
                    case VIEW_TYPE_TEXTBOX:
                        addEditText(dynamicProfileField,i);
                        break;
                    case VIEW_TYPE_MULTIPLE_TEXTBOX:
                        addMultipleTextView(dynamicProfileField,i);
                        break;
                    case VIEW_TYPE_TEXTAREA:
                        addTextArea(dynamicProfileField,i);
                        break;
                    case VIEW_TYPE_DROPDOWN:
                        addSingleSelectionDropdownList(dynamicProfileField,i);
                        break;
                    case VIEW_TYPE_MULTISELECT_DROPDOWN:
                        addMultiSelectionDropdownList(dynamicProfileField,i);
                        break;
                    case VIEW_TYPE_RADIOBUTTON:
                        addRadioButtonView(dynamicProfileField,i);
                        break;
                    case VIEW_TYPE_SINGLE_CHECKBOX:
                        addSingleCheckBoxView(dynamicProfileField,i);
                        break;
                    case VIEW_TYPE_MULTIPLE_CHECKBOX:
                        addMultipleCheckBoxView(dynamicProfileField,i);
                        break;
                    case VIEW_TYPE_DATE_PICKER:
                        addDatePicker(dynamicProfileField,i);
                        break;
                }
            }
        }
    }

    /**
     * Adds a MultiPleTextView built with the field's number, length and placeholder settings. It
     * uses the field name as its label, marked through appendSuperScript when mandatory, and
     * max_text_box as its number of text boxes. A stored JSONArray is turned into strings item by
     * item. An item that cannot be read as a string is logged and left out, so the rest still
     * load.
     */
    private void addMultipleTextView(DynamicProfileFields dynamicProfileField, int position) {
        MultiPleTextView multipleText = new MultiPleTextView(mContext, dynamicProfileField.isNumber_validation(), dynamicProfileField.isLength_validation(), dynamicProfileField.getMax_length(), dynamicProfileField.getMin_length(), dynamicProfileField.getPlaceholder());
        String name = dynamicProfileField.getName();
        if (!StringUtils.isBlank(name)&&dynamicProfileField.isMandatoryField(isRegistrationScreen))
            name = AppUtils.appendSuperScript(name).toString();
        multipleText.setLabel(name);
        multipleText.setTag(position);
        // setNoOfEditText is called before setFilledValues, so the boxes exist when the stored
        // strings are applied.
        multipleText.setNoOfEditText(dynamicProfileField.getMax_text_box());
        if (shouldSetValue) {
            Object filledValue = dynamicProfileField.getFilledValue();
            if (filledValue != null && filledValue instanceof JSONArray) {
                JSONArray jsonArray = (JSONArray) filledValue;
                List<String> stringList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        stringList.add(jsonArray.getString(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                multipleText.setFilledValues(stringList);
            }
        }
        LinearLayout.LayoutParams textAreaParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textAreaParams.setMargins(0, AppUtils.dpToPx(mContext, spaceBetweenFields), 0, 0);
        multipleText.setLayoutParams(textAreaParams);
        linearLayout.addView(multipleText);
        // Fields shown to other users get a small note right below them; the note has no tag, so
        // getValue returns null for it later.
        if(dynamicProfileField.isExposed_to_others())
            linearLayout.addView(getExposeLabel());
    }

    /**
     * Adds a multi-selection dropdown. Stored values are given as a JSONArray of option keys. They
     * are mapped to option indexes and marked as selected in the field's options before setAllTags
     * reads those options. Reversing that order would show the dropdown without the stored
     * selection.
     */
    private void addMultiSelectionDropdownList(DynamicProfileFields dynamicProfileField, int position) {
        MultipleSelectedDropDownListLable multiSelectedDropDown = new MultipleSelectedDropDownListLable(mContext);
        LinearLayout.LayoutParams dropDownLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dropDownLayout.setMargins(0, AppUtils.dpToPx(mContext, spaceBetweenFields), 0, 0);
        multiSelectedDropDown.setValueLableSize(AppUtils.spToPx(AppDelegate.getAppContext(),18));
        multiSelectedDropDown.setLayoutParams(dropDownLayout);
        multiSelectedDropDown.setType(MultipleSelectedDropDownListLable.dropDownType.TYPE_MULTIPLE_SELCTION);

        if(shouldSetValue){
            Object filledValues = dynamicProfileField.getFilledValue();
            if(filledValues!=null && filledValues instanceof JSONArray){
                JSONArray jsonArray = (JSONArray)filledValues;
                List<String> stringList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        stringList.add(jsonArray.getString(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // A null index set leaves the options as resetOptions or earlier loading left
                // them.
                Set<Integer> indexList = dynamicProfileField.getSelctedValueIndexList(stringList);
                if(indexList!=null)
                    dynamicProfileField.updateOptionsListwithSelction(indexList,true);
            }
        }
        // The second argument tells the dropdown whether to honour the selection flags set just
        // above.
        multiSelectedDropDown.setAllTags(dynamicProfileField.getOptions(), shouldSetValue);
        multiSelectedDropDown.setTag(position);
        String placeholderText = dynamicProfileField.getPlaceholder();
        if (!StringUtils.isBlank(placeholderText)&&dynamicProfileField.isMandatoryField(isRegistrationScreen))
            placeholderText = AppUtils.appendSuperScript(placeholderText).toString();
        multiSelectedDropDown.setHintText(placeholderText);
        linearLayout.addView(multiSelectedDropDown);
        if(dynamicProfileField.isExposed_to_others())
            linearLayout.addView(getExposeLabel());

    }

    /**
     * Adds a single-selection dropdown filled from the field's options. A stored String is read as
     * an option key. When getSelctedOptionItem finds no matching option, the dropdown stays
     * unselected and only the hint shows.
     */
    private void addSingleSelectionDropdownList(DynamicProfileFields dynamicProfileField, int position) {
        MultipleSelectedDropDownListLable singleSelectedDropDown = new MultipleSelectedDropDownListLable(mContext);
        singleSelectedDropDown.setValueLableSize(AppUtils.spToPx(AppDelegate.getAppContext(),18));
        LinearLayout.LayoutParams dropDownLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dropDownLayout.setMargins(0, AppUtils.dpToPx(mContext, spaceBetweenFields), 0, 0);
        singleSelectedDropDown.setLayoutParams(dropDownLayout);
        singleSelectedDropDown.setType(MultipleSelectedDropDownListLable.dropDownType.TYPE_SINGLE_SELECTION_OBJECT);
        // Options are given to the view before the selected value, so the selection can refer to
        // an existing option.
        singleSelectedDropDown.setAllTags(dynamicProfileField.getOptions(),shouldSetValue);
        singleSelectedDropDown.setTag(position);
        String placeholderText = dynamicProfileField.getPlaceholder();
        if (!StringUtils.isBlank(placeholderText)&&dynamicProfileField.isMandatoryField(isRegistrationScreen))
            placeholderText = AppUtils.appendSuperScript(placeholderText).toString();
        singleSelectedDropDown.setHintText(placeholderText);
        // Only a String value counts here; a stored array or number leaves the dropdown empty.
        if(shouldSetValue){
            Object filledValue = dynamicProfileField.getFilledValue();
            if(filledValue!=null && filledValue instanceof String){
                DropDownItem optionsItem = dynamicProfileField.getSelctedOptionItem((String) filledValue);
                if(optionsItem!=null)
                    singleSelectedDropDown.setSigleSelectionValue(optionsItem);
            }
        }
        linearLayout.addView(singleSelectedDropDown);
        if(dynamicProfileField.isExposed_to_others())
            linearLayout.addView(getExposeLabel());
    }

    /**
     * Adds a date picker built on the dropdown view in TYPE_DATE_PICKER mode. The placeholder is
     * marked when the field is mandatory. A non-blank stored date string is parsed and given to
     * the picker both as stored and in month/day/year form.
     */
    private void addDatePicker(DynamicProfileFields dynamicProfileField, int position) {
        MultipleSelectedDropDownListLable dataPicker = new MultipleSelectedDropDownListLable(mContext);
        dataPicker.setValueLableSize(AppUtils.spToPx(AppDelegate.getAppContext(),18));
        LinearLayout.LayoutParams dataPickerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dataPickerParams.setMargins(0, AppUtils.dpToPx(mContext, spaceBetweenFields), 0, 0);
        dataPicker.setLayoutParams(dataPickerParams);
        dataPicker.setType(MultipleSelectedDropDownListLable.dropDownType.TYPE_DATE_PICKER);
        dataPicker.setTag(position);
        String placeholderText = dynamicProfileField.getPlaceholder();
        if (!StringUtils.isBlank(placeholderText)&&dynamicProfileField.isMandatoryField(isRegistrationScreen))
            placeholderText = AppUtils.appendSuperScript(placeholderText).toString();

        dataPicker.setHintText(placeholderText);

        if(shouldSetValue){
            Object filledValue = dynamicProfileField.getFilledValue();
            if(filledValue!=null && filledValue instanceof String){
                String dateValue = (String) filledValue;
                if(!StringUtils.isBlank(dateValue)){

                    try {

                        // Stored dates use the "MMM dd, yyyy" pattern and are converted to
                        // "MM/dd/yyyy", e.g. a three-letter month, day and year become two-digit
                        // month/day and the year. English month names are read first, then the
                        // device language's, in which the picker writes them. When parsing fails,
                        // the picker stays empty.
                        DateFormat df = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH);
                        Date dateObj;
                        try {
                            dateObj = df.parse(dateValue);
                        } catch (ParseException e) {
                            // The fallback parser uses the device's default locale; its
                            // ParseException is caught by the outer try, which leaves the picker
                            // empty.
                            dateObj = new SimpleDateFormat("MMM dd, yyyy").parse(dateValue);
                        }

                        // Both SimpleDateFormat and a Joda DateTime built from a Date use the
                        // default time zone, so the calendar day survives the conversion. For
                        // example, "Mar 05, 2021" becomes "03/05/2021".
                        DateTime dateTime = new DateTime(dateObj);
                        String newDate = dateTime.toString(DateTimeFormat.forPattern("MM/dd/yyyy"));

                        // The picker keeps the stored text as its value, and getValue later reads
                        // it back through getDatePickerValve.
                        dataPicker.setDatePickerValue(dateValue,newDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        linearLayout.addView(dataPicker);
        if(dynamicProfileField.isExposed_to_others())
            linearLayout.addView(getExposeLabel());
    }

    /**
     * Inflates a multi-line text input, tints its underline with the community's primary color and
     * sets its cursor through AppUtils. Input rules come from the field: a numeric keyboard when
     * number validation is on, and a hard character limit when length validation is on. The hint
     * is marked through appendSuperScript when the field is mandatory on this screen.
     */
    private void addTextArea(DynamicProfileFields dynamicProfileField,int position) {
        RelativeLayout textAreaView = (RelativeLayout)inflater.inflate(R.layout.item_text_area,null,false);
        EditText edittext = (EditText)textAreaView.findViewById(R.id.custom_text_area);
        LinearLayout.LayoutParams textAreaParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textAreaParams.setMargins(0, AppUtils.dpToPx(mContext, spaceBetweenFields), 0, 0);
        textAreaView.setLayoutParams(textAreaParams);
        edittext.getBackground().setColorFilter(AppUtils.getObvomexPrimaryColorCms(mContext), PorterDuff.Mode.SRC_ATOP);
        AppUtils.changeEditTextCursor(mContext, edittext);
        String hintText = dynamicProfileField.getPlaceholder();
        textAreaView.setTag(position);
        if(dynamicProfileField.isNumber_validation()){
            // update the edittext keyboard according to need
            edittext.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        // The input limit is applied only when max_length is positive and not below min_length.
        // With max 10 and min 3 the user can type at most 10 characters. With max 2 and min 5 no
        // filter is set, and the length check in validateFields decides on submit.
        if(dynamicProfileField.isLength_validation()){
            int noOfMaxChar = dynamicProfileField.getMax_length();
            // apply filter max length to textview
            if(noOfMaxChar>0 && noOfMaxChar>=dynamicProfileField.getMin_length())
                edittext.setFilters(new InputFilter[]{new InputFilter.LengthFilter(noOfMaxChar)});
        }
        if (!StringUtils.isBlank(hintText)){
            if(dynamicProfileField.isMandatoryField(isRegistrationScreen))
                edittext.setHint(AppUtils.appendSuperScript(hintText));
            else
                edittext.setHint(hintText);
        }
        // A blank stored string is not written, so the hint stays visible.
        if(shouldSetValue) {
            Object filledValue = dynamicProfileField.getFilledValue();
            if (filledValue != null && filledValue instanceof String){
                String text = (String)filledValue;
                if(!StringUtils.isBlank(text))
                    edittext.setText(text);
            }
        }
        linearLayout.addView(textAreaView);
        if(dynamicProfileField.isExposed_to_others())
            linearLayout.addView(getExposeLabel());
    }

    /**
     * Builds a single-line text input the same way as addTextArea, from a different layout and
     * view id. getValue relies on the RelativeLayout root and the custom_edittext id, so the
     * layout and this lookup have to change together.
     */
    private void addEditText(DynamicProfileFields dynamicProfileField,int position){
        RelativeLayout editTextLayout = (RelativeLayout)inflater.inflate(R.layout.item_dynamic_textfield,null,false);
        EditText edittext = (EditText)editTextLayout.findViewById(R.id.custom_edittext);
        LinearLayout.LayoutParams editTextParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        editTextParams.setMargins(0, AppUtils.dpToPx(mContext, spaceBetweenFields), 0, 0);
        editTextLayout.setLayoutParams(editTextParams);
        edittext.getBackground().setColorFilter(AppUtils.getObvomexPrimaryColorCms(mContext), PorterDuff.Mode.SRC_ATOP);
        AppUtils.changeEditTextCursor(mContext, edittext);
        String hintText = dynamicProfileField.getPlaceholder();
        editTextLayout.setTag(position);
        if(dynamicProfileField.isNumber_validation()){
            // update the edittext keyboard according to need
            edittext.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        // Same rule as the text area: a limit only when max_length is positive and at least
        // min_length.
        if(dynamicProfileField.isLength_validation()){
            int noOfMaxChar = dynamicProfileField.getMax_length();
            // apply filter max length to textview
            if(noOfMaxChar>0 && noOfMaxChar>=dynamicProfileField.getMin_length())
                edittext.setFilters(new InputFilter[]{new InputFilter.LengthFilter(noOfMaxChar)});
        }
        if (!StringUtils.isBlank(hintText)){
            if(dynamicProfileField.isMandatoryField(isRegistrationScreen))
                edittext.setHint(AppUtils.appendSuperScript(hintText));
            else
                edittext.setHint(hintText);
        }
        if(shouldSetValue) {
            Object filledValue = dynamicProfileField.getFilledValue();
            if (filledValue != null && filledValue instanceof String){
                String text = (String)filledValue;
                if(!StringUtils.isBlank(text))
                    edittext.setText(text);
            }
        }
        linearLayout.addView(editTextLayout);
        if(dynamicProfileField.isExposed_to_others())
            linearLayout.addView(getExposeLabel());
    }

    /**
     * Adds the field's options as a FlowViewCheckbox in radio mode, labelled with the field name.
     * A stored String is a single option key. getSelctedValueIndex returns -1 when no option
     * matches, which leaves nothing selected.
     */
    private void addRadioButtonView(DynamicProfileFields dynamicProfileField,int position) {
        String label = dynamicProfileField.getName();
        if (!StringUtils.isBlank(label)&&dynamicProfileField.isMandatoryField(isRegistrationScreen))
            label = AppUtils.appendSuperScript(label).toString();
        FlowViewCheckbox flowViewRadioButton = new FlowViewCheckbox(mContext);
        flowViewRadioButton.addViewInFlow(dynamicProfileField.getOptions());
        flowViewRadioButton.setLebleText(label);
        flowViewRadioButton.setAsRadioButton(true);
        flowViewRadioButton.setTag(position);
        LinearLayout.LayoutParams flowViewLayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        flowViewLayoutParam.setMargins(0, AppUtils.dpToPx(mContext, spaceBetweenFields), 0, 0);
        flowViewRadioButton.setLayoutParams(flowViewLayoutParam);
        if(shouldSetValue) {
            Object filledValue = dynamicProfileField.getFilledValue();
            if (filledValue != null && filledValue instanceof String){
                int index = dynamicProfileField.getSelctedValueIndex((String)filledValue);
                if(index!=-1)
                    flowViewRadioButton.setSelectedPosition(index);
            }
        }
        linearLayout.addView(flowViewRadioButton);
        if(dynamicProfileField.isExposed_to_others())
            linearLayout.addView(getExposeLabel());
    }

    /**
     * Adds the options as a FlowViewCheckbox in checkbox mode. A stored JSONArray of option keys
     * is mapped to a set of option indexes. Unreadable items are skipped.
     */
    private void addMultipleCheckBoxView(DynamicProfileFields dynamicProfileField,int position){
        String label = dynamicProfileField.getName();
        if (!StringUtils.isBlank(label)&&dynamicProfileField.isMandatoryField(isRegistrationScreen))
            label = AppUtils.appendSuperScript(label).toString();

        FlowViewCheckbox flowViewcheckBox = new FlowViewCheckbox(mContext);
        flowViewcheckBox.addViewInFlow(dynamicProfileField.getOptions());
        flowViewcheckBox.setLebleText(label);
        flowViewcheckBox.setAsRadioButton(false);
        flowViewcheckBox.setTag(position);
        LinearLayout.LayoutParams flowViewLayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        flowViewLayoutParam.setMargins(0, AppUtils.dpToPx(mContext, spaceBetweenFields), 0, 0);
        flowViewcheckBox.setLayoutParams(flowViewLayoutParam);
        if(shouldSetValue){
            Object filledValues = dynamicProfileField.getFilledValue();
            if(filledValues!=null && filledValues instanceof JSONArray){
                JSONArray jsonArray = (JSONArray)filledValues;
                List<String> stringList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        stringList.add(jsonArray.getString(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // An empty or null set leaves every box unchecked instead of passing an empty
                // selection to the view.
                Set<Integer> indexList = dynamicProfileField.getSelctedValueIndexList(stringList);
                if(indexList!=null && indexList.size()>0)
                    flowViewcheckBox.setSelectedList(indexList);
            }
        }
        linearLayout.addView(flowViewcheckBox);
        if(dynamicProfileField.isExposed_to_others())
            linearLayout.addView(getExposeLabel());
    }

    /**
     * Adds one checkbox whose text is the field name. With a blank name the method returns at
     * once, so no view and no expose note are added for the field. The box and its background are
     * tinted with the community's primary color, with dark gray for the unchecked tint.
     */
    private void addSingleCheckBoxView(final DynamicProfileFields dynamicProfileField, int position) {
        String label = dynamicProfileField.getName();
        if (StringUtils.isBlank(label))
            return;
        final View checkboxLayout = inflater.inflate(R.layout.item_dynamic_field_single_checkbox, null, false);
        final CheckBox checkBox = (CheckBox)checkboxLayout.findViewById(R.id.dynamic_field_checkbox);
        final LinearLayout parentView = (LinearLayout)checkboxLayout.findViewById(R.id.dynamic_field_checkbox_parent);
        StrippedEditTextBackground.setBackground(parentView, AppUtils.getObvomexPrimaryColorCms(mContext));
        CompoundButtonCompat.setButtonTintList(checkBox, AppUtils.getColorStateListCms(AppUtils.getObvomexPrimaryColorCms(mContext), mContext.getResources().getColor(android.R.color.darker_gray)));
        LinearLayout.LayoutParams checkboxParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        checkboxParams.setMargins(0, AppUtils.dpToPx(mContext,spaceBetweenFields), 0, 0);
        checkboxLayout.setLayoutParams(checkboxParams);
        if (!StringUtils.isBlank(label) && dynamicProfileField.isMandatoryField(isRegistrationScreen))
            checkBox.setText(AppUtils.appendSuperScript(label).toString());
        else
            checkBox.setText(label);
        checkboxLayout.setTag(position);
        // Stored values may be a number or a Boolean. Any non-zero Integer means checked, so 1
        // checks the box and 0 leaves it clear. Other types leave the box unchecked.
        if (shouldSetValue) {
            Object filledValue = dynamicProfileField.getFilledValue();
            if (filledValue instanceof Integer)
                filledValue = ((int) filledValue != 0);
            if (filledValue != null && filledValue instanceof Boolean)
                checkBox.setChecked((Boolean) filledValue);
        }
        // Runs once after the first layout pass. When the checkbox is taller than 82 pixels, the
        // parent's bottom padding is set to 11 dp while its left, top and right padding come from
        // the inflated root. The listener then removes itself so later layouts do not repeat the
        // change.
        checkboxLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (checkBox.getHeight() > 82) {
                    parentView.setPadding(checkboxLayout.getPaddingLeft(), checkboxLayout.getPaddingTop(), checkboxLayout.getPaddingRight(), AppUtils.getPxFromDip(mContext, 11));
                }
                checkboxLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        linearLayout.addView(checkboxLayout);
        if(dynamicProfileField.isExposed_to_others())
            linearLayout.addView(getExposeLabel());
    }

    /**
     * Reads one child view back into a DropDownItem holding the entered value and the field key.
     * The view's Integer tag selects the field from the community list, so that list must match
     * the one setUI used. Null is returned when there is no community or no Integer tag. Null also
     * comes back when the view's class does not match the field type. When jsonObject is not null,
     * the value is validated first and written under the key only if validation passes. An
     * InvalidData is given to builder.catchError, so one bad field does not stop the others.
     */
    public DropDownItem getValue(View view, JSONObject jsonObject, APIRequest.Builder builder){
        Community community = AppSession.getInstance().getCommunity();
        DropDownItem dropDownItem = null;
        if(community!=null){
            List<DynamicProfileFields> dynamicProfileFieldArrayList = community.getDynamic_fields();
            Integer index = null;
            if(view.getTag() instanceof Integer)
                index = (Integer)view.getTag();

            // Untagged children, such as the expose notes from getExposeLabel, end here with null.
            if(index==null)
                return null;
            DynamicProfileFields dynamicProfileField = dynamicProfileFieldArrayList.get(index);
            DynamicProfileFields.dynamicFieldType fieldType = DynamicProfileFields.dynamicFieldType.values()[dynamicProfileField.getField_type()];
            switch (fieldType){
                case VIEW_TYPE_TEXTBOX:
                    if(view instanceof RelativeLayout){
                        RelativeLayout editTextLayout = (RelativeLayout)view;
                        EditText editTextView = (EditText) editTextLayout.findViewById(R.id.custom_edittext);
                        String value = editTextView.getText().toString();
                        dropDownItem = new DropDownItem(value, dynamicProfileField.getKey());
                        if(jsonObject != null) {
                            try {
                                // Text fields are the only single-value inputs checked with
                                // validateWithRegEx true, so regex, number and length rules apply
                                // to them. The value is put into the JSON only when validateFields
                                // does not throw.
                                validateFields(dropDownItem,dynamicProfileField,true,fieldValueType.TYPE_VALUE_STRING.ordinal(),-1);
                                if (!StringUtils.isBlank(dynamicProfileField.getKey()))
                                    jsonObject.put(dynamicProfileField.getKey(), value);
                            }catch (InvalidData invalidData){
                                builder.catchError(invalidData);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case VIEW_TYPE_MULTIPLE_TEXTBOX:
                    if(view instanceof MultiPleTextView){
                        MultiPleTextView multiTextView = (MultiPleTextView) view;
                        dropDownItem = new DropDownItem(multiTextView.getText(), dynamicProfileField.getKey());
                        if(jsonObject != null) {
                            try {
                                // For multi-text the required number of filled boxes is passed as
                                // minMultitext; every other list field passes -1, which no list
                                // size can fall below.
                                validateFields(dropDownItem,dynamicProfileField,true,fieldValueType.TYPE_VALUE_STRING_LIST.ordinal(),dynamicProfileField.getNumber_of_required_multi_text_field());
                                if (!StringUtils.isBlank(dynamicProfileField.getKey()))
                                    jsonObject.put(dynamicProfileField.getKey(), new JSONArray(multiTextView.getText()));
                            }catch (InvalidData invalidData){
                                builder.catchError(invalidData);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case VIEW_TYPE_TEXTAREA:
                    if(view instanceof RelativeLayout){
                        RelativeLayout textAreaLayout = (RelativeLayout)view;
                        EditText editTextView = (EditText)textAreaLayout.findViewById(R.id.custom_text_area);
                        String value = editTextView.getText().toString();
                        dropDownItem = new DropDownItem(value, dynamicProfileField.getKey());
                        if(jsonObject != null) {
                            try {
                                validateFields(dropDownItem,dynamicProfileField,true,fieldValueType.TYPE_VALUE_STRING.ordinal(),-1);
                                if (!StringUtils.isBlank(dynamicProfileField.getKey()))
                                    jsonObject.put(dynamicProfileField.getKey(), value);
                            }catch (InvalidData invalidData){
                                builder.catchError(invalidData);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case VIEW_TYPE_DROPDOWN:
                    if(view instanceof MultipleSelectedDropDownListLable){
                        MultipleSelectedDropDownListLable singleSelectedDropDown = (MultipleSelectedDropDownListLable)view;
                        dropDownItem = new DropDownItem(singleSelectedDropDown.getSingleSelectionValue(),dynamicProfileField.getKey());
                        if(jsonObject != null) {
                            try {
                                // Choice-based fields pass validateWithRegEx false, so only the
                                // mandatory check runs for them.
                                validateFields(dropDownItem,dynamicProfileField,false,fieldValueType.TYPE_VALUE_STRING.ordinal(),-1);
                                // No selection is stored as an empty string, so the key is still
                                // present in the output.
                                String optionSelectedItem = singleSelectedDropDown.getSingleSelectionValue();
                                if(optionSelectedItem==null)
                                    optionSelectedItem = "";
                                if (!StringUtils.isBlank(dynamicProfileField.getKey()))
                                    jsonObject.put(dynamicProfileField.getKey(), optionSelectedItem);
                            }catch (InvalidData invalidData){
                                builder.catchError(invalidData);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case VIEW_TYPE_MULTISELECT_DROPDOWN:
                    if(view instanceof  MultipleSelectedDropDownListLable){
                        MultipleSelectedDropDownListLable multipulSelectedDropDown = (MultipleSelectedDropDownListLable)view;
                        // Selected values are wrapped in a JSONArray; an empty selection is
                        // written as an empty array.
                        dropDownItem = new DropDownItem(multipulSelectedDropDown.getMultipleSelectedValues(),dynamicProfileField.getKey());
                        if(jsonObject != null) {
                            try {
                                validateFields(dropDownItem,dynamicProfileField,false,fieldValueType.TYPE_VALUE_STRING_LIST.ordinal(),-1);
                                if (!StringUtils.isBlank(dynamicProfileField.getKey()))
                                    jsonObject.put(dynamicProfileField.getKey(), new JSONArray(multipulSelectedDropDown.getMultipleSelectedValues()));
                            }catch (InvalidData invalidData){
                                builder.catchError(invalidData);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case VIEW_TYPE_RADIOBUTTON:
                    if(view instanceof FlowViewCheckbox){
                        FlowViewCheckbox radioButtonView = (FlowViewCheckbox)view;
                        dropDownItem = new DropDownItem(radioButtonView.getSelectedPositionKey(),dynamicProfileField.getKey());
                        if(jsonObject != null) {
                            try {
                                validateFields(dropDownItem,dynamicProfileField,false,fieldValueType.TYPE_VALUE_STRING.ordinal(),-1);
                                // Unlike the dropdown, a radio group with no selection leaves its
                                // key out of the JSON.
                                if (!StringUtils.isBlank(dynamicProfileField.getKey())&&!StringUtils.isBlank(radioButtonView.getSelectedPositionKey()))
                                    jsonObject.put(dynamicProfileField.getKey(), radioButtonView.getSelectedPositionKey());
                            }catch (InvalidData invalidData){
                                builder.catchError(invalidData);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case VIEW_TYPE_SINGLE_CHECKBOX:
                    // The single checkbox's value is a Boolean, so validation only fails when the
                    // field is mandatory and the box is unchecked.
                    if(view instanceof LinearLayout){

                        LinearLayout singleCheckBoxLayout = (LinearLayout)view;
                        CheckBox singleCheckBox = (CheckBox)singleCheckBoxLayout.findViewById(R.id.dynamic_field_checkbox);
                        dropDownItem = new DropDownItem(singleCheckBox.isChecked(),dynamicProfileField.getKey());
                        if(jsonObject != null) {
                            try {
                                validateFields(dropDownItem,dynamicProfileField,false,fieldValueType.TYPE_VALUE_BOOLEAN.ordinal(),-1);
                                if (!StringUtils.isBlank(dynamicProfileField.getKey())) {
                                    jsonObject.put(dynamicProfileField.getKey(), singleCheckBox.isChecked());
                                }
                            }catch (InvalidData invalidData){
                                builder.catchError(invalidData);
                            } catch (JSONException e) {
                                AndroidLogger.logException(e.getMessage());
                            }
                        }
                    }
                    break;
                case VIEW_TYPE_MULTIPLE_CHECKBOX:
                    if(view instanceof  FlowViewCheckbox){
                        FlowViewCheckbox multipleCheckBoxView = (FlowViewCheckbox)view;
                        dropDownItem = new DropDownItem(multipleCheckBoxView.getSelctedKeys(),dynamicProfileField.getKey());
                        if(jsonObject != null) {
                            try {
                                validateFields(dropDownItem,dynamicProfileField,false,fieldValueType.TYPE_VALUE_STRING_LIST.ordinal(),-1);
                                if (!StringUtils.isBlank(dynamicProfileField.getKey()))
                                    jsonObject.put(dynamicProfileField.getKey(), new JSONArray(multipleCheckBoxView.getSelctedKeys()));
                            }catch (InvalidData invalidData){
                                builder.catchError(invalidData);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case VIEW_TYPE_DATE_PICKER:
                    if(view instanceof MultipleSelectedDropDownListLable){
                        MultipleSelectedDropDownListLable dropDownListViewDatePicker = (MultipleSelectedDropDownListLable)view;
                        dropDownItem = new DropDownItem(dropDownListViewDatePicker.getDatePickerValve(),dynamicProfileField.getKey());
                        if(jsonObject != null) {
                            try {
                                validateFields(dropDownItem,dynamicProfileField,false,fieldValueType.TYPE_VALUE_STRING.ordinal(),-1);
                                // A blank date leaves the key out of the JSON, as with the radio
                                // group.
                                if (!StringUtils.isBlank(dynamicProfileField.getKey()) && !StringUtils.isBlank(dropDownListViewDatePicker.getDatePickerValve()))
                                    jsonObject.put(dynamicProfileField.getKey(), dropDownListViewDatePicker.getDatePickerValve());
                            }catch (InvalidData invalidData){
                                builder.catchError(invalidData);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
            }
        }
        // The item is returned whether or not validation passed, so callers learn about errors
        // only through the builder.
        return dropDownItem;
    }

    /**
     * Collects every child's value into a new JSONObject. It walks the layout given as the
     * argument, not the field of the same name. Children for which getValue returns null add
     * nothing. Fields that failed validation are absent, and their errors sit in the builder.
     */
    public JSONObject getFilledValues(LinearLayout linearLayout,APIRequest.Builder builder){
        JSONObject jsonObject = new JSONObject();
        for(int j=0;j<linearLayout.getChildCount();j++){
            View view = linearLayout.getChildAt(j);
            getValue(view,jsonObject,builder);
        }
        // Outside registration, read-only keys gathered by showDynamicFieldsOnProfile are copied
        // from the user's current details. Their stored values are sent back unchanged even though
        // setUI built no input for them. A key missing from the details is left out.
        if(!isRegistrationScreen && user!=null && readOnlyValueKeys!=null){
            JSONObject userAdditionalDetailsJsonObject = user.getAdditionalDetails();
            for(int i=0;i<readOnlyValueKeys.size();i++){
                String key = readOnlyValueKeys.get(i);
                if(userAdditionalDetailsJsonObject.has(key)){
                    try {
                        jsonObject.put(key,userAdditionalDetailsJsonObject.opt(key));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return jsonObject;
    }

    /**
     * Throws InvalidData on the first broken rule and returns normally otherwise. valueType is a
     * fieldValueType ordinal and decides how dropDownItem's value is cast. With validateWithRegEx
     * false, only the mandatory check runs. Error texts use the field's own error message when it
     * has one, except for the mandatory messages, which are fixed strings.
     */
    public final void validateFields(DropDownItem dropDownItem,DynamicProfileFields dynamicProfileField,boolean validateWithRegEx,int valueType,int minMultitext) {
        fieldValueType type = fieldValueType.values()[valueType];
        String developerValidationMessage = dynamicProfileField.getError_message();
        switch (type) {
            case TYPE_VALUE_BOOLEAN:
                // The Boolean case requires a Boolean value; only mandatory unchecked fields fail.
                boolean filledValue =(boolean)dropDownItem.getFilledValue();
                if(dynamicProfileField.isMandatoryField(isRegistrationScreen) && !filledValue)
                    throw InvalidData.createError(mContext.getString(R.string.error_message_fill_all_mendatory_fields));
                break;
            case TYPE_VALUE_STRING:
                // A mandatory field fails on a blank value; a blank optional value passes every
                // later check, because each of them skips blank input.
                String stringValue =(String)dropDownItem.getFilledValue();
                if(dynamicProfileField.isMandatoryField(isRegistrationScreen) && StringUtils.isBlank(stringValue))
                    throw InvalidData.createError(mContext.getString(R.string.error_message_fill_all_mendatory_fields));
                if(!validateWithRegEx)
                    return;
                // The regex must match the whole value, as String.matches does. For example,
                // pattern "[A-Z]{3}" accepts "ABC" and rejects "ABCD".
                String regex = dynamicProfileField.getRegex();
                if(dynamicProfileField.isRegex_validation() && !StringUtils.isBlank(regex)){
                    if(!StringUtils.isBlank(stringValue))
                    if(!stringValue.matches(regex))
                        throw InvalidData.createError(StringUtils.isBlank(developerValidationMessage)?mContext.getString(R.string.error_message_invalid_format,dynamicProfileField.getName()):developerValidationMessage);
                }
                checkNumberAndLengthValidation(dynamicProfileField,stringValue,developerValidationMessage);
                break;
            // A mandatory list fails when it is null or empty, or when it is shorter than
            // minMultitext.
            case TYPE_VALUE_STRING_LIST:
                // Besides the example above, a mandatory multi-checkbox with no selection gets the
                // general mandatory-fields message, since only multi-text uses the count message.
                List<String> stringList = (List<String>) dropDownItem.getFilledValue();
                if(dynamicProfileField.isMandatoryField(isRegistrationScreen)){
                    if((stringList==null || stringList.size()==0 || stringList.size()<minMultitext)){
                        // Inside this branch the message depends on the field type.
                        // For multi-text with minMultitext 2, for example, an empty list reports
                        // the "2 required" message.
                        if(dynamicProfileField.getField_type()==DynamicProfileFields.dynamicFieldType.VIEW_TYPE_MULTIPLE_TEXTBOX.ordinal() && (stringList==null || stringList.size() <minMultitext)){
                            throw InvalidData.createError(mContext.getString(R.string.error_required_for_multitext, "" + minMultitext, dynamicProfileField.getName()));
                        }else{
                            throw InvalidData.createError(mContext.getString(R.string.error_message_fill_all_mendatory_fields));
                        }
                    }
                }
                // List fields other than multi-text stop here, after the mandatory check.
                if(!validateWithRegEx)
                    return;
                // A null list can reach this point only for optional fields and has nothing more
                // to check.
                if(stringList==null)
                    return;
                // Every non-blank element must match the regex when regex validation is on, and
                // pass the number and length checks. The first bad element stops the loop.
                for(String value: stringList) {
                    String regexString = dynamicProfileField.getRegex();
                    if (dynamicProfileField.isRegex_validation() && !StringUtils.isBlank(regexString))
                        if(!StringUtils.isBlank(value))
                        if(!value.matches(regexString))
                            throw InvalidData.createError(StringUtils.isBlank(developerValidationMessage)?mContext.getString(R.string.error_message_invalid_number, dynamicProfileField.getName()):developerValidationMessage);
                    checkNumberAndLengthValidation(dynamicProfileField,value,developerValidationMessage);
                }
                break;
        }
    }

    /**
     * Fills the container with one title/value row per stored value that this viewer may see.
     * readOnlyValueKeys is rebuilt from scratch on each call. Nothing is shown, and container
     * visibility is left as it was, when the session has no community, the user is null, or the
     * user has no additional details. Otherwise container becomes visible only if at least one row
     * was added.
     */
    public void showDynamicFieldsOnProfile(boolean isOwnProfile, View container){
        if(linearLayout==null)
            return;
        readOnlyValueKeys = new ArrayList<>();
        Community community = AppSession.getInstance().getCommunity();
        JSONObject jsonObject = null;
        if (user!=null) {
            jsonObject  = user.getAdditionalDetails();
        }
        if(community!=null && jsonObject!=null && jsonObject.length()>0){
            List<DynamicProfileFields> dynamicProfileFields = community.getDynamic_fields();
            if(dynamicProfileFields==null || dynamicProfileFields.size()==0){
                linearLayout.setVisibility(View.GONE);
                return;
            }
            for(int i=0;i<dynamicProfileFields.size();i++){
                DynamicProfileFields dynamicProfileField = dynamicProfileFields.get(i);
                if(jsonObject.has(dynamicProfileField.getKey())){
                    Object dataValue = jsonObject.opt(dynamicProfileField.getKey());
                    // Single-checkbox values stored as numbers become Booleans, with any non-zero
                    // value meaning yes, so they show as a yes/no text.
                    if(dynamicProfileField.getField_type()==DynamicProfileFields.dynamicFieldType.VIEW_TYPE_SINGLE_CHECKBOX.ordinal() && dataValue instanceof Integer){
                        dataValue = ((int)dataValue!=0);
                    }
                    // Read-only keys are recorded before the blank check below. A read-only field
                    // the owner may see is still copied back by getFilledValues even when it shows
                    // no row.
                    if(dynamicProfileField.isShowOnProfile(isOwnProfile)){
                        if(isOwnProfile && dynamicProfileField.is_read_onlyKeys())
                            readOnlyValueKeys.add(dynamicProfileField.getKey());
                        // isBlankorNull also drops the literal text "null". Values of other types,
                        // such as plain numbers, match none of the branches below, leave the value
                        // text empty and add no row.
                        if(dataValue!=null && !isBlankorNull(dataValue)){
                            LinearLayout dynamicFieldLayout = (LinearLayout)inflater.inflate(R.layout.profile_dynamic_field_view,null,false);
                            TextView dynamicFieldTitle = (TextView)dynamicFieldLayout.findViewById(R.id.dynamic_field_title);
                            TextView dynamicFieldValue = (TextView)dynamicFieldLayout.findViewById(R.id.dynamic_field_value);
                            // The title is set only when the field has a profile label; otherwise
                            // the layout's own title text stays.
                            if(dataValue instanceof Boolean){
                                boolean dataValueBoolean = (boolean)dataValue;
                                if(!StringUtils.isBlank(dynamicProfileField.getProfile_label()))
                                    dynamicFieldTitle.setText(dynamicProfileField.getProfile_label());
                                dynamicFieldValue.setText(dataValueBoolean?mContext.getString(R.string.button_yes):mContext.getString(R.string.button_no));
                            }else if(dataValue instanceof String){
                                String valueString = (String)dataValue;
                                if(StringUtils.isBlank(valueString))
                                    continue;
                                if(dynamicProfileField.getField_type()==DynamicProfileFields.dynamicFieldType.VIEW_TYPE_DROPDOWN.ordinal()||dynamicProfileField.getField_type()==DynamicProfileFields.dynamicFieldType.VIEW_TYPE_RADIOBUTTON.ordinal()){
                                    // Dropdown and radio values are option keys and are replaced
                                    // by the option's display value. A key with no matching option
                                    // makes getSelctedOptionItem return null, and the row is skipped.
                                    DropDownItem selectedOption = dynamicProfileField.getSelctedOptionItem(valueString);
                                    if(selectedOption==null)
                                        continue;
                                    valueString = selectedOption.getValue();
                                }
                                if(!StringUtils.isBlank(dynamicProfileField.getProfile_label()))
                                    dynamicFieldTitle.setText(dynamicProfileField.getProfile_label());
                                dynamicFieldValue.setText(valueString);
                            }else if(dataValue instanceof JSONArray){
                                // Array items that cannot be read as strings are skipped, and the
                                // rest still display.
                                JSONArray jsonArray = (JSONArray)dataValue;
                                List<String> stringList = new ArrayList<>();
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    try {
                                        stringList.add(jsonArray.getString(j));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // If field type is not multiline text so get values of options
                                // else just display the values as filled by user
                                if(dynamicProfileField.getField_type()!=DynamicProfileFields.dynamicFieldType.VIEW_TYPE_MULTIPLE_TEXTBOX.ordinal()){
                                    // For choice fields the stored option keys become option
                                    // names; getSelctedValueNameList may return null or an empty
                                    // list, and the row is then skipped.
                                    stringList = dynamicProfileField.getSelctedValueNameList(stringList);
                                }
                                if(stringList==null || stringList.size()<=0)
                                    continue;
                                if(!StringUtils.isBlank(dynamicProfileField.getProfile_label()))
                                    dynamicFieldTitle.setText(dynamicProfileField.getProfile_label());
                                String displayValue = "";
                                // Multi-text values go on separate lines, and option names are
                                // joined with commas. ["a", "b"] shows as "a" and "b" on two lines
                                // for multi-text, and ["Red", "Blue"] shows as "Red, Blue" for a
                                // checkbox field.
                                if(dynamicProfileField.getField_type()==DynamicProfileFields.dynamicFieldType.VIEW_TYPE_MULTIPLE_TEXTBOX.ordinal()){
                                    for (String value: stringList) {
                                        if(StringUtils.isBlank(displayValue))
                                            displayValue = value;
                                        else
                                            displayValue = displayValue + "\n" + value;
                                    }
                                }else{
                                    for (String value: stringList) {
                                        if(StringUtils.isBlank(displayValue))
                                            displayValue = value;
                                        else
                                            displayValue = displayValue + ", " + value;
                                    }
                                }
                                dynamicFieldValue.setText(displayValue);
                            }
                            // Rows are added only when they ended up with visible value text.
                            if(dynamicFieldValue.getText()!=null && !StringUtils.isBlank(dynamicFieldValue.getText().toString())){
                                LinearLayout.LayoutParams dynamicFieldParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                                dynamicFieldParams.setMargins(0, AppUtils.dpToPx(mContext, spaceBetweenFields_show), 0, 0);
                                dynamicFieldLayout.setLayoutParams(dynamicFieldParams);
                                // Web addresses in the value are found with Linkify and their
                                // URLSpans replaced by clickable spans. A tap on one opens the
                                // address through AppUtils.openUrl. If this step throws, the
                                // exception is logged and the row is still added with plain text.
                                try {
                                    Linkify.addLinks(dynamicFieldValue, Linkify.WEB_URLS);
                                    dynamicFieldValue.setLinkTextColor(AppUtils.getObvomexPrimaryColorCms(mContext));
                                    dynamicFieldValue.setLinksClickable(true);
                                    CharSequence text = RichTextUtils.replaceAll(dynamicFieldValue.getText(), URLSpan.class, new RichTextUtils.URLSpanConverter(), new CustomClickableSpan.OnClickListener() {
                                        @Override
                                        public void onClick(String value) {
                                            if(!StringUtils.isBlank(value))
                                                AppUtils.openUrl(mContext, value, true, true, null);
                                        }
                                    });
                                    dynamicFieldValue.setText(text);
                                } catch (Exception e) {
                                    AndroidLogger.logException(e.getMessage());
                                }
                                linearLayout.addView(dynamicFieldLayout);
                            }
                        }
                    }
                }
            }
            // Container visibility follows whether any row was added in this call.
            if(linearLayout.getChildCount()>0){
                container.setVisibility(View.VISIBLE);
            }else{
                container.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Keys collected by the last showDynamicFieldsOnProfile call, or the list given to the setter.
     */
    public List<String> getReadOnlyValueKeys() {
        return readOnlyValueKeys;
    }

    /**
     * Lets a caller hand over keys gathered by another manager, so getFilledValues on this
     * instance can merge them.
     */
    public void setReadOnlyValueKeys(List<String> readOnlyValueKeys) {
        this.readOnlyValueKeys = readOnlyValueKeys;
    }

    /**
     * Applies number and length rules to one non-blank value; blank input passes both. In either
     * check a bound of 0 means no bound, so a limit of exactly 0 cannot be set. The more specific
     * message is chosen first: equal bounds, then both bounds, then minimum only, then maximum
     * only.
     */
    public void checkNumberAndLengthValidation(DynamicProfileFields dynamicProfileField,String tovaildate, String developerValidationMessage){
        if(dynamicProfileField.isNumber_validation() && !StringUtils.isBlank(tovaildate)) {
            // Only ASCII digits pass, so "-5", "3.5" and " 7" are rejected before any range check.
            if (!tovaildate.matches("[0-9]+"))
                throw InvalidData.createError(StringUtils.isBlank(developerValidationMessage)?mContext.getString(R.string.error_message_invalid_number, dynamicProfileField.getName()):developerValidationMessage);
            // Parsed as a double, so long digit strings beyond int range still compare without
            // overflow.
            double value = Double.parseDouble(tovaildate);
            int minValue = dynamicProfileField.getMin_value();
            int maxValue = dynamicProfileField.getMax_value();
            // Equal non-zero bounds demand that exact number. With min and max both 5, only 5
            // passes and anything else gets the "must equal" message.
            if(minValue!=0 && maxValue!=0 && minValue==maxValue){
                if(value<minValue || value>maxValue)
                    throw InvalidData.createError(StringUtils.isBlank(developerValidationMessage)?mContext.getString(R.string.error_message_invalid_number_equal, dynamicProfileField.getName(),minValue):developerValidationMessage);
            }else if(minValue!=0 && maxValue!=0){
                // With min 10 and max 100, "150" fails with the range message that names both
                // bounds. With only a minimum of 10, "5" fails with the minimum message.
                if(value<minValue || value>maxValue)
                    throw InvalidData.createError(StringUtils.isBlank(developerValidationMessage)?mContext.getString(R.string.error_message_invalid_number_range_both, dynamicProfileField.getName(),minValue,maxValue):developerValidationMessage);
            }else if(minValue!=0 && value<minValue){
                throw InvalidData.createError(StringUtils.isBlank(developerValidationMessage)?mContext.getString(R.string.error_message_invalid_number_range_min, dynamicProfileField.getName(),minValue):developerValidationMessage);
            }else if(maxValue!=0 && value>maxValue){
                throw InvalidData.createError(StringUtils.isBlank(developerValidationMessage)?mContext.getString(R.string.error_message_invalid_number_range_max, dynamicProfileField.getName(),maxValue):developerValidationMessage);
            }
        }

        // Length rules use the same bound logic on the character count. With min 4 and max 8,
        // "abc" fails, and with min and max both 6 only six-character values pass.
        if(dynamicProfileField.isLength_validation() && !StringUtils.isBlank(tovaildate)){
            int minLength = dynamicProfileField.getMin_length();
            int maxLength = dynamicProfileField.getMax_length();
            if(minLength!=0 && maxLength!=0 && minLength==maxLength){
                if(tovaildate.length()<minLength || tovaildate.length()>maxLength)
                    throw InvalidData.createError(StringUtils.isBlank(developerValidationMessage)?mContext.getString(R.string.error_message_invalid_length_equal, dynamicProfileField.getName(),minLength):developerValidationMessage);
            }else if(minLength!=0 && maxLength!=0){
                if(tovaildate.length()<minLength || tovaildate.length()>maxLength)
                    throw InvalidData.createError(StringUtils.isBlank(developerValidationMessage)?mContext.getString(R.string.error_message_invalid_length_both, dynamicProfileField.getName(),minLength,maxLength):developerValidationMessage);
            }else if(minLength!=0 && tovaildate.length()<minLength){
                throw InvalidData.createError(StringUtils.isBlank(developerValidationMessage)?mContext.getString(R.string.error_message_invalid_length_min, dynamicProfileField.getName(),minLength):developerValidationMessage);
            }else if(maxLength!=0 && tovaildate.length()>maxLength){
                throw InvalidData.createError(StringUtils.isBlank(developerValidationMessage)?mContext.getString(R.string.error_message_invalid_length_max, dynamicProfileField.getName(),maxLength):developerValidationMessage);
            }
        }
    }

    /**
     * Treats null, blank strings and the literal text "null" as empty. Any non-null value that is
     * not a String counts as filled.
     */
    private boolean isBlankorNull(Object isTobeVerified){
        if(isTobeVerified!=null){
            if(isTobeVerified instanceof String){
                String tobeStringChecked = (String)isTobeVerified;
                if(StringUtils.isBlank(tobeStringChecked) || tobeStringChecked.equals("null"))
                    return true;
            }
            return false;
        }else{
            return true;
        }
    }

    /**
     * Builds the small italic one-line gray note placed under each field that isExposed_to_others
     * marks. It has no tag, which is how getValue tells it apart from inputs.
     */
    public TextView getExposeLabel() {
        TextView textViewValue = new TextView(mContext);
        textViewValue.setText(mContext.getString(R.string.publicness_info_text_genric));
        textViewValue.setTextSize(10);
        textViewValue.setTextColor(mContext.getResources().getColor(R.color.theme_gray_light));
        textViewValue.setMaxLines(1);
        textViewValue.setTypeface(textViewValue.getTypeface(), Typeface.ITALIC);
        LinearLayout.LayoutParams textViewParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        textViewValue.setLayoutParams(textViewParam);
        return textViewValue;
    }

}
