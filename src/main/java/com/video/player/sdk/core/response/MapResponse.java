/*
 * Turns a JSON reply into a code read from "code" and, when ApiResult accepts that code, a string
 * map of the "data" object's entries; otherwise "msg" becomes the message. Text without a '{'
 * gives an empty response.
 */
package com.video.player.sdk.core.response;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.video.player.sdk.core.model.ApiResult;

public class MapResponse extends BaseResponse {

	private Map<String, String> values = new HashMap<String, String>();

	public static MapResponse parse(String json) {
		MapResponse response = null;
		if (json.indexOf("{") >= 0) {
			try {
				response = new MapResponse();
				JSONObject requestJson = new JSONObject(json);

				// 状态
				response.setCode(requestJson.optString("code"));
				if (!ApiResult.isValidCode(response.getCode())) {
					response.setMessage(requestJson.optString("msg"));
				} else {
					JSONObject rootData = requestJson.getJSONObject("data");
					if (rootData != null) {

						Iterator<String> iterator = rootData.keys();
						for (; iterator.hasNext();) {

							String key = iterator.next();
							// 去除key首尾的空白
							response.values.put(key.trim(), rootData.optString(key));
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Replacing the object drops the code already read, so a missing "data" object
				// looks the same as malformed text.
				response = new MapResponse();
			}
		} else {
			response = new MapResponse();
		}
		return response;
	}

	public Map<String, String> getValues() {

		return this.values;
	}

}
