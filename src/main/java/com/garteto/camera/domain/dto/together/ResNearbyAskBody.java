/*
 * Holds the single flow_id string that Gson reads from a nearby-ask body.
 */
package com.garteto.camera.domain.dto.together;

public class ResNearbyAskBody {

	private String flow_id;

	public String getFlow_id() {
		return flow_id;
	}

	public void setFlow_id(String flow_id) {
		this.flow_id = flow_id;
	}
	
}
