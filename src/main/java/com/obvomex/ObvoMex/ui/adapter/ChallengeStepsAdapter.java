/*
 * Lists the steps of a challenge, one row per step, showing its number, title, caption, optional
 * image and the controls for that step's type. Each control on an incomplete step becomes visible
 * or hidden according to the type string: check-in, scan and AR get the action button, share types
 * get a share button, and code types get a code field with a submit button. Every click, from the
 * row, the action, the call-to-action or the submit button, goes through redirectToSubItemClick
 * with the clicked view, the step and its position. The caller tells the clicks apart by the view.
 * The submit button first copies the typed code into the step.
 */
package com.obvomex.ObvoMex.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.obvomex.ChallengeStep;
import com.obvomex.ObvoMex.data.loader.BaseListAdapter;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ImageHelper;
import com.obvomex.ObvoMex.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class ChallengeStepsAdapter extends BaseListAdapter<ChallengeStep> {

	public ChallengeStepsAdapter(Context context) {
		super(context);
	}

	/**
	 * Copies the items into a new list in adapter order; the list is empty when the adapter is.
	 */
	public List<ChallengeStep> getAll() {
		List<ChallengeStep> steps = new ArrayList<>();
		for (int cnt = 0; cnt < getCount(); cnt++) {
			steps.add(getItem(cnt));
		}
		return steps;
	}

	/**
	 * Linear search by id that returns the first match and throws a RuntimeException when no step
	 * has that id, so callers must pass an id that is present.
	 */
	public ChallengeStep getChallengeStepById(int challengeStepId) {
		for (int cnt = 0; cnt < getCount(); cnt++) {
			ChallengeStep step = getItem(cnt);
			if (step.getId() == challengeStepId) {
				return step;
			}
		}
		throw new RuntimeException("no challengestep found");
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = View.inflate(getContext(), R.layout.item_challenge_step, null);
			vh = new ViewHolder(convertView);
			// The primary CMS color is applied to the button text and outlines only when the row
			// is inflated; recycled rows keep it.
			vh.btnSubmitChallengeCode.setTextColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
			AppUtils.changeDrawableStrokColor(getContext(), vh.btnSubmitChallengeCode.getBackground());
			vh.btnAction.setTextColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
			AppUtils.changeDrawableStrokColor(getContext(), vh.btnAction.getBackground());
			vh.btnCallToAction.setTextColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
			AppUtils.changeDrawableStrokColor(getContext(), vh.btnCallToAction.getBackground());
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		// A final copy of the holder so the listeners below can reach its views.
		final ViewHolder vh1 = vh;
		final ChallengeStep challengeStep = getItem(position);

		// Steps are numbered from one: position 0 shows "1".
		vh.tvStepNumber.setText(getContext().getString(R.string.text_challenge_step_number, position + 1 + ""));
		vh.tvStepTitle.setText(challengeStep.getTitle());
		vh.tvStepCaption.setText(challengeStep.getCaption());
		// Shows the code last stored on the step, which the submit button below writes, so a
		// recycled row shows this step's code and not the previous one.
		vh.tvChallengeCode.setText(challengeStep.getProvidedChallengeCode());
        vh.tvChallengeCode.getBackground().setColorFilter(AppUtils.getObvomexPrimaryColorCms(getContext()), PorterDuff.Mode.SRC_ATOP);
        AppUtils.changeEditTextCursor(getContext(), vh.tvChallengeCode);

		// The call-to-action button appears only for steps with a non-blank URL.
		if (!StringUtils.isBlank(challengeStep.getUrl())) {
			vh.btnCallToAction.setVisibility(View.VISIBLE);
			vh.btnCallToAction.setText(challengeStep.getCallToAction());
			vh.btnCallToAction.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					redirectToSubItemClick(v, challengeStep, position);
				}
			});
		} else {
			vh.btnCallToAction.setVisibility(View.GONE);
		}

		vh.btnAction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				redirectToSubItemClick(v, challengeStep, position);
			}
		});

		// Completed steps and any other type hide the action button; for AR steps the label comes
		// from the step itself.
		if (!challengeStep.isCompleted() && challengeStep.getType().equals("Geolocation")) {
			vh.btnAction.setVisibility(View.VISIBLE);
			vh.btnAction.setText(getContext().getString(R.string.text_checkin));
		} else if (!challengeStep.isCompleted() && challengeStep.getType().equals("Scan")) {
			vh.btnAction.setVisibility(View.VISIBLE);
			vh.btnAction.setText(getContext().getString(R.string.text_scan_barcode));
		} else if (!challengeStep.isCompleted() && challengeStep.getType().equals("AugmentedReality")) {
			vh.btnAction.setVisibility(View.VISIBLE);
			vh.btnAction.setText(challengeStep.getAr_cta_wording());
		} else {
			vh.btnAction.setVisibility(View.GONE);
		}

		vh.tvStepCompleted.setTextColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
		// Both status labels are reset before the check so a recycled row does not keep an old
		// state; tvStepNotCompleted stays hidden here in every case.
		vh.tvStepCompleted.setVisibility(View.GONE);
		vh.tvStepNotCompleted.setVisibility(View.GONE);

		if (challengeStep.isCompleted()) {
			vh.tvStepCompleted.setVisibility(View.VISIBLE);
		}

		// Hidden first so only the share and code branches below can show the code area.
		vh.challengeCodeLayout.setVisibility(View.GONE);

		// Share steps reuse the code area for the submit button but hide the text field; code
		// steps make the field visible again for a recycled row.
		if (!challengeStep.isCompleted() && challengeStep.getType().equals("FacebookShare")) {
			vh.btnSubmitChallengeCode.setVisibility(View.VISIBLE);
			vh.challengeCodeLayout.setVisibility(View.VISIBLE);
			vh.tvChallengeCode.setVisibility(View.GONE);
			vh.btnSubmitChallengeCode.setText(getContext().getString(R.string.text_share_on_fb));
		} else if (!challengeStep.isCompleted() && challengeStep.getType().equals("TwitterShare")) {
			vh.btnSubmitChallengeCode.setVisibility(View.VISIBLE);
			vh.challengeCodeLayout.setVisibility(View.VISIBLE);
			vh.tvChallengeCode.setVisibility(View.GONE);
			vh.btnSubmitChallengeCode.setText(getContext().getString(R.string.text_share_on_twitter));
		}

        // Code steps show the code area with the code field and the submit button.
        if(!challengeStep.isCompleted() && (challengeStep.getType().equals("MultipleUseCode") || challengeStep.getType().equals("SingleUseCode"))){
            vh.challengeCodeLayout.setVisibility(View.VISIBLE);
            vh.tvChallengeCode.setVisibility(View.VISIBLE);
            vh.btnSubmitChallengeCode.setVisibility(View.VISIBLE);
            vh.btnSubmitChallengeCode.setText(getContext().getString(R.string.text_challenge_submit_code));
        }

		// Tapping anywhere on the step area is forwarded too, with the layout as the clicked view.
		vh.challengeStepLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				redirectToSubItemClick(v, challengeStep, position);
			}
		});

		vh.btnSubmitChallengeCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The typed text is stored on the step before forwarding, so the click handler
				// reads the code from the step.
				challengeStep.setProvidedChallengeCode(vh1.tvChallengeCode.getText().toString());
				redirectToSubItemClick(v, challengeStep, position);
			}
		});

		// An image is loaded only when the images object, the image and a non-blank original URL
		// are all present; otherwise the image and spinner are hidden.
		if (challengeStep.getImages() != null && challengeStep.getImages().getImage() != null && !StringUtils.isBlank(challengeStep.getImages().getImage().getOriginalUrl())) {
			ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String s, View view) {
				   	// The spinner is tinted and shown while the load runs; on failure or cancel
				   	// the image view is hidden as well as the spinner.
				   	AppUtils.changeIndeterminateProgressColor(getContext(), vh1.pb);
					vh1.pb.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingFailed(String s, View view, FailReason failReason) {
					vh1.pb.setVisibility(View.GONE);
					vh1.ivStepImage.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingComplete(String s, View view, Bitmap bitmap) {
					vh1.pb.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingCancelled(String s, View view) {
					vh1.pb.setVisibility(View.GONE);
					vh1.ivStepImage.setVisibility(View.GONE);
				}
			};

			// Made visible before each load, because a failed load may have hidden it on this
			// recycled row.
			vh.ivStepImage.setVisibility(View.VISIBLE);
			ImageHelper.displayDefaultImageWithListener(challengeStep.getImages().getImage().getOriginalUrl(), vh.ivStepImage, imageLoadingListener);
		} else {
			vh.pb.setVisibility(View.GONE);
			vh.ivStepImage.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Cached views of one step row, looked up once per inflated row.
	 */
	private class ViewHolder {
		TextView tvStepNumber;
		TextView tvStepTitle;
		TextView tvStepCaption;
		TextView tvStepNotCompleted;
		TextView tvStepCompleted;
		View challengeCodeLayout;
		Button btnSubmitChallengeCode;
		ImageView ivStepImage;
		TextView tvChallengeCode;
		View challengeStepLayout;
		Button btnAction;
		Button btnCallToAction;
		ProgressBar pb;

		ViewHolder(View convertView) {
			tvStepNumber = (TextView) convertView.findViewById(R.id.tvStepNumber);
			tvStepTitle = (TextView) convertView.findViewById(R.id.tvStepTitle);
			tvStepCaption = (TextView) convertView.findViewById(R.id.tvStepCaption);
			tvStepNotCompleted = (TextView) convertView.findViewById(R.id.tvStepNotCompleted);
			tvStepCompleted = (TextView) convertView.findViewById(R.id.tvStepCompleted);
			challengeCodeLayout = convertView.findViewById(R.id.challengeCodeLayout);
			challengeStepLayout = convertView.findViewById(R.id.challengeStepLayout);
			btnSubmitChallengeCode = (Button) convertView.findViewById(R.id.btnSubmitChallengeCode);
			ivStepImage = (ImageView) convertView.findViewById(R.id.ivStepImage);
			tvChallengeCode = (TextView) convertView.findViewById(R.id.tvChallengeCode);
			btnAction = (Button) convertView.findViewById(R.id.btnAction);
			btnCallToAction = (Button) convertView.findViewById(R.id.btnCallToAction);
			pb = (ProgressBar) convertView.findViewById(R.id.pbImageLoading_challengeStep);
		}
	}

}
