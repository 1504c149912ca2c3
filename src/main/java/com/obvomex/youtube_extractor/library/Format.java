package com.obvomex.youtube_extractor.library;

/**
 * What one YouTube stream is: its itag, container and picture height. A DASH stream holds only
 * video or only audio; an HLS stream is a live variant.
 */
public class Format {

    private final int itag;
    private final String ext;
    /** Height of the picture in pixels, -1 for audio only. */
    private final int height;
    private final boolean isDashContainer;
    private final boolean isHlsContent;

    Format(int itag, String ext, int height, boolean isDashContainer, boolean isHlsContent) {
        this.itag = itag;
        this.ext = ext;
        this.height = height;
        this.isDashContainer = isDashContainer;
        this.isHlsContent = isHlsContent;
    }

    public boolean isDashContainer() {
        return isDashContainer;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Format format = (Format) o;
        return itag == format.itag && height == format.height && isDashContainer == format.isDashContainer
                && isHlsContent == format.isHlsContent && (ext != null ? ext.equals(format.ext) : format.ext == null);
    }

    @Override
    public int hashCode() {
        int result = itag;
        result = 31 * result + (ext != null ? ext.hashCode() : 0);
        result = 31 * result + height;
        result = 31 * result + (isDashContainer ? 1 : 0);
        result = 31 * result + (isHlsContent ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Format{itag=" + itag + ", ext='" + ext + "', height=" + height
                + ", isDashContainer=" + isDashContainer + ", isHlsContent=" + isHlsContent + '}';
    }
}
