package com.obvomex.ObvoMex.api.model.response;

import com.google.gson.annotations.SerializedName;
import com.obvomex.ObvoMex.api.model.IUser;

import java.io.Serializable;

/**
 * The user who made an interaction, or the one it was made with.
 */
public class InteractionUser implements IUser, Serializable {

    @SerializedName("_id")
    private String id;
    @SerializedName("username")
    private String username;
    @SerializedName("email")
    private String email;
    @SerializedName("first_name")
    private String first_name;
    @SerializedName("last_name")
    private String last_name;
    @SerializedName("avatar_thumb")
    private String avatar_thumb;
    @SerializedName("avatar_org")
    private String avatar_org;

    public InteractionUser(String id, String username, String email, String first_name, String last_name) {
        this.id = id;
        this.username = username;
        this.email = email;
        this.first_name = first_name;
        this.last_name = last_name;
    }

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getEmail() {
        return email;
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getAvatar_thumb() {
        return avatar_thumb;
    }

    public String getAvatar_org() {
        return avatar_org;
    }
}
