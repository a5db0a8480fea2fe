/*
 * Empty body for the alias change reply; it has no fields.
 */
package com.garteto.camera.domain.dto.family;

public class ResModifyAliasBody {
	
	public ResModifyAliasBody(){
		
	}
}
