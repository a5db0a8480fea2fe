/*
 * Head type for ResRegisterUser. It adds no fields, so parsing matches BaseResponseHead.
 */
package com.garteto.camera.domain.dto.user;

import com.garteto.camera.domain.dto.BaseResponseHead;

public class ResRegisterUserHead extends BaseResponseHead {

}
