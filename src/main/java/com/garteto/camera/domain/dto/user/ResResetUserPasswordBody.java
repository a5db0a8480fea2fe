/*
 * Fieldless body for the reset reply; incoming body keys are dropped.
 */
package com.garteto.camera.domain.dto.user;

public class ResResetUserPasswordBody {

}
