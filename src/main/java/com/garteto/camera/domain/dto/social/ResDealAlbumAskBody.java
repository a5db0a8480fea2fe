/*
 * Has no fields, so any body keys in the JSON are ignored when parsed.
 */
package com.garteto.camera.domain.dto.social;

public class ResDealAlbumAskBody {
}
