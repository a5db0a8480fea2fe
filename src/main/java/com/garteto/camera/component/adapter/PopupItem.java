/*
 * One popup row: an icon resource, 0 for none, plus text.
 */
package com.garteto.camera.component.adapter;

public class PopupItem {
    public int iconRes;
    public String text;
}
