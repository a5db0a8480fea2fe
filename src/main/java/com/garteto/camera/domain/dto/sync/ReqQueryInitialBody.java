/*
 * Body of the initial query request with initial_num, sync_token and load_tag. All three are
 * strings that stay null unless ReqQueryInitialInfo's setters assign them.
 */
package com.garteto.camera.domain.dto.sync;

public class ReqQueryInitialBody {
	private String initial_num;
	private String sync_token;
	private String load_tag;

	public String getInitial_num() {
		return initial_num;
	}

	public void setInitial_num(String initial_num) {
		this.initial_num = initial_num;
	}

	public String getSync_token() {
		return sync_token;
	}

	public void setSync_token(String sync_token) {
		this.sync_token = sync_token;
	}

	public String getLoad_tag() {
		return load_tag;
	}

	public void setLoad_tag(String load_tag) {
		this.load_tag = load_tag;
	}

}
