/*
 * Describes one gallery as returned by the API: its id, titles, caption, call-to-action, several
 * color strings, a pagination block and the list of CoverPhotoBean images. PARSER fills it from
 * JSON through parseGson, and the class has no setters. getCoverPhotoBeanObjectById looks up a
 * single image in the parsed list by its id.
 */
package com.obvomex.ObvoMex.api.model.response.obvomex;

import com.google.gson.annotations.Expose;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;
import com.obvomex.ObvoMex.api.model.response.APIParsingModule;
import com.obvomex.ObvoMex.api.model.response.Response;

import java.util.List;

import org.json.JSONObject;

public class GalleryDetailObject extends Response {

    @Expose
    private long _id;
    @Expose
    private String gallery_header_title;
    @Expose
    private String call_to_action;
    @Expose
    private String background_color;
    @Expose
    private String text_color;
    @Expose
    private String header_background_color;
    @Expose
    private String header_text_color;
    @Expose
    private String grid_button_pressed_color;
    @Expose
    private String caption;
    /**
     * Pagination state for the image list. This class only exposes it and never reads it itself.
     */
    @Expose
    private NewsFeedPagination pagination;
    @Expose
    private List<CoverPhotoBean> gallery_images;
    @Expose
    private String title;

    public NewsFeedPagination getPagination() {
        return pagination;
    }

    public long get_id() {
        return _id;
    }

    public String getGallery_header_title() {
        return gallery_header_title;
    }

    public String getTitle() {
        return title;
    }

    public String getCall_to_action() {
        return call_to_action;
    }

    public String getBackground_color() {
        return background_color;
    }

    public String getText_color() {
        return text_color;
    }

    public String getHeader_background_color() {
        return header_background_color;
    }

    public String getHeader_text_color() {
        return header_text_color;
    }

    public List<CoverPhotoBean> getGallery_images() {
        return gallery_images;
    }

    public String getGrid_button_pressed_color() {
        return grid_button_pressed_color;
    }

    public String getCaption() {
        return caption;
    }

    public static final APIParsingModule<GalleryDetailObject> PARSER = new APIParsingModule<GalleryDetailObject>() {
        @Override
        public final GalleryDetailObject parse(RequestType requestType, JSONObject jsonResponse, RestError restError) {

            return parseGson(jsonResponse, restError, GalleryDetailObject.class);
        }

    };

    /**
     * Scans the list in order and returns the first image whose get_id equals id, comparing the
     * longs by value. A null image list or no match gives null, so callers must check the result.
     * With images of ids 4, 7 and 7, asking for 7 returns the first of the two 7s.
     */
    public CoverPhotoBean getCoverPhotoBeanObjectById(long id) {
        if(gallery_images != null){
            for (CoverPhotoBean entity : gallery_images) {
                if (entity.get_id() == id) {
                    return entity;
                }
            }
        }
        return null;
    }
}
