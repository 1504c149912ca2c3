/*
 * Maps one swag item from the API onto the fields inherited from SimpleSwagContent, plus a creator
 * id, creation and expiry dates, a quantity and a version number. PARSER binds a single JSON
 * object through parseGson. PARSER_OF_ARRAY runs PARSER over each element of "wrap_array".
 * PARSER_OF_ARRAY_X first flattens wrapper objects whose item sits under "swag". Dates and
 * quantity stay raw strings until a getter converts them through ConversionHelper.
 */
package com.obvomex.ObvoMex.api.model.response;

import com.google.gson.annotations.Expose;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;
import com.obvomex.ObvoMex.utils.ConversionHelper;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SwagContent extends SimpleSwagContent {

    //region Constants Fields
    public static final APIParsingModule<SwagContent> PARSER = new APIParsingModule<SwagContent>() {
        @Override
        public SwagContent parse(RequestType requestType, JSONObject jsonObject, RestError error) {
            return parseGson(jsonObject, error, SwagContent.class);
        }
    };

    public static final APIParsingModule<ResponseList<SwagContent>> PARSER_OF_ARRAY = new APIParsingModule<ResponseList<SwagContent>>() {
        @Override
        public ResponseList<SwagContent> parse(RequestType requestType, JSONObject jsonObject, RestError error) {
            ResponseList<SwagContent> output = new ResponseList<>();
            // The error is attached before any parsing, so a failed request still returns an empty
            // list that carries it; elements are read only when there is no error and a body is
            // present.
            output.setRestError(error);
            if (error == null && jsonObject != null) {
                JSONArray array = jsonObject.optJSONArray("wrap_array");
                for (int i = 0; i < array.length(); i++) {
                    // optJSONObject gives null for an element that is not an object, and that null
                    // goes to PARSER unchanged.
                    JSONObject temp = array.optJSONObject(i);
                    output.add(PARSER.parse(requestType, temp, error));
                }
            }
            return output;
        }
    };

    public static final APIParsingModule<ResponseList<SwagContent>> PARSER_OF_ARRAY_X = new APIParsingModule<ResponseList<SwagContent>>() {
        @Override
        public ResponseList<SwagContent> parse(RequestType requestType, JSONObject jsonObject, RestError error) {
            ResponseList<SwagContent> output = new ResponseList<>();
            output.setRestError(error);
            if (error == null && jsonObject != null) {
                JSONArray array = jsonObject.optJSONArray("wrap_array");
                for (int i = 0; i < array.length(); i++) {
                    final JSONObject wrapSwag = array.optJSONObject(i);
                    if (wrapSwag != null) {
                        // The nested "swag" object receives the wrapper's own fields. When it is
                        // absent, an empty object is used, so the element still yields a
                        // SwagContent with only those fields set.
                        JSONObject swag = wrapSwag.optJSONObject("swag");
                        if (swag == null) {
                            swag = new JSONObject();
                        }
                        try {
                            // optString returns "" for a missing key, so these fields arrive as
                            // empty strings rather than null. The wrapper's _id becomes
                            // created_by_id, and each put overwrites any key of the same name in
                            // the inner object. The catch is empty, so a failing put skips the
                            // remaining puts and the object is parsed as filled so far.
                            swag.put("_create_date", wrapSwag.optString("_create_date"));
                            swag.put("created_by_id", wrapSwag.optString("_id"));
                            swag.put("_expires", wrapSwag.optString("_expires"));
                            swag.put("quantity", wrapSwag.optString("quantity"));
                        } catch (JSONException e) {
                        }
                        output.add(parseGson(swag, error, SwagContent.class));
                    }
                }
            }
            return output;
        }
    };
    //endregion

    //region Fields
    @Expose
    protected String created_by_id;

    @Expose
    private String _create_date;

    @Expose
    private String _expires;

    @Expose
    private String quantity;

    @Expose
    private int __v;
    //endregion

    //region Constructors
    public SwagContent() {
        super();

    }

    /**
     * Copies eight fields from the given SimpleSwagContent and stores dateBalance.toString() as
     * the creation date. dateBalance must be non-null; created_by_id, _expires and quantity stay
     * null.
     */
    public SwagContent(final SimpleSwagContent simpleSwagContent, final Date dateBalance) {
        super();
        this.title = simpleSwagContent.title;
        this._id = simpleSwagContent._id;
        this.category = simpleSwagContent.category;
        this.description = simpleSwagContent.description;
        this.sku = simpleSwagContent.sku;
        this.status = simpleSwagContent.status;
        this.type = simpleSwagContent.type;
        this.price = simpleSwagContent.price;
        this._create_date = dateBalance.toString();
    }

    public int get__v() { return __v; }
    //endregion

    //region Methods
    public final String getCreatedById() {
        return created_by_id;
    }

    public final Date getCreateDate() {
        return ConversionHelper.parseAffinityDate(_create_date);
    }

    public final Date getExpires() {
        return ConversionHelper.parseAffinityDate(_expires);
    }

    public final int getQuantity() {
        return ConversionHelper.stringToInt(quantity);
    }
    //endregion
}
