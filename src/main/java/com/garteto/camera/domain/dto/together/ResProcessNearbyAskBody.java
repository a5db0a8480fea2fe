/*
 * Body type with no fields, whose constructor only calls super().
 */
package com.garteto.camera.domain.dto.together;

public class ResProcessNearbyAskBody {

	public ResProcessNearbyAskBody() {
		super();
	}

}
