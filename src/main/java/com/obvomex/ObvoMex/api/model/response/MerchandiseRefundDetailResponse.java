package com.obvomex.ObvoMex.api.model.response;

import com.google.gson.annotations.Expose;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Describes one refund: its type, date and amount as strings, plus two flags about VIP expiration
 * and auto-renew cancellation. PARSER logs the error message and the raw response through
 * AndroidLogger before parsing with Gson. PARSER_OF_ARRAY reads the "wrap_array" array, so each
 * element is parsed and logged by PARSER in turn.
 */
public class MerchandiseRefundDetailResponse extends Response {

    @Expose
    String type;

    @Expose
    String refund_date;

    @Expose
    String refund_amount;

    @Expose
    boolean vip_expiration_with_refund;

    @Expose
    boolean auto_renew_cancellation;

    public static final APIParsingModule<MerchandiseRefundDetailResponse> PARSER = new APIParsingModule<MerchandiseRefundDetailResponse>() {
        @Override
        public MerchandiseRefundDetailResponse parse(RequestType type, JSONObject response, RestError error) {

           
            if (error != null) {
                AndroidLogger.logErrorMessage(error.getMessage());
            }
            if (response != null) {
                AndroidLogger.logErrorMessage(response.toString());

            }
            return parseGson(response, error, MerchandiseRefundDetailResponse.class);
        }
    };

    public static final APIParsingModule<ResponseList<MerchandiseRefundDetailResponse>> PARSER_OF_ARRAY = new APIParsingModule<ResponseList<MerchandiseRefundDetailResponse>>() {
        @Override
        public ResponseList<MerchandiseRefundDetailResponse> parse(RequestType type, JSONObject response, RestError error) {


            ResponseList<MerchandiseRefundDetailResponse> result = new ResponseList<>();

            // The error is set on the list before the success check, so a failed call returns an
            // empty list that carries it.
            result.setRestError(error);

            if (error == null && response != null) {

                JSONArray array = response.optJSONArray("wrap_array");
                // optJSONArray returns null when "wrap_array" is missing; the list then stays empty.
                for (int idx = 0; array != null && idx < array.length(); ++idx) {
                    result.add(PARSER.parse(type, array.optJSONObject(idx), error));
                }
            }

            return result;
        }
    };

    public MerchandiseRefundDetailResponse() {
    }

    public String getType() {
        return type;
    }

    public String getRefund_date() {
        return refund_date;
    }

    public String getRefund_amount() {
        return refund_amount;
    }

    public boolean getVip_expiration_with_refund() {
        return vip_expiration_with_refund;
    }

    public boolean getAuto_renew_cancellation() {
        return auto_renew_cancellation;
    }
}
