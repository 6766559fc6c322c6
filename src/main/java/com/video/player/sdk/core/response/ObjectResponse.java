/*
 * Parses a JSON reply into a code, a message and a ResponseData built from the "data" object; text
 * without a '{' yields an empty response.
 */
package com.video.player.sdk.core.response;

import org.json.JSONException;
import org.json.JSONObject;

import com.video.player.sdk.core.model.ResponseData;

public class ObjectResponse extends BaseResponse {

	/**
	 * Stays null until parse finds a "data" object, or until setData is called.
	 */
	private ResponseData data;

	public ObjectResponse() {
		super();
	}

	public ObjectResponse(String code, String message) {
		super(code, message);
	}

	/**
	 * 解析返回的数据，解析失败时返回的对象只包含已解析的部分
	 * 
	 * @param responseString
	 * @return
	 */
	public static ObjectResponse parse(String responseString) {
		ObjectResponse response = null;
		if (responseString.indexOf("{") >= 0) {
			response = new ObjectResponse();
			try {
				JSONObject requestJson = new JSONObject(responseString);
				// 状态
				response.setCode(requestJson.optString("code"));
				response.setMessage(requestJson.optString("msg"));
				// Code and message are already set here, so a missing or non-object "data" keeps
				// them and leaves data null.
				JSONObject jsonObject = requestJson.getJSONObject("data");
				ResponseData responseData = new ResponseData(jsonObject);
				response.setData(responseData);
			} catch (JSONException e) {
			}
		} else {
			response = new ObjectResponse();
		}
		return response;
	}

	public ResponseData getData() {
		return data;
	}

	public void setData(ResponseData data) {
		this.data = data;
	}

}
