/*
 * Lets the user crop an image and returns the saved crop to the calling activity. onCreate reads a
 * "typeUri" string array from the launching intent, sets crop limits from its flags, and loads the
 * file at index 1 into the crop view. The crop button starts CropImageTask. Its onPreExecute takes
 * the cropped bitmap on the UI thread, doInBackground writes it to a file, and onPostExecute
 * returns that file's path and finishes. The back arrow and the back key finish without cropping
 * and return the launching intent.
 */
package com.obvomex.ObvoMex.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.theartofdev.edmodo.cropper.CropImageView;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ui.fragment.dialog.ProgressDialogFragment;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.StringUtils;

import java.io.File;

public class ImageCropActivity extends FragmentActivity {
    public static final String RESULT_CROP_WIDTH = "result_crop_width";
    public static final String RESULT_CROP_HEIGHT = "result_crop_height";

    private CropImageView mCropView;
    private Bitmap croppedImage;
    /**
     * Launch array: index 1 holds the source path, and an optional index 2 holds the destination
     * path for the crop.
     */
    String[] arr;
    View loaderView;
    boolean isDirectlyCalled = false;

    private String selectedHashTag;
    private int selectedItemId;

    private ProgressDialogFragment mProgressDialogFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_crop);
        loaderView = findViewById(R.id.loaderView);

        AppUtils.changeHeaderBackgroundFromApi(this, findViewById(R.id.top_bar));
        AppUtils.changeHeaderImageViewTintColor(this, (ImageView) findViewById(R.id.imgBack));
        AppUtils.setTextColorOnToggle(this,findViewById(R.id.btnCrop));
        AppUtils.setTextColorOnToggle(this,findViewById(R.id.tvTitle));
        AppUtils.setProgressColor(this, this, com.obvomex.RevoltSummit.R.id.progressbar);

        arr = getIntent().getStringArrayExtra("typeUri");
        isDirectlyCalled = getIntent().getBooleanExtra("isDirectCalled",false);
        boolean isProfileThumb= getIntent().getBooleanExtra("isProfileThumb",false);
        boolean isProfileBackground= getIntent().getBooleanExtra("isProfileBackground",false);
        int cropWidth = getIntent().getIntExtra(RESULT_CROP_WIDTH,-1);
        int cropHeight = getIntent().getIntExtra(RESULT_CROP_HEIGHT,-1);
        mCropView = findViewById(R.id.cropImageView);
        // Profile thumbnails are square with at least 350 by 350 pixels, while backgrounds keep a
        // 480:184 ratio. Supplying both custom sizes only sets the minimum width, with the minimum
        // height fixed at 100.
        if(isProfileThumb){
            mCropView.setCropShape(CropImageView.CropShape.RECTANGLE);
            mCropView.setMinCropResultSize(350,350);
            mCropView.setAspectRatio(1,1);
        }else if(isProfileBackground){
            mCropView.setCropShape(CropImageView.CropShape.RECTANGLE);
            mCropView.setMinCropResultSize(480,184);
            mCropView.setAspectRatio(480,184);
        }else if(cropHeight!=-1 && cropWidth!=-1){
            mCropView.setCropShape(CropImageView.CropShape.RECTANGLE);
            mCropView.setMinCropResultSize(cropWidth,100);
        }else{
            mCropView.setCropShape(CropImageView.CropShape.RECTANGLE);
            mCropView.setMinCropResultSize(480,100);
        }

        mCropView.setScaleType(CropImageView.ScaleType.FIT_CENTER);
        mCropView.setAutoZoomEnabled(true);
        mCropView.setShowProgressBar(true);

        // Without a non-blank source path the activity finishes at once and sets no result.
        if(arr!=null && arr.length!=0 &&
                !StringUtils.isBlank(arr[1])){

            String uri = arr[1];
            // Paths prefixed with "/name" are relative to the external storage root
            if (uri.startsWith("/name/")) {
                // The substring keeps the slash, so "/name/pics/a.jpg" becomes the external
                // storage root followed by "/pics/a.jpg".
                uri = Environment.getExternalStorageDirectory().getPath() + uri.substring("/name".length());
            }
            mCropView.setImageUriAsync(Uri.fromFile(new File(uri)));
            TextView btnCrop = findViewById(R.id.btnCrop);
            ImageView imgBack = findViewById(R.id.imgBack);
            selectedHashTag = getIntent().getStringExtra("intent_key_hashtag");
            selectedItemId = getIntent().getIntExtra("intent_key_overlay_id",-1);

            imgBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Direct callers get a cancel with empty extras. Other callers get their own
                    // launching intent back as RESULT_OK, so their original extras come back
                    // unchanged.
                    if(isDirectlyCalled)
                        setResult(RESULT_CANCELED, new Intent());
                    else{
                        Intent mIntent = getIntent();
                        setResult(RESULT_OK,mIntent);
                    }
                    finish();
                }
            });
            btnCrop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new CropImageTask().execute();

                }
            });

        }else{
            finish();
        }


    }

    /**
     * Unlike the back arrow, this returns RESULT_OK with the launching intent even when
     * isDirectlyCalled is set.
     */
    @Override
    public void onBackPressed() {
        Intent mIntent = getIntent();
        setResult(RESULT_OK,mIntent);
        finish();
        super.onBackPressed();
    }

    private class CropImageTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... voids) {
            // Default output is croppedImage.png in the external storage root. A third array entry
            // that is not blank replaces it, after the same "/name" prefix expansion used for the
            // source.
            File croppedFile = Environment.getExternalStorageDirectory().getAbsoluteFile();
            File file = new File(croppedFile, "croppedImage.png");
            if (arr.length == 3 && !StringUtils.isBlank(arr[2])) {
                String uri = arr[2];
                if (uri.startsWith("/name/")) {
                    uri = Environment.getExternalStorageDirectory().getPath() + uri.substring("/name".length());
                }

                file = new File(uri);
            }
            // A null bitmap produces a null path, which onPostExecute turns into RESULT_CANCELED.
            if (croppedImage != null) {
                AppUtils.saveBitmapToDevice(croppedImage, file);
                return file.getAbsolutePath();
            } else {
                return null;
            }

        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loaderView.setVisibility(View.VISIBLE);
            loaderView.bringToFront();
            // The crop is taken here, on the UI thread, before the background step starts, so
            // doInBackground only has to write the file.
            croppedImage = mCropView.getCroppedImage();
        }

        @Override
        protected void onPostExecute(String path) {
            if (!StringUtils.isBlank(path)) {
                Intent intent = new Intent();
                // The result array repeats the input layout, with a type label at index 0 and the
                // path at index 1. The caller can therefore read it with the same "typeUri" key.
                String arr[] = {"Image", path};
                intent.putExtra("typeUri", arr);
                intent.putExtra("intent_key_hashtag",selectedHashTag);
                intent.putExtra("intent_key_overlay_id",selectedItemId);

                setResult(RESULT_OK, intent);
                // This does nothing unless a progress fragment is held. The loader view stays
                // visible until finish.
                dismissProgressDialog();
                finish();

            } else{
                if(isDirectlyCalled)
                    setResult(RESULT_CANCELED, new Intent());
                else{
                    setResult(RESULT_CANCELED,new Intent());
                }
                dismissProgressDialog();
                finish();
            }

        }
    }
    /**
     * A second call reuses the existing fragment and only updates its message instead of stacking
     * another dialog.
     */
    public final synchronized void showProgressDialog(int stringResId) {
        if (null == mProgressDialogFragment) {
            mProgressDialogFragment = ProgressDialogFragment.show(this, stringResId);
        } else {
            mProgressDialogFragment.showUpdate(stringResId);
        }
    }
    public final synchronized void dismissProgressDialog() {
        if (null != mProgressDialogFragment) {
            // The reference is cleared only when the dismissal succeeds, so a failed attempt can
            // be retried later.
            if (mProgressDialogFragment.attemptDismiss()) {
                mProgressDialogFragment = null;
            }
        }
    }

}
