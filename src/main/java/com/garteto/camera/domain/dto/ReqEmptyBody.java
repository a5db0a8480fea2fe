/*
 * Declares no fields; ReqEmpty uses it as its request body.
 */
package com.garteto.camera.domain.dto;

public class ReqEmptyBody {
}
