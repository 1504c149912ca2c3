/*
 * Holds one merchandise category, an integer id and a name, and parses either a single category or
 * the "categories" array into a ResponseList by running each element through PARSER. Equality
 * ignores case in the name, and hashCode uses a matching case-folded hash so that equal categories
 * hash alike.
 */
package com.obvomex.ObvoMex.api.model.response;

import com.google.gson.annotations.SerializedName;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;

import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class MerchandiseCategories extends Response {


    public static final APIParsingModule<ResponseList<MerchandiseCategories>> PARSER_OF_ARRAY = new APIParsingModule<ResponseList<MerchandiseCategories>>() {
        @Override
        public ResponseList<MerchandiseCategories> parse(RequestType type, JSONObject response, RestError error) {


            ResponseList<MerchandiseCategories> merchandiseCategoriesResponseList = new ResponseList<>();

            // The error is attached even when parsing is skipped, so callers get an empty list
            // carrying the failure.
            merchandiseCategoriesResponseList.setRestError(error);

            if (error == null && response != null) {

                JSONArray array = response.optJSONArray("categories");
                // optJSONArray returns null when "categories" is missing; the list then stays empty.
                for (int idx = 0; array != null && idx < array.length(); ++idx) {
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
     * The id must match exactly, while the name is compared ignoring case. hashCode folds the case
     * of the name the same way, so names that differ only in case hash alike. Two null names are
     * equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        MerchandiseCategories that = (MerchandiseCategories) o;
        return id == that.id &&
                (merchandiseCategoryName == null ? that.merchandiseCategoryName == null
                        : merchandiseCategoryName.equalsIgnoreCase(that.merchandiseCategoryName));
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), id, nameHash(merchandiseCategoryName));
    }

    private static int nameHash(String name) {
        if (name == null) return 0;
        int h = 0;
        for (int i = 0; i < name.length(); i++) {
            // Each character is folded to upper case and then to lower case, as equalsIgnoreCase
            // does, so "Shirts" and "SHIRTS" both hash as "shirts" would. It uses the same
            // 31-multiplier polynomial as String.hashCode.
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(name.charAt(i)));
        }
        return h;
    }
}
