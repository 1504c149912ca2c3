/*
 * Category with its communities, parsed from JSON, that also carries a checked flag through
 * Checkable. PARSER binds a single object through parseGson, while PARSER_OF_ARRAY reads a list
 * held under the "wrap_array" key.
 */
package com.obvomex.ObvoMex.api.model.response;

import android.widget.Checkable;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obvomex.ObvoMex.Constants;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;

import java.util.List;

import org.json.JSONObject;

public class Category extends Response implements Checkable {

    @Expose
    private String _id;
    @Expose
    private String name;
    @Expose
    private List<Community> communities;

    private boolean checked;

    public static final APIParsingModule<Category> PARSER = new APIParsingModule<Category>() {
        @Override
        public Category parse(RequestType type, JSONObject json, RestError error) {
            return parseGson(json, error, Category.class);
        }
    };

    public static final APIParsingModule<ResponseList<Category>> PARSER_OF_ARRAY = new APIParsingModule<ResponseList<Category>>() {
        @Override
        public ResponseList<Category> parse(RequestType type, JSONObject json, RestError error) {
            // The list carries the error even on failure, so callers get an empty list plus the
            // error rather than null; with a null json the list is simply empty.
            ResponseList<Category> ret = new ResponseList<>();
            ret.setRestError(error);
            if (error == null && json != null) {
                // Uses a plain Gson rather than parseGson and converts the whole object to text
                // first; items is null when "wrap_array" is missing, which the next check covers.
                CategoryList categoryList = new Gson().fromJson(json.toString(), CategoryList.class);
                if (categoryList != null && categoryList.items != null) {
                    ret.addAll(categoryList.items);
                }
            }
            return ret;
        }
    };

    @Override
    public void setChecked(boolean b) {
        checked = b;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        checked = !checked;
    }


    private static class CategoryList {
        @SerializedName("wrap_array")
        List<Category> items;
    }

    public String getId() {
        return _id;
    }

    public void setId(String _id) {
        this._id = _id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Community> getCommunities() {
        return communities;
    }

    public void setCommunities(List<Community> communities) {
        this.communities = communities;
    }

    /**
     * Formats _id into the constant's pattern.
     */
    public String getIconUrl() {
        return String.format(Constants.S3_PUBLIC_FORMAT_ASSETS_URL_PNG, _id);
    }


}
