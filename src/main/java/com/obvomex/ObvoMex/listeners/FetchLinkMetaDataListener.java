/*
 * Paired callbacks keyed by list position: one runs before a fetch, the other delivers the
 * resulting LinkPreviewData.
 */
package com.obvomex.ObvoMex.listeners;

import com.obvomex.ObvoMex.api.model.response.LinkPreviewData;

public interface FetchLinkMetaDataListener {
    void onPreExecute(int position);

    void onPostExecute(int position, LinkPreviewData linkPreviewData);
}
