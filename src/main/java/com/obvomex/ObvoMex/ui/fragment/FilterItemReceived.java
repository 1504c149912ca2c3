/*
 * Single-method callback that receives a list of genre items.
 */
package com.obvomex.ObvoMex.ui.fragment;

import com.obvomex.ObvoMex.api.model.response.obvomex.GenreItem;

import java.util.List;

interface FilterItemReceived {
    void onDataReceived(List<GenreItem> selectedArtist);

}
