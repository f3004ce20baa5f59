/*
 * Draws 27 index labels stacked in equal cells over the view's height and maps a touch's y
 * position to one of them. While the finger moves, each event sets and shows ContactsFragment's
 * static bubble and passes the label to the listener; lifting or cancelling hides the bubble. The
 * static touchEnabled switch makes every instance ignore touches, and the touch path relies on
 * ContactsFragment's static views having been set.
 */
package com.lw.win10dialer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lw.win10dialer.fragments.ContactsFragment;

/**
 * The letter index beside the contacts list: "#" and A to Z from top to bottom. Touching a letter
 * tells the listener and shows the letter in ContactsFragment's bubble until the touch ends.
 */
public class SideBar extends View {

    /** Turned off while a search filters the list. */
    public static boolean touchEnabled = true;

    static final String[] LETTERS = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener listener;

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.LTGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each label gets an equal slice: on a 540-pixel view each cell is 20 pixels and the text
        // 16.
        float cell = getHeight() / (float) LETTERS.length;
        paint.setTextSize(cell * 0.8f);
        for (int i = 0; i < LETTERS.length; i++) {
            // The baseline sits at 0.8 of the cell, so the first label's baseline is at 16 within
            // its 0 to 20 cell.
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * (i + 0.8f), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false here also means this view receives no further events of that gesture.
        if (!touchEnabled) {
            return false;
        }
        int action = event.getAction();
        // Hides the bubble without calling the listener.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            ContactsFragment.alphabetIndexLayout.setVisibility(View.GONE);
            return true;
        }
        // Maps y to a cell: y=250 on a 540-pixel view gives 250/540*27 = 12.5, index 12, which is
        // L; a y at or below the bottom gives 27 or more and is skipped.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        if (index >= 0 && index < LETTERS.length) {
            ContactsFragment.alphabetIndexText.setText(LETTERS[index]);
            ContactsFragment.alphabetIndexLayout.setVisibility(View.VISIBLE);
            if (listener != null) {
                listener.onTouchingLetterChanged(LETTERS[index]);
            }
        }
        // Returns true even out of range so the view keeps receiving the gesture's later move and
        // up events.
        return true;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
