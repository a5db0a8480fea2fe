/*
 * Has no fields and is not the body type used by ResModifyShareMemberAlias.
 */
package com.garteto.camera.domain.dto.share;

public class ResModifyShareMemberAliasBody {
	
}
