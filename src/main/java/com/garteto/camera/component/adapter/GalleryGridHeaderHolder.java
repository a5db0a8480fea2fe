/*
 * Holds a day header's date text, selection checkbox and location text, stored as the header
 * view's tag.
 */
package com.garteto.camera.component.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class GalleryGridHeaderHolder
{

 TextView headerText;
 ImageView headerCheckbox;
 TextView locationText;

 GalleryGridHeaderHolder()
 {
 }
}
