package forest.videoconvertor.videocompressor.tovideo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar with two thumbs that select a range of 0..maxValue. The left thumb stays at least
 * progressMinDiff before the right one. While a video plays, its position is drawn between them.
 * Every change of a thumb, by touch or by a setter, is told to the SeekBarChangeListener.
 */
public class VideoSliceSeekBar extends View {
    private static final int SELECT_THUMB_NONE = 0;
    public static final int SELECT_THUMB_LEFT = 1;
    private static final int SELECT_THUMB_RIGHT = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;
    private int maxValue;
    private int progressMinDiff;
    private int leftProgress;
    private int rightProgress;
    private int videoPlayingProgress = -1;
    private int selectedThumb = SELECT_THUMB_NONE;
    private boolean sliceBlocked;
    private SeekBarChangeListener seekBarChangeListener;

    public VideoSliceSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbRadius = 12 * getResources().getDisplayMetrics().density;
    }

    public interface SeekBarChangeListener {
        void SeekBarValueChanged(int leftThumb, int rightThumb);
    }

    public void setSeekBarChangeListener(SeekBarChangeListener seekBarChangeListener) {
        this.seekBarChangeListener = seekBarChangeListener;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public void setProgressMinDiff(int progressMinDiff) {
        this.progressMinDiff = progressMinDiff;
    }

    /** Kept within 0 and progressMinDiff before the right thumb. */
    public void setLeftProgress(int progress) {
        leftProgress = Math.max(0, Math.min(progress, rightProgress - progressMinDiff));
        notifyChanged();
    }

    /** Kept within progressMinDiff after the left thumb and maxValue. */
    public void setRightProgress(int progress) {
        rightProgress = Math.min(maxValue, Math.max(progress, leftProgress + progressMinDiff));
        notifyChanged();
    }

    public int getLeftProgress() {
        return leftProgress;
    }

    public int getRightProgress() {
        return rightProgress;
    }

    /** 1 while the left thumb is dragged, 2 while the right one is, otherwise 0. */
    public int getSelectedThumb() {
        return selectedThumb;
    }

    /** A blocked bar ignores touches. */
    public void setSliceBlocked(boolean sliceBlocked) {
        this.sliceBlocked = sliceBlocked;
    }

    public void videoPlayingProgress(int progress) {
        videoPlayingProgress = progress;
        invalidate();
    }

    public void removeVideoStatusThumb() {
        videoPlayingProgress = -1;
        invalidate();
    }

    private void notifyChanged() {
        invalidate();
        if (seekBarChangeListener != null) {
            seekBarChangeListener.SeekBarValueChanged(leftProgress, rightProgress);
        }
    }

    private float progressToX(int progress) {
        return thumbRadius + (maxValue == 0 ? 0 : (getWidth() - 2 * thumbRadius) * progress / maxValue);
    }

    private int xToProgress(float x) {
        return Math.round((x - thumbRadius) * maxValue / (getWidth() - 2 * thumbRadius));
    }

    /**
     * A touch takes the nearer thumb (the left one where both are as near and the touch is not
     * past them), and moving or lifting the finger moves that thumb.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (sliceBlocked) {
            return false;
        }
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float toLeft = Math.abs(x - progressToX(leftProgress));
                float toRight = Math.abs(x - progressToX(rightProgress));
                boolean left = toLeft < toRight || (toLeft == toRight && x <= progressToX(leftProgress));
                selectedThumb = left ? SELECT_THUMB_LEFT : SELECT_THUMB_RIGHT;
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (selectedThumb == SELECT_THUMB_LEFT) {
                    setLeftProgress(xToProgress(x));
                } else if (selectedThumb == SELECT_THUMB_RIGHT) {
                    setRightProgress(xToProgress(x));
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    selectedThumb = SELECT_THUMB_NONE;
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float barHalfHeight = thumbRadius / 4;
        float leftX = progressToX(leftProgress);
        float rightX = progressToX(rightProgress);

        paint.setColor(Color.LTGRAY);
        canvas.drawRect(thumbRadius, centerY - barHalfHeight, getWidth() - thumbRadius, centerY + barHalfHeight, paint);
        paint.setColor(0xFF4FC3F7);
        canvas.drawRect(leftX, centerY - barHalfHeight, rightX, centerY + barHalfHeight, paint);
        if (videoPlayingProgress >= 0) {
            paint.setColor(Color.RED);
            float playingX = progressToX(videoPlayingProgress);
            canvas.drawRect(playingX - barHalfHeight, centerY - thumbRadius, playingX + barHalfHeight, centerY + thumbRadius, paint);
        }
        paint.setColor(0xFF0277BD);
        canvas.drawCircle(leftX, centerY, thumbRadius, paint);
        canvas.drawCircle(rightX, centerY, thumbRadius, paint);
    }
}
