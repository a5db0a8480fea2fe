/*
 * Empty body type for the member alias reply, without fields.
 */
package com.garteto.camera.domain.dto.family;

public class ResModifyMemberAliasBody{
	
	public ResModifyMemberAliasBody(){
		
	}

}
