/*
 * Holds one grid cell's child views and bound item position, stored as the cell view's tag.
 */
package com.garteto.camera.component.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class CellViewHolder
{

 ImageView thumbnail;
 ImageView checkbox;
 ImageView backupIcon;
 TextView durationText;
 View videoLayout;
 int position;

 CellViewHolder()
 {
 }
}
