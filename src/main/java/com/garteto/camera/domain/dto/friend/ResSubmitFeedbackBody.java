/*
 * Holds the flow_id returned in a submit-feedback response body, which Gson fills by field name.
 */
package com.garteto.camera.domain.dto.friend;

public class ResSubmitFeedbackBody {
	private String flow_id;

	public String getFlow_id() {
		return flow_id;
	}

	public void setFlow_id(String flow_id) {
		this.flow_id = flow_id;
	}

}
