/*
 * Read-only holder for video-shopping settings: an enable flag plus label, theme and colour
 * strings. The fields have no annotations, so name-based mapping such as Gson's default uses the
 * field names as JSON keys. The colour strings are returned without any format check.
 */
package com.obvomex.ObvoMex.api.model.response;

public class VideoShopping extends Response {
    private boolean enable_video_shopping;
    private String video_shopping_label;
    private String suggested_video_label;
    private String video_shopping_theme;
    private String vs_non_selected_header_color;
    private String video_shopping_text_color;
    private String video_shopping_desc_color;

    public boolean isEnable_video_shopping() {
        return enable_video_shopping;
    }

    public String getVideo_shopping_label() {
        return video_shopping_label;
    }

    public String getSuggested_video_label() {
        return suggested_video_label;
    }

    public String getVideo_shopping_theme() {
        return video_shopping_theme;
    }

    public String getVs_non_selected_header_color() {
        return vs_non_selected_header_color;
    }

    public String getVideo_shopping_text_color() {
        return video_shopping_text_color;
    }

    public String getVideo_shopping_desc_color() {
        return video_shopping_desc_color;
    }

}
