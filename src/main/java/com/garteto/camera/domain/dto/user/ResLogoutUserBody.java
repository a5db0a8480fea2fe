/*
 * Empty body, so Gson ignores any keys sent in the reply body.
 */
package com.garteto.camera.domain.dto.user;

public class ResLogoutUserBody {
}
