/*
 * Holds a request's status string together with its ADDateBean list of ads.
 */
package com.jalnoren.plugin.babybusad.bean;

public class ADBean{

	private ADDateBean data;
	private String status;

	/*广告列表*/
	public ADDateBean getData() {
		return data;
	}
	public void setData(ADDateBean data) {
		this.data = data;
	}
	/*请求状态*/
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	
}
