/*
 * Holds the force_guide value read from JSON, accessed via getStaion and setStation.
 */
package com.garteto.camera.domain.dto.user;

public class ResGetForcedStationBody {
	private String	force_guide;

	public String getStaion() {
		return force_guide;
	}

	public void setStation(String force_guide) {
		this.force_guide = force_guide;
	}
	
}
