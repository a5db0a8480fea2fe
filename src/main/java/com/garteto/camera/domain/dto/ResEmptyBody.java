/*
 * Declares no fields; ResEmpty uses it as its response body.
 */
package com.garteto.camera.domain.dto;

public class ResEmptyBody {
}
