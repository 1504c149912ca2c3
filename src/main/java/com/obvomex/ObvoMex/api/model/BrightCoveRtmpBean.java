/*
 * Carries three values read from the JSON keys asset_id, rtmp_url and live_job_id, plus a
 * broadcast type field. The shared static PARSER hands each JSON object and any RestError to
 * parseGson together with this class, and that call builds the instance.
 */
package com.obvomex.ObvoMex.api.model;

import com.google.gson.annotations.SerializedName;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;
import com.obvomex.ObvoMex.api.model.response.APIParsingModule;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.enums.BroadCastType;

import org.json.JSONObject;

public class BrightCoveRtmpBean extends Response {
	
	@SerializedName("asset_id")
	private String assetId;
	
	@SerializedName("rtmp_url")
	private String rtmpUrl;
	
	@SerializedName("live_job_id")
	private String liveJobId;
	
	private BroadCastType broadCastType;

	public String getRtmpUrl() {
		return rtmpUrl;
	}

	public void setRtmpUrl(String rtmpUrl) {
		this.rtmpUrl = rtmpUrl;
	}

	public String getAssetId() {
		return assetId;
	}

	public void setAssetId(String assetId) {
		this.assetId = assetId;
	}

	public String getLiveJobId() {
		return liveJobId;
	}

	public void setLiveJobId(String liveJobId) {
		this.liveJobId = liveJobId;
	}

	public BroadCastType getBroadCastType() {
		return broadCastType;
	}

	public void setBroadCastType(BroadCastType broadCastType) {
		this.broadCastType = broadCastType;
	}

	/**
	 * The parser is a single stateless object. The class literal tells parseGson which type to
	 * build, and the error travels along with the JSON.
	 */
	public static final APIParsingModule<BrightCoveRtmpBean> PARSER =new APIParsingModule<BrightCoveRtmpBean>(){
		@Override
		public final BrightCoveRtmpBean parse(RequestType request, JSONObject jsonObject, RestError error){
			return parseGson(jsonObject, error, BrightCoveRtmpBean.class);
		}
	};

}
