/*
 * Field-less body; Gson creates it and skips whatever keys the reply carries.
 */
package com.garteto.camera.domain.dto.share;

public class ResDisbandShareAlbumBody {

}
