/*
 * Has no fields, so the reply body decodes to an empty object.
 */
package com.garteto.camera.domain.dto.share;

public class ResModifyOperRightsBody {
	
}
