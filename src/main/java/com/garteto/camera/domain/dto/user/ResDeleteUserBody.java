/*
 * Empty body type; Gson ignores any JSON keys found under the body.
 */
package com.garteto.camera.domain.dto.user;

public class ResDeleteUserBody {
}
