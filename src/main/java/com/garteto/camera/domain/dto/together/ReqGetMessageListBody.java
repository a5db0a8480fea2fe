/*
 * Has no fields, so members given for it in JSON are dropped on parsing.
 */
package com.garteto.camera.domain.dto.together;

public class ReqGetMessageListBody {
}
