/*
 * Empty body, because this response's body has no fields to read.
 */
package com.garteto.camera.domain.dto.together;

public class ResDisbandTogetherBody {
	
}
