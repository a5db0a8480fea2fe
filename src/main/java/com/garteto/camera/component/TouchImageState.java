/*
 * Interaction states of a TouchImageView. Drag handling runs only in NONE, DRAG or FLING, and
 * double-tap zoom only in NONE.
 */
package com.garteto.camera.component;

enum TouchImageState {
   NONE,
   DRAG,
   ZOOM,
   FLING,
   ANIMATE_ZOOM;
}
