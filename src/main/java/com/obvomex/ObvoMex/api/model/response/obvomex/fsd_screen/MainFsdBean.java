/*
 * Groups an FsdUser with access and refresh token strings and a code string. Each is exposed only
 * through a getter, so the values come from deserialization or reflection.
 */
package com.obvomex.ObvoMex.api.model.response.obvomex.fsd_screen;

import com.google.gson.annotations.Expose;

public class MainFsdBean {

    @Expose
    private FsdUser user;

    @Expose
    private String access_token;

    @Expose
    private String refresh_token;

    @Expose
    private String code;



    public FsdUser getUser() {
        return user;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public String getCode() {
        return code;
    }
}
