/*
 * Robolectric tests of VideoSliceSeekBar's range clamping, minimum gap and touch handling, on a
 * bar laid out 424 px wide with a maximum of 1000. The listener copies each reported left and
 * right value into told, so the tests can check what the bar reported as well as what it holds.
 * drag is public and static because TrimmingActivityTest uses it on a bar laid out on the trim
 * screen.
 */
package forest.videoconvertor.videocompressor.tovideo;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class VideoSliceSeekBarTest {
    private VideoSliceSeekBar bar;
    private final int[] told = new int[2];

    /** Drags a thumb of a laid-out bar from one progress to another. */
    public static void drag(VideoSliceSeekBar bar, int max, int from, int to) {
        // Maps progress to x: a 12 dp thumb radius at each end, and the width left between them
        // divided by max. At density 1, the scale is (424 − 24) / 1000 = 0.4 px per unit, so
        // progress 250 sits at x = 12 + 100 = 112.
        float radius = 12 * bar.getResources().getDisplayMetrics().density;
        float scale = (bar.getWidth() - 2 * radius) / max;
        long now = SystemClock.uptimeMillis();
        // Down, move and up share one timestamp, and y = 10 lies inside the 40 px height.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, radius + from * scale, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, radius + to * scale, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, radius + to * scale, 10, 0));
    }

    @Before
    public void setUp() {
        bar = new VideoSliceSeekBar(RuntimeEnvironment.getApplication(), null);
        // Calling layout directly gives the bar its width without a measure pass, which drag needs
        // for its scale.
        bar.layout(0, 0, 424, 40);
        bar.setSeekBarChangeListener((left, right) -> {
            told[0] = left;
            told[1] = right;
        });
        // The maximum is set before the thumbs, so they are placed within 0 to 1000.
        bar.setMaxValue(1000);
        bar.setLeftProgress(0);
        bar.setRightProgress(1000);
    }

    @Test
    public void thumbsStayWithinTheBarAndTheMinimumDifferenceApart() {
        // Values outside the range are clamped: 5000 becomes 1000 and −5 becomes 0.
        bar.setRightProgress(5000);
        bar.setLeftProgress(-5);
        assertEquals(0, bar.getLeftProgress());
        assertEquals(1000, bar.getRightProgress());

        // With a gap of 300, a left value of 900 is held at 1000 − 300 = 700, and a right value of
        // 100 is refused, leaving it at 1000. Dragging the right thumb to 0 also leaves it in
        // place, and the listener last reports 700 and 1000.
        bar.setProgressMinDiff(300);
        bar.setLeftProgress(900);
        assertEquals(700, bar.getLeftProgress());
        bar.setRightProgress(100);
        assertEquals(1000, bar.getRightProgress());
        drag(bar, 1000, 1000, 0);
        assertEquals(1000, bar.getRightProgress());
        assertEquals(700, told[0]);
        assertEquals(1000, told[1]);
    }

    @Test
    public void aTouchTakesTheNearerThumbUnlessTheBarIsBlocked() {
        drag(bar, 1000, 1000, 600);
        // A touch at 250 is 250 from the left thumb at 0 and 350 from the right thumb at 600, so
        // it takes the left thumb.
        drag(bar, 1000, 250, 200);
        assertEquals(200, bar.getLeftProgress());
        assertEquals(600, bar.getRightProgress());
        assertEquals(200, told[0]);

        bar.setSliceBlocked(true);
        // While blocked, the drag moves nothing. Once unblocked, a touch at 500 is 300 from the
        // left thumb at 200 and 100 from the right thumb at 600, so the right thumb moves to 550.
        drag(bar, 1000, 200, 500);
        assertEquals(200, bar.getLeftProgress());
        bar.setSliceBlocked(false);
        drag(bar, 1000, 500, 550);
        assertEquals(550, bar.getRightProgress());
    }
}
