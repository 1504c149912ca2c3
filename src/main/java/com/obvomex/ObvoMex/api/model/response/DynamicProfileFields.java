/*
 * Describes one server-configured profile field and holds the value a user has for it. The @Expose
 * fields carry the field's definition: its kind in field_type, validation limits, per-screen
 * visibility and mandatory flags, display position and dropdown options. The other fields hold the
 * current value. setValue reads that value from a JSON object under this field's key, and
 * field_type decides whether it lands in stringValue, stringValueArray or booleanValue. The option
 * helpers map between option labels, list indexes, selection state and option values, and
 * compareTo orders fields by position so that a sorted list follows display order.
 */
package com.obvomex.ObvoMex.api.model.response;

import com.google.gson.annotations.Expose;
import com.obvomex.ObvoMex.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Model for Dynamic Profile Field
 */

public class DynamicProfileFields extends Response implements Comparable<DynamicProfileFields> {
    @Expose
    private int _id;
    @Expose
    private String name;
    @Expose
    private String key;
    @Expose
    private String placeholder;
    /**
     * Kind of input as a code from 0 to 8, matching the ordinals of dynamicFieldType below;
     * setValue switches on it to choose where the value is stored.
     */
    @Expose
    private int field_type;
    @Expose
    private boolean number_validation;
    @Expose
    private int min_value;
    @Expose
    private int max_value;
    @Expose
    private boolean datetime_validation;
    @Expose
    private boolean regex_validation;
    @Expose
    private String regex;
    @Expose
    private boolean length_validation;
    @Expose
    private int min_length;
    @Expose
    private int max_length;
    @Expose
    private boolean show_on_registration_screen;
    @Expose
    private boolean show_on_edit_profile_screen;
    @Expose
    private boolean mandatory_on_registration_screen;
    @Expose
    private boolean mandatory_on_edit_profile_screen;
    @Expose
    private int position;
    @Expose
    private boolean show_on_profile;
    @Expose
    private boolean exposed_to_others;
    @Expose
    private int max_text_box;
    @Expose
    private String profile_label;
    @Expose
    private String error_message;
    @Expose
    private boolean is_read_only;
    /**
     * Choices for the dropdown, radio and checkbox kinds. The integer indexes taken and returned
     * by the selection helpers below are positions in this list, and every one of those helpers
     * treats a null list as having no options.
     */
    @Expose
    private List<DropDownItem> options;
    @Expose
    private int number_of_required_multi_text_field;

    private String stringValue;
    /**
     * Values for the list kinds (codes 1, 4 and 7), written by setValue as one string per JSON
     * array element.
     */
    private List<String> stringValueArray;
    /**
     * Value for the single checkbox kind (code 6).
     */
    private boolean booleanValue;

    /**
     * Kept only for callers; no method in this class reads it.
     */
    private Object filledValue;

    public int get_id() {
        return _id;
    }

    public void set_id(int id) {
        this._id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }

    public int getField_type() {
        return field_type;
    }

    public void setField_type(int field_type) {
        this.field_type = field_type;
    }

    public boolean isNumber_validation() {
        return number_validation;
    }

    public void setNumber_validation(boolean number_validation) {
        this.number_validation = number_validation;
    }

    public int getMin_value() {
        return min_value;
    }

    public void setMin_value(int min_value) {
        this.min_value = min_value;
    }

    public int getMax_value() {
        return max_value;
    }

    public void setMax_value(int max_value) {
        this.max_value = max_value;
    }

    public boolean isDatetime_validation() {
        return datetime_validation;
    }

    public void setDatetime_validation(boolean datetime_validation) {
        this.datetime_validation = datetime_validation;
    }

    public boolean isRegex_validation() {
        return regex_validation;
    }

    public void setRegex_validation(boolean regex_validation) {
        this.regex_validation = regex_validation;
    }

    public String getRegex() {
        return regex;
    }

    public void setRegex(String regex) {
        this.regex = regex;
    }

    public boolean isLength_validation() {
        return length_validation;
    }

    public void setLength_validation(boolean length_validation) {
        this.length_validation = length_validation;
    }

    public int getMin_length() {
        return min_length;
    }

    public void setMin_length(int min_length) {
        this.min_length = min_length;
    }

    public int getMax_length() {
        return max_length;
    }

    public void setMax_length(int max_length) {
        this.max_length = max_length;
    }

    public boolean isShow_on_registration_screen() {
        return show_on_registration_screen;
    }

    public void setShow_on_registration_screen(boolean show_on_registration_screen) {
        this.show_on_registration_screen = show_on_registration_screen;
    }

    public boolean isShow_on_edit_profile_screen() {
        return show_on_edit_profile_screen;
    }

    public void setShow_on_edit_profile_screen(boolean show_on_edit_profile_screen) {
        this.show_on_edit_profile_screen = show_on_edit_profile_screen;
    }

    public boolean isMandatory_on_registration_screen() {
        return mandatory_on_registration_screen;
    }

    public void setMandatory_on_registration_screen(boolean mandatory_on_registration_screen) {
        this.mandatory_on_registration_screen = mandatory_on_registration_screen;
    }

    public boolean isMandatory_on_edit_profile_screen() {
        return mandatory_on_edit_profile_screen;
    }

    /**
     * Uses the registration-screen flag when registrationScreen is true and the edit-profile flag
     * otherwise; isShowOnScreen below makes the same choice for visibility.
     */
    public boolean isMandatoryField(boolean registrationScreen) {
        return registrationScreen ? mandatory_on_registration_screen : mandatory_on_edit_profile_screen;
    }

    public boolean isShowOnScreen(boolean registrationScreen){
        return registrationScreen?show_on_registration_screen:show_on_edit_profile_screen;
    }

    public void setMandatory_on_edit_profile_screen(boolean mandatory_on_edit_profile_screen) {
        this.mandatory_on_edit_profile_screen = mandatory_on_edit_profile_screen;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public List<DropDownItem> getOptions() {
        return options;
    }

    /**
     * Sets the selection state of each option at an index in list and leaves all other options
     * untouched. Indexes often come from getSelctedValueIndexList, which turns labels into
     * indexes. Example: with three options and list {0, 5}, only option 0 changes, because index 5
     * fails the size check.
     */
    public void updateOptionsListwithSelction(Set<Integer> list, boolean state) {

        for (Integer val : list) {
            if (options != null && options.size() > val)
                options.get(val).setSelected(state);
        }
    }

    /**
     * Clears the selection flag on every option; a null options list is left as it is.
     */
    public void resetOptions() {
        if (options != null) {
            for (DropDownItem dropDownItem : options) {
                dropDownItem.setSelected(false);
            }
        }
    }

    /**
     * Returns the index of the first option whose label equals label, or -1 when none matches or
     * options is null. Example: with labels ["Red", "Blue"], "Blue" gives 1 and "Green" gives -1.
     * label must be non-null, because equals is called on it.
     */
    public int getSelctedValueIndex(String label) {
        if (options != null) {
            for (int i = 0; i < options.size(); i++) {
                if (label.equals(options.get(i).getLabel())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Uses the same first-match search as getSelctedValueIndex, but returns the option itself, or
     * null when nothing matches.
     */
    public DropDownItem getSelctedOptionItem(String label) {
        if (options != null) {
            for (int i = 0; i < options.size(); i++) {
                if (label.equals(options.get(i).getLabel())) {
                    return options.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Collects the index of each option whose label is in list. The result is a set, so a label
     * repeated in list adds no extra entry, and labels with no matching option are ignored.
     */
    public Set<Integer> getSelctedValueIndexList(List<String> list) {
        Set<Integer> selectedList = new HashSet<>();
        if (options != null) {
            for (int i = 0; i < options.size(); i++) {
                if (list.contains(options.get(i).getLabel())) {
                    selectedList.add(i);
                }
            }
        }
        return selectedList;
    }

    /**
     * Turns selected labels into option values, in the order of options rather than the order of
     * list. Example: options (label Red, value r) and (label Blue, value b) with list ["Blue",
     * "Red"] give ["r", "b"].
     */
    public List<String> getSelctedValueNameList(List<String> list) {
        List<String> selectedList = new ArrayList<>();
        if (options != null) {
            for (int i = 0; i < options.size(); i++) {
                if (list.contains(options.get(i).getLabel())) {
                    selectedList.add(options.get(i).getValue());
                }
            }
        }
        return selectedList;
    }

    public void setOptions(List<DropDownItem> options) {
        this.options = options;
    }

    public boolean isShow_on_profile() {
        return show_on_profile;
    }

    public void setShow_on_profile(boolean show_on_profile) {
        this.show_on_profile = show_on_profile;
    }

    public boolean isExposed_to_others() {
        return exposed_to_others;
    }

    public void setExposed_to_others(boolean exposed_to_others) {
        this.exposed_to_others = exposed_to_others;
    }

    public int getMax_text_box() {
        return max_text_box;
    }

    public void setMax_text_box(int max_text_box) {
        this.max_text_box = max_text_box;
    }

    public String getStringValue() {
        return stringValue;
    }

    public void setStringValue(String stringValue) {
        this.stringValue = stringValue;
    }

    public boolean isBooleanValue() {
        return booleanValue;
    }

    public void setBooleanValue(boolean booleanValue) {
        this.booleanValue = booleanValue;
    }

    public List<String> getStringValueArray() {
        return stringValueArray;
    }

    public void setStringValueArray(List<String> stringValueArray) {
        this.stringValueArray = stringValueArray;
    }


    /**
     * Update Value based on fields
     *
     * @param dataJson
     */
    public void setValue(JSONObject dataJson) {
        // Only the value field that matches field_type is written, and the other two keep whatever
        // they held before. Code 8 (VIEW_TYPE_DATE_PICKER) and any other code match no case, so
        // nothing is stored for them.
        switch (field_type) {
            case 0://VIEW_TYPE_TEXTBOX
                // optString does not throw on a missing key, so a text value is always set; when
                // the key is absent, it is optString's default.
                setStringValue(dataJson.optString(key));
                break;
            case 1://VIEW_TYPE_MULTIPLE_TEXTBOX
                try {
                    // getJSONArray throws JSONException when key is missing or its value is not an
                    // array.
                    JSONArray tempArray = dataJson.getJSONArray(key);
                    List<String> arrlist = new ArrayList<>();
                    for (int ind = 0; ind < tempArray.length(); ind++) {
                        arrlist.add(tempArray.getString(ind));
                    }
                    setStringValueArray(arrlist);
                } catch (JSONException e) {
                    // On failure the partly built list is dropped and stringValueArray keeps its
                    // earlier value; codes 4 and 7 behave the same way.
                    e.printStackTrace();
                }

                break;
            case 2://VIEW_TYPE_TEXTAREA
                setStringValue(dataJson.optString(key));
                break;
            case 3://VIEW_TYPE_DROPDOWN
                setStringValue(dataJson.optString(key));
                break;
            case 4://VIEW_TYPE_MULTISELECT_DROPDOWN
                try {
                    JSONArray tempArray = dataJson.getJSONArray(key);
                    List<String> arrlist = new ArrayList<>();
                    for (int ind = 0; ind < tempArray.length(); ind++) {
                        arrlist.add(tempArray.getString(ind));
                    }
                    setStringValueArray(arrlist);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 5://VIEW_TYPE_RADIOBUTTON
                setStringValue(dataJson.optString(key));
                break;
            case 6://VIEW_TYPE_SINGLE_CHECKBOX
                // optBoolean gives false when the key is missing.
                setBooleanValue(dataJson.optBoolean(key));
                break;
            case 7://VIEW_TYPE_MULTIPLE_CHECKBOX
                try {
                    JSONArray tempArray = dataJson.getJSONArray(key);
                    List<String> arrlist = new ArrayList<>();
                    for (int ind = 0; ind < tempArray.length(); ind++) {
                        arrlist.add(tempArray.getString(ind));
                    }
                    setStringValueArray(arrlist);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }


    @Override
    public int compareTo(DynamicProfileFields other) {

        // Compares positions directly instead of subtracting them, so extreme values cannot
        // overflow. Equal positions return 0, so a stable sort such as Collections.sort keeps such
        // fields in their incoming order.
        if (this.position < other.position) {
            return -1;
        } else if (this.position == other.position) {
            return 0;
        } else {
            return 1;
        }
    }

    public Object getFilledValue() {
        return filledValue;
    }

    public void setFilledValue(Object filledValue) {
        this.filledValue = filledValue;
    }

    public String getProfile_label() {
        // Falls back to name when StringUtils.isBlank reports profile_label as blank.
        if (!StringUtils.isBlank(profile_label)) {
            return profile_label;
        } else {
            return name;
        }
    }

    public void setProfile_label(String profile_label) {
        this.profile_label = profile_label;
    }

    public String getError_message() {
        return error_message;
    }

    public void setError_message(String error_message) {
        this.error_message = error_message;
    }

    public boolean is_read_only() {
        return is_read_only;
    }
    
    public boolean is_read_onlyKeys() {
        // Treats a field as read-only when it is shown on the registration screen but not on the
        // edit-profile screen, even if is_read_only is false; in every other case the stored flag
        // decides.
        if (show_on_registration_screen && !show_on_edit_profile_screen){
            return true;
        }
        return is_read_only;
    }

    public void setIs_read_only(boolean is_read_only) {
        this.is_read_only = is_read_only;
    }

    /**
     * A user's own profile follows show_on_profile, while other users' views follow
     * exposed_to_others.
     */
    public boolean isShowOnProfile(boolean isOwnProfile) {
        return isOwnProfile ? show_on_profile : exposed_to_others;
    }

    public int getNumber_of_required_multi_text_field() {
        return number_of_required_multi_text_field;
    }

    public void setNumber_of_required_multi_text_field(int number_of_required_multi_text_field) {
        this.number_of_required_multi_text_field = number_of_required_multi_text_field;
    }

    /**
     * Each constant's ordinal equals the field_type code noted above it, which is the same number
     * used in setValue's switch.
     */
    public enum dynamicFieldType {
        // 0
        VIEW_TYPE_TEXTBOX,

        // 1
        VIEW_TYPE_MULTIPLE_TEXTBOX,

        //2
        VIEW_TYPE_TEXTAREA,

        //3
        VIEW_TYPE_DROPDOWN,

        //4
        VIEW_TYPE_MULTISELECT_DROPDOWN,


        //5
        VIEW_TYPE_RADIOBUTTON,

        //6
        VIEW_TYPE_SINGLE_CHECKBOX,

        //7
        VIEW_TYPE_MULTIPLE_CHECKBOX,

        //8
        VIEW_TYPE_DATE_PICKER
    }
}
