/*
 * Builds a labelled, growable list of text fields: a vertical container of rows, each an EditText
 * with a remove icon, plus an add-more button that appends rows up to noOfEditText. Every row is
 * created by addMoreEditTextView, which applies the current hint, number input and length limit,
 * so those settings affect only rows created after they change. The constructors that take an
 * AttributeSet create the first row before any setter can run. Add-more and remove clicks both
 * refresh the button's alpha, and getText reads the rows back in order, skipping blank ones.
 */
package com.obvomex.ObvoMex.ui.custom;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MultiPleTextView extends LinearLayout {

	LayoutInflater inflater = null;
	private Context mContext;
	private LinearLayout editTextLayout;
	private TextView tvLabel;
	private TextView addMoreTextView;
	private View editTextView;
	private String hintText = "";
	/**
	 * Maximum row count, 5 by default; the add-more click handler and setFilledValues enforce it,
	 * while addMoreEditTextView itself does not.
	 */
	private int noOfEditText = 5;
	private List<String> stringList = new ArrayList<>();
	private boolean isNumberValidation, isLengthValidation;
	private int maxLength, minLength;

	public MultiPleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initViews();
	}
	
	public MultiPleTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		initViews();
	}
	
	public MultiPleTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		this.mContext = context;
		initViews();
	}
	
	public MultiPleTextView(Context context, boolean isNumberValidation,boolean isLengthValidation,int maxLength, int minLength,String hintText) {
		super(context);
		this.mContext = context;
		this.isNumberValidation = isNumberValidation;
		this.isLengthValidation = isLengthValidation;
		this.maxLength = maxLength;
		this.minLength = minLength;
		this.hintText = hintText;
		initViews();
	}

	void initViews() {
		inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.multiple_text_view, this, true);
		editTextLayout = (LinearLayout) findViewById(R.id.edit_text_layout);
		tvLabel = (TextView) this.findViewById(R.id.multiple_text_view_lable);
		addMoreTextView = (TextView) this.findViewById(R.id.multiple_text_view_add_more);
		addMoreTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			// With the default limit of 5 and five rows present, the click is ignored;
			// setAlphaOfAddMoreButton has already dimmed the button.
			if (editTextLayout.getChildCount() >= noOfEditText) {
					return;
				}
				addMoreEditTextView(null, true);
				setAlphaOfAddMoreButton();
			}
		});

		addMoreEditTextView(null, false);
	}

	public void setLabel(String label) {
		if (!StringUtils.isBlank(label)) {
			tvLabel.setText(label);
		}
	}

	public void setFilledValues(List<String> data) {
		// Existing rows are discarded first, and an empty list leaves no rows at all, not even the
		// first row that has no remove icon.
		editTextLayout.removeAllViews();
		for (int i = 0; i < data.size(); i++) {
			String text = data.get(i);
			// Entries beyond the limit are dropped; for example, seven values with the default
			// limit fill five rows.
			if (i >= noOfEditText) {
				break;
			}
			addMoreEditTextView(text,false);
		}
		setAlphaOfAddMoreButton();
	}

	public void addMoreEditTextView(String textToFill,boolean askFocusButton) {

		View multipleTextView = inflater.inflate(R.layout.edit_text_with_minus_icon,null, false);
		// The tag is the 1-based position at creation time and is not renumbered when earlier rows
		// are removed, so only a row added to an empty container gets tag 1.
		multipleTextView.setTag(editTextLayout.getChildCount() + 1);

		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParam.setMargins(0, AppUtils.dpToPx(mContext, 4), 0, 0);
		multipleTextView.setLayoutParams(layoutParam);

		ImageView closeEditText = (ImageView) multipleTextView.findViewById(R.id.close_edit_text);
		EditText editText = (EditText) multipleTextView.findViewById(R.id.multiple_text_view_et);
		if(!StringUtils.isBlank(hintText)) {
			editText.setHint(hintText);
		}

		if(!StringUtils.isBlank(textToFill)){
			editText.setText(textToFill);
		}

		editText.getBackground().setColorFilter(AppUtils.getObvomexPrimaryColorCms(mContext),
				PorterDuff.Mode.SRC_ATOP);
				
		// The remove icon carries its own row so that removeEditTextView can find which child to
		// drop.
		closeEditText.setTag(multipleTextView);

		if(isNumberValidation){
			editText.setInputType(InputType.TYPE_CLASS_NUMBER);
		}


		// minLength is used only in this check; for example, max 10 with min 3 installs a
		// 10-character filter, while max 0, or a max below the min, installs none.
		if(isLengthValidation && maxLength > 0 && maxLength >= minLength) {
			editText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxLength)});
		}

		// the first field cannot be removed
		if(((Integer)multipleTextView.getTag()) == 1){
			closeEditText.setVisibility(GONE);
		}else{
			closeEditText.setVisibility(VISIBLE);
		}

		closeEditText.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				removeEditTextView(v);
				setAlphaOfAddMoreButton();
			}
		});

		editTextLayout.addView(multipleTextView, editTextLayout.getChildCount());

		// Only rows added from the add-more click ask for focus, so the first row and refilled
		// rows do not bring up the keyboard.
		if(editTextLayout.getChildCount() > 1 && askFocusButton){
			showKeyboard(editText);
		}
		editTextLayout.invalidate();
	}

	public void removeEditTextView(View view) {
		// Expects the remove icon, whose tag was set to its row in addMoreEditTextView.
		View parentView = (View) view.getTag();
		int index = editTextLayout.indexOfChild(parentView);

		editTextLayout.removeView(parentView);
		editTextLayout.invalidate();

	}

	public ArrayList<String> getText() {
		ArrayList<String> textList = new ArrayList<String>();
		if(editTextLayout !=null) {

			for (int i = 0; i < editTextLayout.getChildCount(); i++) {

				View view = editTextLayout.getChildAt(i);
				if (view != null) {
					EditText editText = view.findViewById(R.id.multiple_text_view_et);
					// Blank entries are skipped, so the returned list can be shorter than
					// getTotalEditText and its indices need not match row positions.
					if (editText != null && !StringUtils.isBlank(editText.getText().toString())) {
						textList.add(editText.getText().toString());
					}
				}
			}
		}

		return textList;
	}

	public void setHintText(String hintText) {
		this.hintText = hintText;
	}

	public void setNoOfEditText(int noOfEditText) {
		this.noOfEditText = noOfEditText;
	}
	public int getTotalEditText(){
		return editTextLayout.getChildCount();
	}
	/**
	 * At or above the limit the button is shown at half opacity; it stays clickable, but its
	 * handler returns early.
	 */
	public void setAlphaOfAddMoreButton(){
		if(editTextLayout.getChildCount() >= noOfEditText){
			addMoreTextView.setAlpha(0.5f);
		}else{
			addMoreTextView.setAlpha(1f);
		}
	}
	
	public LinearLayout getEditTextLayout (){
		return this.editTextLayout;
	}
	
	public void setEditTextLayout(LinearLayout layout){
		this.editTextLayout = layout;
	}

	public boolean isNumberValidation() {
		return isNumberValidation;
	}

	public void setNumberValidation(boolean numberValidation) {
		isNumberValidation = numberValidation;
	}

	public boolean isLengthValidation() {
		return isLengthValidation;
	}

	public void setLengthValidation(boolean lengthValidation) {
		isLengthValidation = lengthValidation;
	}

	public int getMaxLength() {
		return maxLength;
	}

	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}

	public void showKeyboard(final EditText editText) {
		editText.requestFocus();
		// Focus is requested at once, and the soft keyboard is requested 200 ms later through a
		// runnable posted on the field.
		editText.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager keyboard = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				keyboard.showSoftInput(editText, 0);
			}
		}, 200);
	}
}
