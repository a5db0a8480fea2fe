package com.garteto.camera.domain.dto.user;

/**
 * Empty class means empty body
 */
public class ReqQueryCurrentVersionBody {

}
