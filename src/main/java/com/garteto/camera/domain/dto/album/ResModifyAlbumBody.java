/*
 * Empty body for the modify-album reply. Gson ignores any keys sent inside it.
 */
package com.garteto.camera.domain.dto.album;

public class ResModifyAlbumBody {

}
