package com.obvomex.ObvoMex.picker.photo_editing;

import android.content.Context;

import com.kiwitech.framework.filter.BasicFilter;
import com.obvomex.ObvoMex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the filter thumbnails of the photo editor and turns them into the strip's entries.
 */
public class ThumbnailsManager {

    private static final List<ThumbnailItem> thumbs = new ArrayList<>();

    public static void clearThumbs() {
        thumbs.clear();
    }

    public static void addThumb(ThumbnailItem thumbnailItem) {
        thumbs.add(thumbnailItem);
    }

    /**
     * The strip's entries: first the unfiltered original (a filter that passes the image
     * unchanged), then one entry for each added thumb, in the order they were added. A thumb
     * without a drawable shows the placeholder.
     */
    public static List<ThumbnailItem> processThumbs(Context context) {
        List<ThumbnailItem> processed = new ArrayList<>();
        ThumbnailItem original = new ThumbnailItem();
        original.imageId = R.drawable.thumb;
        original.filter = new BasicFilter();
        processed.add(original);
        for (ThumbnailItem thumb : thumbs) {
            if (thumb.imageId == 0) {
                thumb.imageId = R.drawable.thumb;
            }
            processed.add(thumb);
        }
        return processed;
    }
}
