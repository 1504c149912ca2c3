package com.obvomex.ObvoMex.api.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * One choice of a drop-down list (a country, a state, a profile-field option): the label is the
 * code that is sent, the value is the text that is shown. It also carries the value filled into a
 * profile field, for validation. Items sort by value, ignoring case, and
 * are equal when label and value are, so the selection state does not change a map lookup.
 */
public class DropDownItem extends Response implements Comparable<DropDownItem> {

    @SerializedName("label")
    private String label;
    @SerializedName("value")
    private String value;

    private boolean selected;
    private int position;
    private transient Object filledValue;

    public DropDownItem() {
    }

    /**
     * A choice with its label and shown value. When a profile field's text is wrapped this way,
     * the label is that text, and it is also the filled value.
     */
    public DropDownItem(String label, String value) {
        this.label = label;
        this.value = value;
        this.filledValue = label;
    }

    /**
     * The value a user filled into a profile field (text, a list of keys or a check state), under
     * the field's key.
     */
    public DropDownItem(Object filledValue, String key) {
        this.filledValue = filledValue;
        this.label = key;
    }

    public DropDownItem(String label, String value, boolean selected) {
        this(label, value);
        this.selected = selected;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    public Object getFilledValue() {
        return filledValue;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Toggles the selection, as a tap on the item's row does.
     */
    public void setSelectedValve() {
        selected = !selected;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public int compareTo(DropDownItem other) {
        String mine = value == null ? "" : value;
        String theirs = other.value == null ? "" : other.value;
        return mine.compareToIgnoreCase(theirs);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DropDownItem)) {
            return false;
        }
        DropDownItem other = (DropDownItem) o;
        return (label == null ? other.label == null : label.equals(other.label))
                && (value == null ? other.value == null : value.equals(other.value));
    }

    @Override
    public int hashCode() {
        return 31 * (label == null ? 0 : label.hashCode()) + (value == null ? 0 : value.hashCode());
    }
}
