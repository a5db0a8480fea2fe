/*
 * Package-private body whose ForcedStation accessors read and write the force_guide field.
 */
package com.garteto.camera.domain.dto.user;

class ReqGetForcedStationBody {
	private String	force_guide;

	public String getForcedStation() {
		return force_guide;
	}

	public void setForcedStation(String force_guide) {
		this.force_guide = force_guide;
	}
	
}
