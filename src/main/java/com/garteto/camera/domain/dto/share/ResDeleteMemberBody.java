/*
 * Empty Gson target; any keys in the reply body are ignored.
 */
package com.garteto.camera.domain.dto.share;

public class ResDeleteMemberBody {

}
