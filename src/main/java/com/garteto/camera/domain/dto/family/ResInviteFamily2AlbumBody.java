/*
 * Fieldless body class giving the invite response a concrete body type.
 */
package com.garteto.camera.domain.dto.family;

public class ResInviteFamily2AlbumBody {
}
