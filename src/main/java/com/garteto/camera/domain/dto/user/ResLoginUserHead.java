/*
 * Head type for ResLoginUser. It adds nothing, so it parses like BaseResponseHead.
 */
package com.garteto.camera.domain.dto.user;

import com.garteto.camera.domain.dto.BaseResponseHead;

public class ResLoginUserHead extends BaseResponseHead {

}
