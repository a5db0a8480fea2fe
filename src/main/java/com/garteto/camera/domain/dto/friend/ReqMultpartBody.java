package com.garteto.camera.domain.dto.friend;

/**
 * Field names are the JSON keys.
 */
public class ReqMultpartBody {
}
