/*
 * Fieldless body for the password-change reply; Gson ignores incoming body keys.
 */
package com.garteto.camera.domain.dto.user;

public class ResModifyUserPasswordBody {

}
