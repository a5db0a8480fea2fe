/*
 * Holds no fields, so any members of its parsed JSON object are ignored.
 */
package com.garteto.camera.domain.dto.together;

public class ReqGetAllTogetherAlbumBody {
}
