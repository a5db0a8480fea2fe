package com.garteto.camera.domain.dto.family;

/**
 * Body of {@link ResJoinFamilyAlbum}. Field names are the JSON keys; the same fields as a shared album's reply.
 */
public class ResJoinFamilyAlbumBody extends com.garteto.camera.domain.dto.share.ResExitShareAlbumBody {
}
