/*
 * Plain body for ReqInitialPhotoStep holding three string fields. They are all null until the
 * request's forwarding setters fill them, and no defaults are applied here.
 */
package com.garteto.camera.domain.dto.sync;

public class ReqInitialPhotoStepBody {
	private String device_type;
	private String query_num;
	private String load_tag;

	public String getDevice_type() {
		return device_type;
	}

	public void setDevice_type(String device_type) {
		this.device_type = device_type;
	}

	public String getQuery_num() {
		return query_num;
	}

	public void setQuery_num(String query_num) {
		this.query_num = query_num;
	}

	public String getLoad_tag() {
		return load_tag;
	}

	public void setLoad_tag(String load_tag) {
		this.load_tag = load_tag;
	}

}
