/*
 * Models one row of call-to-action buttons: a row type number, a height and the list of
 * CTAButtonBean entries shown in it. PARSER_OF_ARRAY walks the "cta_rows" array of a response and
 * turns each element into a row through PARSER and parseGson, in array order. It never calls
 * CTAButtonBean's own parsers. Rows can also be assembled in code with the chained with...
 * methods.
 */
package com.obvomex.ObvoMex.api.model.response.obvomex.home_screen;

import com.google.gson.annotations.Expose;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;
import com.obvomex.ObvoMex.api.model.response.APIParsingModule;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.ResponseList;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CTARowBean extends Response {

    public static final APIParsingModule<ResponseList<CTARowBean>> PARSER_OF_ARRAY = new APIParsingModule<ResponseList<CTARowBean>>() {
        @Override
        public ResponseList<CTARowBean> parse(RequestType aPIMethod, JSONObject aJSONObject, RestError aRestError) {

            ResponseList<CTARowBean> list = new ResponseList<>();

            // Set first, so a failed call still returns an empty list that holds the error. Inside
            // the branch below, each PARSER call gets a null error.
            list.setRestError(aRestError);

            if(aRestError == null && aJSONObject != null) {
                // optJSONArray returns null when "cta_rows" is absent, and the list is then left
                // empty.
                JSONArray array = aJSONObject.optJSONArray("cta_rows");

                for (int i=0; array != null && i<array.length(); i++) {

                    JSONObject object = array.optJSONObject(i);

                    // PARSER is read when this runs, not when the field is initialized, so its
                    // declaration below is fine.
                    list.add(PARSER.parse(aPIMethod, object, aRestError));
                }
            }

            return list;
        }
    };

    public static final APIParsingModule<CTARowBean> PARSER = new APIParsingModule<CTARowBean>() {
        @Override
        public final CTARowBean parse(RequestType aPIMethod, JSONObject aJSONObject, RestError aRestError) {
            return parseGson(aJSONObject, aRestError, CTARowBean.class);
        }
    };

    @Expose
    private int row_type;

    public int getRow_type() {
        return row_type;
    }

    public CTARowBean withRow_type(int row_type) {
        this.row_type = row_type;
        return this;
    }

    public float getRow_height() {
        return row_height;
    }

    /**
     * The int argument widens into the float field, so withRow_height(48) makes getRow_height
     * return 48.0.
     */
    public CTARowBean withRow_height(int row_height) {
        this.row_height = row_height;
        return this;
    }

    @Expose

    private float row_height;

    public List<CTAButtonBean> getCta_buttons() {
        return cta_buttons;
    }

    public void setCta_buttons(List<CTAButtonBean> cta_buttons) {
        this.cta_buttons = cta_buttons;
    }

    public CTARowBean withCta_buttons(List<CTAButtonBean> cta_buttons) {
        this.cta_buttons = cta_buttons;
        return this;
    }

    @Expose
    private List<CTAButtonBean> cta_buttons;
}
