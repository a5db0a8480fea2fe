package com.garteto.camera.domain.dto.social;

/**
 * Empty class means empty body
 */
public class ResJoinOpenAlbumBody {
}
