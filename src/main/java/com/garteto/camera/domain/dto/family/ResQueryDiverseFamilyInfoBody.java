package com.garteto.camera.domain.dto.family;

import com.garteto.camera.domain.dto.share.ResQueryDiverseShareAlbumInfoBody;

/**
 * A family album syncs through the same reply as a shared album: the same lists and nested records.
 */
public class ResQueryDiverseFamilyInfoBody extends ResQueryDiverseShareAlbumInfoBody {
}
