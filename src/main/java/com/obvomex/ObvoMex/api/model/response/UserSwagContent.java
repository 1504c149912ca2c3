/*
 * Holds an id, creation and expiry dates, a quantity, an awarded flag, a nested SwagContent, and
 * coin balance and score strings. PARSER logs the incoming error message and the raw JSON, then
 * binds with parseGson. PARSER_OF_ARRAY applies PARSER to each "wrap_array" element. Two instances
 * are equal only when the Response equality agrees and the _id values match.
 */
package com.obvomex.ObvoMex.api.model.response;

import com.google.gson.annotations.Expose;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserSwagContent extends Response {

    //region Constants Fields
    public static final APIParsingModule<UserSwagContent> PARSER = new APIParsingModule<UserSwagContent>() {
        @Override
        public UserSwagContent parse(RequestType requestType, JSONObject jsonObject, RestError error) {

            // The error message and the full body both go through logErrorMessage, even on
            // success, and parsing then proceeds unchanged.
            if(error != null){
                AndroidLogger.logErrorMessage(error.getMessage());
            }
            if(jsonObject != null){
                AndroidLogger.logErrorMessage(jsonObject.toString());
            }
            return parseGson(jsonObject, error, UserSwagContent.class);
        }
    };

    public static final APIParsingModule<ResponseList<UserSwagContent>> PARSER_OF_ARRAY = new APIParsingModule<ResponseList<UserSwagContent>>() {
        @Override
        public ResponseList<UserSwagContent> parse(RequestType requestType, JSONObject jsonObject, RestError error) {
            ResponseList<UserSwagContent> output = new ResponseList<>();
            output.setRestError(error);
            if (error == null && jsonObject != null) {
                JSONArray array = jsonObject.optJSONArray("wrap_array");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject temp = array.optJSONObject(i);
                    output.add(PARSER.parse(requestType, temp, error));
                }
            }
            return output;
        }
    };
    //endregion

    //region Private Fields
    @Expose
    private String _id;

    @Expose
    private String _create_date;

    @Expose
    private String _expires;

    @Expose
    private String quantity;

    @Expose
    private boolean awarded;

    /**
     * Declared as SwagContent, so Gson also fills that class's extra fields. getSwag returns the
     * value as SimpleSwagContent, so callers must cast it to reach the item's getQuantity or
     * getExpires.
     */
    @Expose
    private SwagContent swag;

    /**
     * Coin balance and score stay strings, with no numeric conversion in this class.
     */
    @Expose
    private String coin_balance;

    @Expose
    private String score;

    //endregion

    //region Properties
    public final String getId() {
        return _id;
    }

    public final Date getCreateDate() {
        return ConversionHelper.parseAffinityDate(_create_date);
    }

    public final Date getExpires() {
        return ConversionHelper.parseAffinityDate(_expires);
    }

    /**
     * Parses the quantity string as a double, whereas SwagContent.getQuantity parses its own
     * quantity as an int.
     */
    public final double getQuantity() {
        return ConversionHelper.stringToDouble(quantity);
    }

    public String getCoin_balance() {
        return coin_balance;
    }

    public void setCoin_balance(String coin_balance) {
        this.coin_balance = coin_balance;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    //endregion

    //region Functions
    @Override
    public boolean equals(Object o) {
        // Requires exactly the same class and agreement from Response.equals before the ids are
        // compared; _id must be non-null on this instance.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        UserSwagContent swag = (UserSwagContent) o;

        return _id.equals(swag._id);

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Combines the Response hash with the id hash: when they are 7 and 3 the result is 31 * 7
        // + 3 = 220. _id must be non-null here as well.
        result = 31 * result + _id.hashCode();

        return result;
    }

    public SimpleSwagContent getSwag() {
        return swag;
    }
    //endregion

    public boolean isAwarded() {
        return awarded;
    }

    public void setAwarded(boolean awarded) {
        this.awarded = awarded;
    }
}
