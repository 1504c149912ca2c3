/*
 * Top-of-list variant of the paired callbacks: one runs before a request with the alpha index,
 * search text and a clear flag, the other receives the response and the selected index.
 */
package com.obvomex.ObvoMex.listeners;

import com.obvomex.ObvoMex.api.model.response.MainUserListAlphaIndex;

public interface GetCommunityUserByIndexFromTop {

    void onPreExecuteFromTop(String alphaindex, String searchText, boolean clearResult);

    void onPostExecuteFromTop(MainUserListAlphaIndex response, String selectedAlphaIndex);
}
