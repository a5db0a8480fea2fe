/*
 * Fieldless body; Gson skips every key it receives here.
 */
package com.garteto.camera.domain.dto.user;

public class ResModifyUserInfoBody {

}
