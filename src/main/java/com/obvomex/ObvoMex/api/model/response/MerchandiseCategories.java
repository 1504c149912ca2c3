package com.obvomex.ObvoMex.api.model.response;

import com.google.gson.annotations.SerializedName;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;

import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class MerchandiseCategories extends Response {


    /**
     * Parses the "categories" array. On error, or with no response, the list stays empty and
     * carries the error.
     */
    public static final APIParsingModule<ResponseList<MerchandiseCategories>> PARSER_OF_ARRAY = new APIParsingModule<ResponseList<MerchandiseCategories>>() {
        @Override
        public ResponseList<MerchandiseCategories> parse(RequestType type, JSONObject response, RestError error) {


            ResponseList<MerchandiseCategories> merchandiseCategoriesResponseList = new ResponseList<>();

            merchandiseCategoriesResponseList.setRestError(error);

            if (error == null && response != null) {

                JSONArray array = response.optJSONArray("categories");
                // Assumes "categories" is present; optJSONArray returns null when it is missing.
                for (int idx = 0; idx < array.length(); ++idx) {
                    merchandiseCategoriesResponseList.add(PARSER.parse(type, array.optJSONObject(idx), error));
                }
            }

            return merchandiseCategoriesResponseList;
        }
    };


    public static final APIParsingModule<MerchandiseCategories> PARSER = new APIParsingModule<MerchandiseCategories>() {
        @Override
        public MerchandiseCategories parse(RequestType type, JSONObject response, RestError error) {

            return parseGson(response, error, MerchandiseCategories.class);
        }
    };


    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String merchandiseCategoryName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMerchandiseCategoryName() {
        return merchandiseCategoryName;
    }

    public void setMerchandiseCategoryName(String merchandiseCategoryName) {
        this.merchandiseCategoryName = merchandiseCategoryName;
    }

    /**
     * The id must match exactly, while the name is compared ignoring case. hashCode uses the name
     * as it is, so names that differ only in case compare equal but can hash differently. A null
     * name on this side throws.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        MerchandiseCategories that = (MerchandiseCategories) o;
        return id == that.id &&
                merchandiseCategoryName.equalsIgnoreCase(that.merchandiseCategoryName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), id, merchandiseCategoryName);
    }
}
