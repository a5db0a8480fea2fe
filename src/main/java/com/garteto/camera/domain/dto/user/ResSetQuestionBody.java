/*
 * Fieldless body; Gson discards any keys sent inside it.
 */
package com.garteto.camera.domain.dto.user;

public class ResSetQuestionBody {
}
