/*
 * Values map linearly onto the view's width, inset by one thumb radius at each end, so a thumb at
 * 0 or at the maximum is drawn fully inside the view. Touch handling turns x back into a value,
 * clamps it, and passes it through the same setters that code calls, and those setters notify the
 * listener and redraw. selectedThumb ties a drag to the thumb picked on the down event and also
 * decides which thumb onDraw highlights.
 */
package com.ralviria.audiovideomixer.musicmixer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal range bar with two thumbs that mark a slice between 0 and a maximum value, and a
 * marker for the playback position. Every change of either thumb, by touch or through
 * setLeftProgress and setRightProgress, tells the listener both values.
 */
public class VideoSliceSeekBarH extends View {

    public interface SliceChangeListener {
        void onSliceChanged(int startValue, int endValue);
    }

    private SliceChangeListener listener;
    /**
     * Defaults to 100 until setMaxValue is called; both thumbs start at 0.
     */
    private int maxValue = 100;
    private int leftProgress;
    private int rightProgress;
    /**
     * The smallest allowed gap between the thumbs, enforced only while dragging; 0 lets them meet.
     */
    private int progressMinDiff;
    /**
     * -1 hides the playback marker, because onDraw draws it only for values of 0 or more.
     */
    private int playbackProgress = -1;
    // 0 while no thumb is dragged, 1 for the left thumb, 2 for the right one.
    private int selectedThumb;
    private boolean sliceBlocked;
    private final float thumbRadius;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public VideoSliceSeekBarH(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The radius is 10 dp, so on a density-2 display it is 20 px and the track is inset 20 px
        // at each end.
        thumbRadius = 10 * getResources().getDisplayMetrics().density;
    }

    public void setSeekBarChangeListener(SliceChangeListener listener) {
        this.listener = listener;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public void setProgressMinDiff(int progressMinDiff) {
        this.progressMinDiff = progressMinDiff;
    }

    public int getLeftProgress() {
        return leftProgress;
    }

    public void setLeftProgress(int leftProgress) {
        // Stored without clamping, so callers keep it between 0 and the right thumb themselves;
        // the listener is still told.
        this.leftProgress = leftProgress;
        onSliceChanged();
    }

    public int getRightProgress() {
        return rightProgress;
    }

    public void setRightProgress(int rightProgress) {
        // Also unclamped; setting it to the maximum after setMaxValue makes the slice span the
        // whole range.
        this.rightProgress = rightProgress;
        onSliceChanged();
    }

    public int getSelectedThumb() {
        return selectedThumb;
    }

    /** While the slice is blocked, touches move no thumb. */
    public void setSliceBlocked(boolean sliceBlocked) {
        this.sliceBlocked = sliceBlocked;
    }

    public void setPlaybackProgress(int playbackProgress) {
        this.playbackProgress = playbackProgress;
        invalidate();
    }

    public void clearPlaybackProgress() {
        setPlaybackProgress(-1);
    }

    private void onSliceChanged() {
        // Both values are reported even when only one changed, so a listener need not track which
        // thumb moved.
        if (listener != null) {
            listener.onSliceChanged(leftProgress, rightProgress);
        }
        invalidate();
    }

    private float trackWidth() {
        // At least 1, so toX and toValue never divide by zero before the view is laid out.
        return Math.max(1, getWidth() - 2 * thumbRadius);
    }

    private float toX(int value) {
        // For example, with a track 200 px wide and a maximum of 2000, value 1000 lands at radius
        // + 100 px.
        return thumbRadius + trackWidth() * value / Math.max(1, maxValue);
    }

    private int toValue(float x) {
        // The inverse of toX, rounded: on that same track, x = radius + 100 gives round(100 * 2000
        // / 200) = 1000. Touches outside the track give values below 0 or above the maximum, which
        // onTouchEvent clamps.
        return Math.round((x - thumbRadius) * maxValue / trackWidth());
    }

    /**
     * A touch picks the nearer thumb within twice its radius, and a drag then moves it, the left
     * one no lower than 0 and the right one no higher than the maximum, each keeping the minimum
     * gap to the other.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (sliceBlocked) {
            // Still returns true, so the gesture stays consumed and the bar keeps receiving its
            // events.
            return true;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float toLeft = Math.abs(x - toX(leftProgress));
                float toRight = Math.abs(x - toX(rightProgress));
                // A touch farther than two radii from both thumbs selects none, so the moves that
                // follow change nothing.
                if (Math.min(toLeft, toRight) > 2 * thumbRadius) {
                    selectedThumb = 0;
                } else {
                    // On a tie, as when both thumbs sit at the same value, a touch left of them
                    // takes the left thumb and any other touch takes the right one, so the two can
                    // always be pulled apart.
                    selectedThumb = toLeft < toRight || (toLeft == toRight && x < toX(leftProgress)) ? 1 : 2;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (selectedThumb == 1) {
                    // The upper limit applies first and then 0: with a maximum of 2000, a gap of
                    // 500 and the right thumb at 2000, dragging to the end gives min(2000, 1500) =
                    // 1500.
                    setLeftProgress(Math.max(0, Math.min(toValue(x), rightProgress - progressMinDiff)));
                } else if (selectedThumb == 2) {
                    // Mirrors the left case: never below left + gap and never above the maximum.
                    setRightProgress(Math.min(maxValue, Math.max(toValue(x), leftProgress + progressMinDiff)));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clearing the selection also removes the thumb highlight at the next draw.
                selectedThumb = 0;
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Everything is centered vertically, and the stroke width scales with the radius.
        float y = getHeight() / 2f;
        paint.setStrokeWidth(thumbRadius / 2);
        paint.setColor(0xFF9E9E9E);
        // The full track is drawn first, then the slice over it, then the thumbs, so the thumbs
        // cover the line ends.
        canvas.drawLine(thumbRadius, y, getWidth() - thumbRadius, y, paint);
        paint.setColor(0xFF1565C0);
        canvas.drawLine(toX(leftProgress), y, toX(rightProgress), y, paint);
        // The thumb being dragged gets its own color.
        paint.setColor(selectedThumb == 1 ? 0xFFEF6C00 : 0xFF1565C0);
        canvas.drawCircle(toX(leftProgress), y, thumbRadius, paint);
        paint.setColor(selectedThumb == 2 ? 0xFFEF6C00 : 0xFF1565C0);
        canvas.drawCircle(toX(rightProgress), y, thumbRadius, paint);
        if (playbackProgress >= 0) {
            paint.setColor(0xFFC62828);
            // The marker spans the full height at the playback value's x and is drawn last so it
            // stays on top.
            canvas.drawLine(toX(playbackProgress), 0, toX(playbackProgress), getHeight(), paint);
        }
    }
}
