package com.garteto.camera.domain.dto.family;

/**
 * Body of {@link ResExitFamilyAlbum}. Field names are the JSON keys; the same fields as a shared album's reply.
 */
public class ResExitFamilyAlbumBody extends com.garteto.camera.domain.dto.share.ResExitShareAlbumBody {
}
