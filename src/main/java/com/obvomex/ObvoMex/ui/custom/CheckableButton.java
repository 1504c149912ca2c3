/*
 * Two-state control made of two ObvoMexButtons inflated from control_checkable_button, one shown
 * when checked and one when unchecked. setChecked makes exactly one of them visible. A click on
 * either inner button is forwarded to this layout's own click listener, so callers listen on the
 * CheckableButton and call toggle or setChecked themselves. Button texts come from XML attributes
 * or setters, and the unchecked button's background is tinted with the CMS primary color.
 */
package com.obvomex.ObvoMex.ui.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.LinearLayout;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.StringUtils;

public class CheckableButton extends LinearLayout implements View.OnClickListener, Checkable {
    private ObvoMexButton btnChecked;
    private ObvoMexButton btnUnChecked;
    private String checkedText;
    private String uncheckedText;
    private int uncheckedBackgroundColor;
    /**
     * Starts false, but until setChecked is first called the buttons show whatever visibility the
     * layout declares.
     */
    private boolean checked;

    /**
     * Every constructor runs init, so the inner buttons already exist and the new text applies
     * immediately.
     */
    public void setCheckedText(String checkedText) {
        this.checkedText = checkedText;
        if (btnChecked != null)
            btnChecked.setText(checkedText);
    }

    public void setUncheckedText(String uncheckedText) {
        this.uncheckedText = uncheckedText;
        if (btnUnChecked != null)
            btnUnChecked.setText(uncheckedText);
    }

    /**
     * setBackgroundColor replaces the background, whereas init only tints the existing background
     * with a color filter.
     */
    public void setUncheckedBackgroundColor(int uncheckedBackgroundColor) {
        this.uncheckedBackgroundColor = uncheckedBackgroundColor;
        if (btnUnChecked != null)
            btnUnChecked.setBackgroundColor(uncheckedBackgroundColor);
    }

    public CheckableButton(Context context) {
        super(context);
        init(null);
    }

    public CheckableButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public CheckableButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CheckableButton);
            // The indices must match the attribute order in the CheckableButton styleable: 0 is
            // the checked text, 1 the color string and 2 the unchecked text.
            checkedText = typedArray.getString(0);
            uncheckedText = typedArray.getString(2);
            String uncheckedColor = typedArray.getString(1);
            // Color.parseColor accepts strings such as "#FF0000" and throws
            // IllegalArgumentException for text it cannot parse; blank values are skipped.
            if (!StringUtils.isBlank(uncheckedColor))
                uncheckedBackgroundColor = Color.parseColor(uncheckedColor);
            // recycle hands the TypedArray back, so it must not be read after this line.
            typedArray.recycle();
        }
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.control_checkable_button, this);
        btnUnChecked = (ObvoMexButton) findViewById(R.id.btnUnchecked);
        btnChecked = (ObvoMexButton) findViewById(R.id.btnChecked);
        btnUnChecked.setText(uncheckedText);
        btnChecked.setText(checkedText);
        // This overwrites any color parsed from XML above, so the CMS primary color is what tints
        // the button at creation.
        uncheckedBackgroundColor = AppUtils.getObvomexPrimaryColorCms(getContext());
        // SRC_ATOP paints the color over the drawable's opaque pixels and keeps its shape.
        btnUnChecked.getBackground().setColorFilter(uncheckedBackgroundColor, PorterDuff.Mode.SRC_ATOP);
        btnUnChecked.setOnClickListener(this);
        btnChecked.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // callOnClick runs the OnClickListener set on this layout, if there is one; without it the
        // tap does nothing.
        super.callOnClick();
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        if (checked) {
            btnChecked.setVisibility(VISIBLE);
            btnUnChecked.setVisibility(GONE);
        } else {
            btnChecked.setVisibility(GONE);
            btnUnChecked.setVisibility(VISIBLE);
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        // Flips the flag and updates the visible buttons through setChecked.
        setChecked(!checked);
    }

    /**
     * Only the height changes and widths are kept. Setting the params again makes each button lay
     * itself out anew.
     */
    public void setBtnHeightMatchParent() {
        if (btnChecked != null) {
            ViewGroup.LayoutParams params = btnChecked.getLayoutParams();
            params.height = LayoutParams.MATCH_PARENT;
            btnChecked.setLayoutParams(params);
        }
        if (btnUnChecked != null) {
            // Each button keeps its own params object.
            ViewGroup.LayoutParams params = btnUnChecked.getLayoutParams();
            params.height = LayoutParams.MATCH_PARENT;
            btnUnChecked.setLayoutParams(params);
        }
    }
}
