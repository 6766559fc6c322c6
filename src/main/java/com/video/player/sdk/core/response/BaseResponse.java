/*
 * Holds a response's code and message in one shared ApiResult status object, which the getters and
 * setters read and write directly.
 */
package com.video.player.sdk.core.response;

import com.video.player.sdk.core.model.ApiResult;

public class BaseResponse {
	protected String message = "";
	protected ApiResult status = ApiResult.create();

	public BaseResponse() {
		message = "";
		status = ApiResult.create();
	}

	/**
	 * Code and message are stored in status, and setMessage writes to it too.
	 */
	public BaseResponse(String code, String message) {
		// Relies on the field initializer having already created status, since this constructor
		// does not call the no-argument one.
		status.setCode(code);
		status.setMsg(message);
	}

	public ApiResult getStatus() {
		return status;
	}

	public void setMessage(String message) {
		status.setMsg(message);
	}

	public String getCode() {
		return status.getCode();
	}

	public void setCode(String code) {
		status.setCode(code);
	}

}
