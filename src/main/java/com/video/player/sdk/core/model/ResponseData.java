package com.video.player.sdk.core.model;

import org.json.JSONObject;

/**
 * The "data" object of a response, kept as it came.
 */
public class ResponseData {

    private final JSONObject json;

    public ResponseData(JSONObject json) {
        this.json = json;
    }
}
