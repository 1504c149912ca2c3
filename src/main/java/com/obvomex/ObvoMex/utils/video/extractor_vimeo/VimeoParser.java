/*
 * Treats the last slash-separated segment of the URL as the identifier and accepts the URL only
 * when that segment is non-empty and all digits.
 */
package com.obvomex.ObvoMex.utils.video.extractor_vimeo;

import android.text.TextUtils;

class VimeoParser {

    private String url;

    public VimeoParser(String url) {
        this.url = url;
    }

    public boolean isVimeoURLValid() {
        String identifier = getExtractedIdentifier();
        if (identifier.length() > 0 && TextUtils.isDigitsOnly(identifier))
            return true;
        return false;
    }

    public String getExtractedIdentifier() {
        // split drops trailing empty strings, so "a/123/" gives "123" and "/" gives an empty
        // array, which the next check turns into "".
        String[] arr = url.split("/");
        if (arr.length == 0) {
            return "";
        }
        return arr[arr.length - 1];
    }

    public String getUrl() {
        return url;
    }
}
