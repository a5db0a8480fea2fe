/*
 * Empty body type with no fields, so Gson sets nothing on it.
 */
package com.garteto.camera.domain.dto.together;

public class ResModifyTogetherBody {

}
