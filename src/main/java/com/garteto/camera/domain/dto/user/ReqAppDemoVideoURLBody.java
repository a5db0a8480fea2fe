package com.garteto.camera.domain.dto.user;

/**
 * Empty: the demo videos are the same for every user.
 */
class ReqAppDemoVideoURLBody {
}
