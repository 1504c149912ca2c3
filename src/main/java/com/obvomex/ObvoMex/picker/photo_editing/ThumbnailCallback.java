package com.obvomex.ObvoMex.picker.photo_editing;

import com.kiwitech.framework.filter.BasicFilter;

/**
 * Hears a tap on a filter thumbnail, with the thumbnail's position in the strip.
 */
public interface ThumbnailCallback {
    void onThumbnailClick(BasicFilter filter, int position);
}
