package com.obvomex.ObvoMex.picker.photo_editing;

import com.kiwitech.framework.filter.BasicFilter;

/**
 * One entry of the filter strip: the drawable that previews the filter, and the filter.
 */
public class ThumbnailItem {
    public int imageId;
    public BasicFilter filter;
}
