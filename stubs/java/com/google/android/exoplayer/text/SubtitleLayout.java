/*
 * Stand-in for ExoPlayer r1's SubtitleLayout (not served): a view showing the current cues,
 * one per line, in the caption style (text colour, typeface, background behind the text), with the text size a fraction of the view's height.
 */
package com.google.android.exoplayer.text;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import java.util.List;

public class SubtitleLayout extends TextView {
    private float fractionalTextSize = 0.0533f;
    private CaptionStyleCompat style = CaptionStyleCompat.DEFAULT;

    public SubtitleLayout(Context context) {
        this(context, null);
    }

    public SubtitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        setTextColor(style.foregroundColor);
    }

    public void setCues(List<Cue> cues) {
        StringBuilder text = new StringBuilder();
        if (cues != null) {
            for (Cue cue : cues) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(cue.text);
            }
        }
        // All cues go into one bottom-centred TextView and their positions are ignored, whereas
        // the library lays each cue out on its own.
        SpannableString shown = new SpannableString(text);
        shown.setSpan(new BackgroundColorSpan(style.backgroundColor), 0, shown.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(shown);
    }

    public void setStyle(CaptionStyleCompat style) {
        this.style = style;
        setTextColor(style.foregroundColor);
        setTypeface(style.typeface);
    }

    public void setFractionalTextSize(float fractionOfHeight) {
        fractionalTextSize = fractionOfHeight;
        applyTextSize(getHeight());
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        applyTextSize(height);
    }

    private void applyTextSize(int height) {
        if (height > 0) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, fractionalTextSize * height);
        }
    }
}
