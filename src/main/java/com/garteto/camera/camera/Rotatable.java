/*
 * Receives the snapped device rotation as 0, 90, 180 or 270 degrees.
 */
package com.garteto.camera.camera;

public interface Rotatable {
    public void rotateToOrientation(int degree);
}
