/*
 * Advertiser profile data read from JSON: an id, first and last name, user name, image URL and a
 * display name. All fields are read-only. Some getter names differ from their keys: getUserId
 * returns _id and getImage returns image_url. No parser is declared in this class.
 */
package com.obvomex.ObvoMex.api.model.response.obvomex;

import com.google.gson.annotations.Expose;
import com.obvomex.ObvoMex.api.model.response.Response;

public class Advertiser extends Response {

    @Expose
    private String _id;
    @Expose
    private String first_name;
    @Expose
    private String last_name;
    @Expose
    private String user_name;
    @Expose
    private String image_url;
    @Expose
    private String name;

    public String getUserId() {
        return _id;
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getImage() {
        return image_url;
    }

    public String getName() {
        return name;
    }
}
