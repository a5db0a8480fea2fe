/*
 * Head type for registration requests; it adds nothing to BaseRequestHead.
 */
package com.garteto.camera.domain.dto.user;

import com.garteto.camera.domain.dto.BaseRequestHead;

public class ReqRegisterUserHead extends BaseRequestHead {
}
