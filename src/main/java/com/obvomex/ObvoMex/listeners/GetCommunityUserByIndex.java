/*
 * Paired callbacks: one runs before a request with the alpha index, search text and a
 * clear-results flag, the other receives the response and the selected index.
 */
package com.obvomex.ObvoMex.listeners;

import com.obvomex.ObvoMex.api.model.response.MainUserListAlphaIndex;

public interface GetCommunityUserByIndex {
    void onPreExecute(String alphaindex, String searchText, boolean clearResult);

    void onPostExecute(MainUserListAlphaIndex response, String selectedAlphaIndex);
}
