/*
 * A plain holder for a title, a summary, a left/top position and an index.
 */
package com.garteto.camera.camera.filter;

import android.content.Context;

public class Label {


  public CharSequence title = "";
  public CharSequence summary = "";


  /**
   * position starts at -1, but the constructor always overwrites it with its argument.
   */
  public int left, top,position=-1;

  public Label(Context context, CharSequence name,CharSequence skilName, int left, int top, int position) {
    this.title = name;
    this.summary = skilName;
    this.left = left;
    this.top = top;

    this.position = position;
  }


  public void setSummary(String summary) {
    this.summary = summary;
  }
}
