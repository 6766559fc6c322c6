/*
 * Parses a reply with a "code" field, a "msg" field when ApiResult rejects that code, and
 * otherwise a "data" object whose "mp4" and "m3u8" children each map keys to string values. parse
 * builds a fresh format-to-map table, calls parseUrlMap once per format, and installs the table in
 * urls.
 */
package com.video.player.sdk.core.response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.video.player.sdk.core.model.ApiResult;

public class PlayUrlResponse extends BaseResponse {

	private List<Map<String, Map<String, String>>> list = new ArrayList<Map<String, Map<String, String>>>();
	/**
	 * Keyed by "mp4" or "m3u8"; it stays empty unless the code is valid and "data" parses.
	 */
	private Map<String, Map<String, String>> urls = new HashMap<String, Map<String, String>>();

	public static PlayUrlResponse parse(String json) {
		PlayUrlResponse response = null;
		if (json.indexOf("{") >= 0) {
			try {
				response = new PlayUrlResponse();
				JSONObject requestJson = new JSONObject(json);

				// 状态
				response.setCode(requestJson.optString("code"));
				if (!ApiResult.isValidCode(response.getCode())) {
					response.setMessage(requestJson.optString("msg"));
				} else {
					JSONObject rootData = requestJson.getJSONObject("data");
					if (rootData != null) {

						Map<String, Map<String, String>> urls = new HashMap<String, Map<String, String>>();

						// For data {"mp4":{"1":"u"}} this gives {"1":"u"}, while the m3u8 lookup
						// returns null and gets no entry.
						Map<String, String> mp4 = parseUrlMap(rootData, "mp4");
						if (mp4 != null) {
							urls.put("mp4", mp4);
						}

						Map<String, String> m3u8 = parseUrlMap(rootData, "m3u8");
						if (m3u8 != null) {
							urls.put("m3u8", m3u8);
						}

						response.urls = urls;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A fresh object discards the code already read, so malformed text and a missing
				// "data" object end up alike.
				response = new PlayUrlResponse();
			}
		} else {
			response = new PlayUrlResponse();
		}
		return response;
	}

	private static Map<String, String> parseUrlMap(JSONObject rootData, String key) {
		Map<String, String> urlMap = null;
		try {
			JSONObject mp4Data = rootData.getJSONObject(key);
			urlMap = new HashMap<String, String>();
			Iterator<String> iterator = mp4Data.keys();
			for (; iterator.hasNext();) {
				String streamNo = iterator.next();
				urlMap.put(streamNo, mp4Data.optString(streamNo));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Null rather than an empty map marks a missing or non-object format, so parse leaves
			// that key out.
			urlMap = null;
		}
		return urlMap;
	}

	public Map<String, Map<String, String>> getUrls() {

		return this.urls;
	}

}
