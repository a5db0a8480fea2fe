/*
 * Response body type declaring no fields or methods, so it carries no data.
 */
package com.garteto.camera.domain.dto;

public class ResModifyVideoInfoBody {
    // Empty
}
