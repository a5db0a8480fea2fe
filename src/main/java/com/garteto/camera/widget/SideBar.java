/*
 * Draws 27 letters in equal cells down the view and highlights the one in chosen. onTouchEvent
 * maps each touch height to a cell through letterAt, updates chosen and tells the listener only
 * when the cell changes. Lifting or cancelling clears the highlight and the darkened background.
 */
package com.garteto.camera.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The letter bar beside a contact list: the letters A to Z and # from top to bottom; touching or
 * sliding over it reports each letter the finger comes to, once per change.
 */
public class SideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String letter);
    }

    /**
     * Cell height and letterAt both divide by this array's length, so adding an entry re-spaces
     * the whole bar.
     */
    static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener listener;
    /**
     * -1 means no letter is under the finger, so nothing is highlighted.
     */
    private int chosen = -1;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = getHeight() / (float) LETTERS.length;
        // The text is 80% of a cell but never wider than the view: a 540px-high, 30px-wide bar has
        // 20px cells and 16px text.
        paint.setTextSize(Math.min(cell * 0.8f, getWidth()));
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == chosen ? Color.BLUE : Color.GRAY);
            // Each baseline sits a fifth of a cell above its cell's bottom, so in 20px cells the
            // first letter is drawn at y=16.
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * (i + 1) - cell * 0.2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The index is worked out for every action but is used only by down and move events.
        int index = letterAt(event.getY());
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                chosen = -1;
                setBackgroundColor(Color.TRANSPARENT);
                break;
            default:
                setBackgroundColor(0x22000000);
                // Reporting only on change keeps a slide within one cell from firing the listener
                // on each move event.
                if (index != chosen) {
                    chosen = index;
                    if (listener != null) {
                        listener.onTouchingLetterChanged(LETTERS[index]);
                    }
                }
                break;
        }
        invalidate();
        // Returning true claims the gesture, so the move and up events keep arriving here.
        return true;
    }

    /** The letter under a height on the bar; above or below the bar gives the first or last. */
    int letterAt(float y) {
        int height = getHeight();
        // Before layout the height is zero; returning 0 avoids dividing by it.
        if (height <= 0) {
            return 0;
        }
        // Example: y=110 on a 540px bar gives 110/540*27 = 5.5, cut to 5, the letter F; y=-10
        // clamps to 0 and y=600 to 26, the #.
        int index = (int) (y / height * LETTERS.length);
        return Math.max(0, Math.min(LETTERS.length - 1, index));
    }
}
