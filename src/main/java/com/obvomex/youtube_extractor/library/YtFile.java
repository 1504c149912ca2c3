/*
 * Holds one extracted stream as a format and its URL. Equality and hashing use both fields and
 * tolerate nulls in either, so files that are equal also hash the same. The package-private
 * constructor lets only classes in this package create instances, and getMeta returns the same
 * format as getFormat.
 */
package com.obvomex.youtube_extractor.library;

public class YtFile {
    private String url = "";
    private Format format;

    YtFile(Format format, String url) {
        this.format = format;
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public Format getFormat() {
        return format;
    }

    @Deprecated
    public Format getMeta() {
        return format;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        YtFile ytFile = (YtFile) o;

        if (format != null ? !format.equals(ytFile.format) : ytFile.format != null)
            return false;
        return url != null ? url.equals(ytFile.url) : ytFile.url == null;

    }

    @Override
    public int hashCode() {
        int result = format != null ? format.hashCode() : 0;
        // Combines the two null-safe hashes with the usual multiplier of 31, so swapping fields
        // between two files gives different hashes.
        result = 31 * result + (url != null ? url.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "YtFile{" +
                "format=" + format +
                ", url='" + url + '\'' +
                '}';
    }
}
