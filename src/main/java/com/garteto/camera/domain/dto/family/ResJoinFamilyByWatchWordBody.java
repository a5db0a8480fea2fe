package com.garteto.camera.domain.dto.family;

/**
 * Body of {@link ResJoinFamilyByWatchWord}. Field names are the JSON keys; the same fields as a shared album's reply.
 */
public class ResJoinFamilyByWatchWordBody extends com.garteto.camera.domain.dto.share.ResExitShareAlbumBody {
}
