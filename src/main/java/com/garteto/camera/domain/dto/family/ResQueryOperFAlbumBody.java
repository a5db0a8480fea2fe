package com.garteto.camera.domain.dto.family;

import com.garteto.camera.domain.dto.share.ResQueryOperShareAlbumBody;

/**
 * The user's family albums come back in the same shape as the shared ones: albums with their members.
 */
public class ResQueryOperFAlbumBody extends ResQueryOperShareAlbumBody {
}
