/*
 * Stand-in for the support library's MotionEventCompat under this short name: a(event) the
 * masked action. Hands on to the served support-v4 28.0.0 MotionEventCompat.
 */
package android.support.v4.view;

import android.view.MotionEvent;

public final class bb {
    public static int a(MotionEvent event) {
        return MotionEventCompat.getActionMasked(event);
    }
}
