/*
 * Gson model of a news feed item's images. Named slots such as photo, promo, banner, thumbnail and
 * badge each hold an Image with original and sized URLs. A separate listing image holds only an
 * original URL. getVersionedImage picks one thumbnail size from the display density that
 * AppDelegate reports.
 */
package com.obvomex.ObvoMex.api.model.response.obvomex;

import com.google.gson.annotations.Expose;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.api.model.response.Response;

public class NewsFeedItemContentImages extends Response {

    public static class Image {
        @Expose
        private String original_url;

        public String getOriginalUrl() {
            return original_url;
        }

        /**
         * Setters return this so calls can be chained, e.g. new
         * Image().setOriginal_url(a).setDownloadedurl(b).
         */
        public Image setOriginal_url(String url) {
            this.original_url = url;
            return this;
        }

        private String downloadedUrl;

        public Image setDownloadedurl(String url) {
            this.downloadedUrl = url;
            return this;
        }

        public String getDownloadedUrl() {
            return downloadedUrl;
        }

        @Expose
        private String small_url;

        public String getSmall_url() {
            return small_url;
        }

        @Expose
        private String medium_url;

        public String getMedium_url() {
            return medium_url;
        }

        @Expose
        private String large_url;

        public String getLarge_url() {
            return large_url;
        }
    }


    public static class ListingImage {
        @Expose
        private String original_url;

        public String getOriginal_url() {
            return original_url;
        }
    }

    @Expose
    private ListingImage listing_image;

    public ListingImage getListing_image() {
        return listing_image;
    }

    @Expose
    private Image photo;

    @Expose
    private Image promo;

    @Expose
    private Image banner;

    @Expose
    private Image thumbnail;

    @Expose
    private Image detail;

    @Expose
    private Image detailed;

    @Expose
    private Image large;

    public Image getPhoto() {
        return photo;
    }

    public Image getPromo() {
        return promo;
    }

    public Image getBanner() {
        return banner;
    }

    public Image getThumbnail() {
        return thumbnail;
    }

    public Image getDetail() {
        return detail;
    }

    public Image getDetailed() {
        return detailed;
    }

    public Image getLarge() {
        return large;
    }


    public void setPromo(Image promo) {
        this.promo = promo;
    }

    @Expose
    private Image image;

    public Image getImage() {
        return image;
    }

    @Expose
    private Image badge;

    public Image getBadge() {
        return badge;
    }

    public String getVersionedImage() {
        String imageStr = null;
        // A missing thumbnail gives null before the density is read.
        if (thumbnail == null)
            return null;

        // Pick the thumbnail size from the display density
        int displayMetrix = AppDelegate.getInstance().getDisplayMetrix();
        // Both bounds are inclusive: 320 or less gives small_url, 640 or more gives large_url, and
        // 480, for example, gives medium_url. The result is null if the chosen size was not sent;
        // no other size is tried.
        if (displayMetrix <= 320) {
            imageStr = thumbnail.small_url;
        } else if (displayMetrix >= 640)
            imageStr = thumbnail.large_url;
        else
            imageStr = thumbnail.medium_url;

        return imageStr;
    }
}
