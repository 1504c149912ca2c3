/*
 * Lets the user preview a photo from a file path under a fixed set of GPU filters and save the
 * result as a JPEG, returning its path to the caller. onCreate reads the path, decodes and
 * EXIF-rotates the bitmap, and sizes the preview to the screen width. It then builds a pipeline in
 * which the image input feeds the screen endpoint and every filter also targets that endpoint. A
 * horizontal thumbnail list, filled after onCreate, calls onThumbnailClick, which rewires the
 * input to feed either the screen directly or one filter. The Done button saves the pipeline's
 * captured bitmap and returns RESULT_OK with the path under IMAGE_PATH, while the back paths
 * return RESULT_CANCELED.
 */
package com.obvomex.ObvoMex.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kiwitech.framework.FastImageProcessingPipeline;
import com.kiwitech.framework.FastImageProcessingView;
import com.kiwitech.framework.filter.BasicFilter;
import com.kiwitech.framework.filter.colour.AmatorkaFilter;
import com.kiwitech.framework.filter.colour.ColourInvertFilter;
import com.kiwitech.framework.filter.colour.ColourMatrixFilter;
import com.kiwitech.framework.filter.colour.ContrastFilter;
import com.kiwitech.framework.filter.colour.FalseColourFilter;
import com.kiwitech.framework.filter.colour.GammaFilter;
import com.kiwitech.framework.filter.colour.GreyScaleFilter;
import com.kiwitech.framework.filter.colour.HazeFilter;
import com.kiwitech.framework.filter.colour.HighlightShadowFilter;
import com.kiwitech.framework.filter.colour.LevelsFilter;
import com.kiwitech.framework.filter.colour.LookupFilter;
import com.kiwitech.framework.filter.colour.MissEtikateFilter;
import com.kiwitech.framework.filter.colour.MonochromeFilter;
import com.kiwitech.framework.filter.colour.RGBFilter;
import com.kiwitech.framework.filter.colour.SepiaFilter;
import com.kiwitech.framework.filter.colour.SoftEleganceFilter;
import com.kiwitech.framework.filter.effect.EmbossFilter;
import com.kiwitech.framework.filter.effect.SmoothToonFilter;
import com.kiwitech.framework.filter.processing.BoxBlurFilter;
import com.kiwitech.framework.filter.processing.ConvolutionFilter;
import com.kiwitech.framework.filter.processing.SharpenFilter;
import com.kiwitech.framework.filter.processing.SobelEdgeDetectionFilter;
import com.kiwitech.framework.input.GLTextureOutputRenderer;
import com.kiwitech.framework.input.ImageResourceInput;
import com.kiwitech.framework.output.ScreenEndpoint;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.picker.ImagePicker;
import com.obvomex.ObvoMex.picker.photo_editing.ThumbnailCallback;
import com.obvomex.ObvoMex.picker.photo_editing.ThumbnailItem;
import com.obvomex.ObvoMex.picker.photo_editing.ThumbnailsAdapter;
import com.obvomex.ObvoMex.picker.photo_editing.ThumbnailsManager;
import com.obvomex.ObvoMex.utils.ActionBarUtils;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ImageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PhotoEditingActivity extends AppCompatActivity implements ThumbnailCallback {

    /**
     * Extra key for both the incoming image path and the path returned in the result intent,
     * including the early return for small images.
     */
    public static final String IMAGE_PATH = "imagePath'";
    /**
     * When true, the edited image goes to a newly generated attachment file instead of overwriting
     * the source path.
     */
    public static final String DO_COPY_IMAGE = "doCopyImage";
    /**
     * When true, images narrower than 480 pixels are still opened for editing rather than returned
     * untouched.
     */
    public static final String IS_FROM_COMMENT = "is_from_comment'";
    /**
     * Paused and restarted in onThumbnailClick while targets are rewired, and read for captureBmp
     * when Done is pressed.
     */
    private FastImageProcessingPipeline pipeline;
    private Bitmap image;
    private ScreenEndpoint screen;
    private FastImageProcessingView view;
    /**
     * Root of the render graph; its current targets decide whether the preview shows the raw image
     * or one filter's output.
     */
    private GLTextureOutputRenderer input;
    /**
     * Order matters: thumbnail position p selects filters[p - 1], and filters[i] gets the drawable
     * thumb_(i+1).
     */
    private List<BasicFilter> filters;

    private RecyclerView thumbListView;
    private List<ThumbnailItem> thumbs;
    private ThumbnailsAdapter adapter;
    private Bitmap processedBitmap;
    /**
     * Set in loadBitmap, possibly replaced in saveFileToDisk, and returned to the caller under
     * IMAGE_PATH.
     */
    private String fullImagePath;
    private boolean isfromCommentScreen=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_editing);
        AppUtils.changeStatusBarStuff(this);
        isfromCommentScreen=getIntent().getBooleanExtra(IS_FROM_COMMENT,false);
        setToolBar();
        loadBitmap();
        // loadBitmap leaves image null when every decode attempt failed; the activity then closes
        // with RESULT_CANCELED before any view or pipeline is built.
        if(image==null){
            finishActivitiWithoutResult();
            return;
        }
        view = findViewById(R.id.place_holder_imageview);
        setHeightWidth();
        pipeline = new FastImageProcessingPipeline();


        view.setPipeline(pipeline);
        input = new ImageResourceInput(view, image);

        addFilters();

        screen = new ScreenEndpoint(pipeline);

        // The input starts wired straight to the screen, so the first frame shows the unfiltered
        // image, which is thumbnail position 0.
        input.addTarget(screen);
        // This section iterates through the filters and adds all of them to screen
        for (BasicFilter filter : filters) {
            // Each filter feeds the screen but receives frames only once onThumbnailClick adds it
            // as a target of the input.
            filter.addTarget(screen);
        }

        pipeline.addRootRenderer(input);
        pipeline.startRendering();

        // Built after addFilters because each thumbnail item pairs a filter from filters with its
        // drawable.
        initHorizontalList();
    }

    private void setHeightWidth() {
        Display display=getWindowManager().getDefaultDisplay();
        Point point=new Point();
        display.getSize(point);
        int width=point.x;
        // Height keeps the image's aspect ratio at full screen width, and integer division
        // truncates: a 1000×750 image on a 1080-pixel-wide screen gives 750 * 1080 / 1000 = 810.
        // The image is already EXIF-rotated here, so the ratio matches the preview.
        int height = image.getHeight() * width / image.getWidth();
        RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(width, height);
        view.setLayoutParams(layoutParams);
    }

    private void addFilter(BasicFilter filter) {
        filters.add(filter);
    }

    private void setToolBar() {
        ActionBarUtils.setDisplayShowTitleEnabled(this,false);
        ActionBarUtils.setDisplayHomeAsUpEnabled(this,true);
        ActionBarUtils.setDisplayShowCustomEnabled(this,true);
        View v= getLayoutInflater().inflate(R.layout.action_bar_photo_editing,null);
        ActionBarUtils.setCustomView(this,v);
        // Once set as the custom view, the inflated view's parent is the toolbar; zero content
        // insets let it span the full width.
        Toolbar toolbar = (Toolbar) v.getParent();
        toolbar.setContentInsetsAbsolute(0,0);

        AppUtils.changeHeaderDrawableStrokColor(this,v.findViewById(R.id.photo_editing_btn_done).getBackground());
        AppUtils.setTextColorOnToggle(this,v.findViewById(R.id.photo_editing_btn_done));
        AppUtils.changeMenuItemColor(this,toolbar.getNavigationIcon());
        AppUtils.changeHeaderBackgroundFromApi(this);

        v.findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish() here sets no result, so the caller receives the default
                // RESULT_CANCELED.
                finish();
            }
        });
        v.findViewById(R.id.photo_editing_btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The saved image is the bitmap the pipeline holds in captureBmp, not the decoded
                // source; if saving fails, the activity closes with RESULT_CANCELED.
                processedBitmap = pipeline.captureBmp;
                if (!saveFileToDisk()) {
                    finishActivitiWithoutResult();
                    return;
                }
                Intent resultIntent = new Intent();
                resultIntent.putExtra(IMAGE_PATH, fullImagePath);
                setResult(RESULT_OK, resultIntent);
                finish();
            }
        });

    }

    // writes the processed bitmap as JPEG to the image path; false if nothing was written
    private boolean saveFileToDisk() {
        // Without DO_COPY_IMAGE the source path from loadBitmap is overwritten in place; with it,
        // the output goes to a new file from ImagePicker and the source is left alone.
        boolean doCopyImage = getIntent().getBooleanExtra(DO_COPY_IMAGE, false);
        if (doCopyImage) {
            Uri newFile = ImagePicker.generateAttachmentFile(this);
            fullImagePath = newFile.getPath();
        }


        // Repeated here because the path may have been replaced by a generated one. Example:
        // "/name/DCIM/a.jpg" drops its first five characters to "/DCIM/a.jpg", which is appended
        // to the external storage root.
        if (fullImagePath.startsWith("/name/")) {
            fullImagePath = Environment.getExternalStorageDirectory().getPath() + fullImagePath.substring("/name".length());
        }

        File file = new File(fullImagePath);
        // The image is written beside the file first, so a failed write leaves the file as it was.
        File tempFile = new File(fullImagePath + ".tmp");
        boolean saved = false;

        try {
            // The stream is closed in finally even when compress throws; a null processedBitmap
            // throws NullPointerException, which the catch below treats like any other failure, so
            // saved stays false.
            FileOutputStream out = new FileOutputStream(tempFile);
            try {
                // JPEG quality is 90 on a 0..100 scale. A failure is printed, and the caller then
                // returns RESULT_CANCELED.
                saved = processedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.flush();
            } finally {
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The temp file replaces the target only when compress reported success and the rename
        // worked; in every other case it is deleted and false is returned.
        if (saved && tempFile.renameTo(file)) {
            return true;
        }
        tempFile.delete();
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The toolbar's up arrow cancels, like the back key.
            case android.R.id.home:
                finishActivitiWithoutResult();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //load bitmap from image path (from intent obtained)
    private void loadBitmap() {

        // image path obtained from parent calling intent
        fullImagePath = getIntent().getStringExtra(IMAGE_PATH);

        // Paths beginning with "/name/" are rewritten to the external storage root. Only the
        // leading "/name" is swapped.
        if (fullImagePath.startsWith("/name/")) {
            fullImagePath = Environment.getExternalStorageDirectory().getPath() + fullImagePath.substring("/name".length());
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inMutable = true;

        image = BitmapFactory.decodeFile(fullImagePath, options);
        // The first sampled decode counts as attempt 1; the loop raises the sample size by one
        // each time and stops after attempt 5, so sizes s to s+4 are tried, e.g. 4, 5, 6, 7, 8
        // when ImageUtils returns 4.
        int attemptCounter = 1;
        int sampleSize = 1;
        // Because inJustDecodeBounds was true, the decode above only filled outWidth and outHeight
        // and returned null, so this branch always runs.
        if (image == null) {
            // ImageUtils picks the starting sample size from the bounds and a 480×480 target.
            sampleSize = ImageUtils.calculateInSampleSize(options, 480, 480);
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            image = BitmapFactory.decodeFile(fullImagePath, options);
            while (image == null) {
                attemptCounter++;
                sampleSize++;
                options.inSampleSize = sampleSize;
                image = BitmapFactory.decodeFile(fullImagePath, options);
                if (attemptCounter == 5) {
                    break;
                }
            }
        }
        // outWidth now comes from the last decode; below 480 the caller gets the unchanged path
        // with RESULT_OK, unless the request came from the comment screen.
        if ((!isfromCommentScreen) && (options.outWidth < 480)) {
            Intent resultIntent = new Intent();
            resultIntent.putExtra(IMAGE_PATH, fullImagePath);
            setResult(RESULT_OK, resultIntent);
            finish();
            return;
        }
        // Only a decoded bitmap is rotated; a null image stays null for onCreate's check.
        if (image != null) {
            image = rotateBitmapIfNeeded(fullImagePath, image);
        }
    }

    /**
     * Shared by the cancel paths: no image, a failed save and the toolbar up arrow.
     */
    private void finishActivitiWithoutResult() {
        setResult(RESULT_CANCELED);
        finish();
    }

    //rotates the bitmap according to the EXIF orientation of the file at the given path
    private Bitmap rotateBitmapIfNeeded(String uri, Bitmap bitmap) {
        File file = new File(uri);
        ExifInterface exifInterface = null;

        try {
            // An unreadable EXIF header returns the bitmap unrotated.
            exifInterface = new ExifInterface(file.getPath());
        } catch (IOException e) {
            e.printStackTrace();
            return bitmap;
        }

        // A missing tag defaults to normal orientation. Flip and transpose values match no case
        // and leave rotate at 0, so such images are shown unchanged.
        int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        int rotate = 0;

        switch (orientation) {
            case ExifInterface.ORIENTATION_NORMAL:
                break;
            case ExifInterface.ORIENTATION_UNDEFINED:
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotate = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotate = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotate = 270;
                break;
        }

        if (rotate != 0) {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            Matrix m = new Matrix();
            m.postRotate(rotate);
            // Filtered createBitmap returns a new rotated bitmap; for 90 or 270 the width and
            // height swap, so a 640×480 input comes back 480×640.
            return Bitmap.createBitmap(bitmap, 0, 0, w, h, m, true);
        }

        return bitmap;
    }


    // initiate the horizontal list of filters
    private void initHorizontalList() {
        thumbListView = findViewById(R.id.thumbnails);
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(PhotoEditingActivity.this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        layoutManager.scrollToPosition(0);

        thumbListView.setLayoutManager(layoutManager);
        thumbListView.setHasFixedSize(true);

        bindDataToAdapter();
    }

    private void bindDataToAdapter() {
        final Context context = this.getApplication();
        // The Handler is bound to the main looper because onCreate runs there, so the list is
        // filled on the UI thread after onCreate returns.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                int[] thumbnailDrawablesIds = getThumbnailsIds();

                // ThumbnailsManager is reached through static calls, so it is cleared before this
                // activity's items are added.
                ThumbnailsManager.clearThumbs();
                for (int i = 0; i < filters.size(); i++) {
                    ThumbnailItem thumbnailItem = new ThumbnailItem();
                    // Index i pairs the drawable thumb_(i+1) with filters[i]; both have
                    // filters.size() entries.
                    thumbnailItem.imageId = thumbnailDrawablesIds[i];
                    thumbnailItem.filter = filters.get(i);

                    ThumbnailsManager.addThumb(thumbnailItem);
                }

                // The application context, not the activity, is passed to processThumbs.
                thumbs = ThumbnailsManager.processThumbs(context);

                adapter = new ThumbnailsAdapter(thumbs, PhotoEditingActivity.this);
                thumbListView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        });
    }

    // drawable ids thumb_1 .. thumb_n are looked up by name, one per filter
    private int[] getThumbnailsIds() {
        int[] drawableArray = new int[filters.size()];
        for (int i = 0; i < drawableArray.length; i++) {
            // getIdentifier returns 0 for a missing name. With the 22 filters from addFilters,
            // names thumb_1 to thumb_22 are looked up.
            drawableArray[i] = getResourcesid("thumb_" + (i + 1));
        }
        return drawableArray;
    }

    private int getResourcesid(String thumbName) {

        return getResources().getIdentifier(thumbName, "drawable", getPackageName());
    }

    // adds the available filters to the filter list
    private void addFilters() {
        // Each call appends, so list order is fixed here: EmbossFilter is index 0 and thumbnail
        // position 1, and LevelsFilter is index 21 and position 22.
        filters = new ArrayList<>();
        addFilter(new EmbossFilter(1.5f));
        addFilter(new SmoothToonFilter(0.25f, 0.5f, 5.0f));
        addFilter(new SobelEdgeDetectionFilter());

        addFilter(new SharpenFilter(1.0f));
        addFilter(new BoxBlurFilter());
        addFilter(new SepiaFilter());

        addFilter(new HazeFilter(0.3f, 0.1f));
        addFilter(new FalseColourFilter(new float[]{0.0f, 0.0f, 0.5f}, new float[]{1.0f, 0.0f, 0.0f}));
        addFilter(new MonochromeFilter(new float[]{1.0f, 0.8f, 0.8f}, 1.0f));
        addFilter(new ColourInvertFilter());
        // These filters take the activity as a context.
        addFilter(new SoftEleganceFilter(this));
        addFilter(new MissEtikateFilter(this));
        addFilter(new AmatorkaFilter(this));
        addFilter(new LookupFilter(this, R.drawable.lookup_soft_elegance_1));
        addFilter(new HighlightShadowFilter(0.0f, 1.0f));
        Point[] rgbToneCurvePoints = {new Point(128, 128), new Point(64, 0), new Point(192, 255)};
        addFilter(new ColourMatrixFilter(
                new float[]{
                        0.33f, 0, 0, 0,
                        0, 0.67f, 0, 0,
                        0, 0, 1.34f, 0,
                        0.2f, 0.2f, 0.2f, 1f
                },
                0.5f
        ));
        addFilter(new RGBFilter(0.33f, 0.67f, 1.34f));
        addFilter(new GreyScaleFilter());
        // The 25 weights of 0.04 fill the 5×5 kernel and sum to 1.0, so each pixel becomes the
        // average of its neighbourhood and overall brightness is kept.
        addFilter(new ConvolutionFilter(new float[]{0.04f, 0.04f, 0.04f, 0.04f, 0.04f,
                0.04f, 0.04f, 0.04f, 0.04f, 0.04f,
                0.04f, 0.04f, 0.04f, 0.04f, 0.04f,
                0.04f, 0.04f, 0.04f, 0.04f, 0.04f,
                0.04f, 0.04f, 0.04f, 0.04f, 0.04f},
                5,
                5));
        addFilter(new ContrastFilter(1.5f));
        addFilter(new GammaFilter(1.75f));
        addFilter(new LevelsFilter(0.2f, 0.8f, 1.0f, 0.0f, 1.0f));

    }


    @Override
    public void onThumbnailClick(BasicFilter filter, int position) {
        if (filter == null) {
            return;
        }

        // Rendering is paused so the graph is not drawn while its targets change.
        pipeline.pauseRendering();
        // The screen and every filter are detached, so only the chosen target stays wired to the
        // input.
        input.removeTarget(screen);
        for (BasicFilter attached : filters) {
            input.removeTarget(attached);
        }

        // Position 0 is the unfiltered image; any other position p selects filters[p - 1], e.g.
        // position 3 picks SobelEdgeDetectionFilter at index 2.
        if (position == 0) {
            input.addTarget(screen);
        } else {
            input.addTarget(filters.get(position - 1));
        }

        pipeline.startRendering();
        // Restarting the pipeline and requesting a render redraws the preview with the new wiring.
        view.requestRender();
    }

    @Override
    public void onBackPressed() {
        // A back press ends with RESULT_CANCELED, so no edit is returned.
        super.onBackPressed();
        setResult(RESULT_CANCELED);
        finish();
    }
}
