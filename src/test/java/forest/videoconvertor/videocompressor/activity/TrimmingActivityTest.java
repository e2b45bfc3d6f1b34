/*
 * Robolectric tests of the trim screen, which is opened with a "song" extra that holds a file
 * path. The first test registers a 6 s clip with Device, checks the name, format and size labels,
 * and uses VideoSliceSeekBarTest.drag to move the thumbs to 1 s and 4 s. It then plays that range,
 * creates the trim and measures the result with ffprobe. The second test feeds in an AVI with PCM
 * sound and expects the trim to fail, show a toast, start nothing and keep the screen open. Both
 * tests run external ffmpeg tools, which the test process resolves by name.
 */
package forest.videoconvertor.videocompressor.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.Button;
import android.widget.TextView;
import android.widget.VideoView;

import forest.videoconvertor.videocompressor.Device;
import forest.videoconvertor.videocompressor.R;
import forest.videoconvertor.videocompressor.tovideo.VideoSliceSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static forest.videoconvertor.videocompressor.tovideo.VideoSliceSeekBarTest.drag;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TrimmingActivityTest {

    @Test
    public void dragTheThumbsPlayTheRangeAndCreateATrimmedClip() throws Exception {
        Device device = Device.setUp();
        File video = Device.makeVideo("Movies/clip.mp4", 6, "320x240", "500k");
        device.putVideo(video);
        TrimmingActivity activity = Robolectric.buildActivity(TrimmingActivity.class,
                new Intent().putExtra("song", video.getAbsolutePath())).setup().get();
        assertEquals("clip.mp4", ((TextView) activity.findViewById(R.id.textfilename)).getText().toString());
        // The format label keeps a leading space before the extension.
        assertEquals(" mp4", ((TextView) activity.findViewById(R.id.textformatValue)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.textsizeValue)).getText().toString().endsWith("KB"));

        VideoView videoView = activity.findViewById(R.id.videoView1);
        // The duration is read from the prepared player instead of being taken as 6000, since the
        // encoded clip can differ slightly from the requested length.
        int duration = Device.prepare(videoView).getDuration();
        VideoSliceSeekBar bar = activity.findViewById(R.id.seekBar1);
        assertEquals(duration, bar.getRightProgress());
        // The left thumb moves from 0 to 1000 ms and the right thumb from the full duration to
        // 4000 ms, so the pointers read 00:01 and 00:04.
        drag(bar, duration, 0, 1000);
        drag(bar, duration, duration, 4000);
        assertEquals("00:01", ((TextView) activity.findViewById(R.id.left_pointer)).getText().toString());
        assertEquals("00:04", ((TextView) activity.findViewById(R.id.right_pointer)).getText().toString());

        Button play = activity.findViewById(R.id.btnPlayVideo);
        play.performClick();
        // Play starts from the left thumb at 1000 ms. Seeking to the right bound and idling for
        // 100 ms lets the screen notice the end of the range and switch the label back to Play.
        assertEquals(1000, videoView.getCurrentPosition());
        assertEquals("Pause", play.getText().toString());
        videoView.seekTo(4000);
        shadowOf(activity.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        assertEquals("Play", play.getText().toString());

        activity.findViewById(R.id.toolbar_create).performClick();
        // The trim runs off the test thread, so the test waits until an activity start has been
        // recorded before reading it.
        Device.runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent compress = shadowOf(activity).getNextStartedActivity();
        assertEquals(CompressActivity.class.getName(), compress.getComponent().getClassName());
        File trimmed = new File(compress.getStringExtra("videouri"));
        assertTrue(trimmed.getName().matches("Trim_\\d+\\.mp4"));
        // Checks the parent and grandparent folder names, so the clip must be written to
        // VideoCompressor/Trim.
        assertEquals("VideoCompressor/Trim", trimmed.getParentFile().getParentFile().getName() + "/" + trimmed.getParentFile().getName());
        double seconds = Double.parseDouble(Device.ffprobe(trimmed, "format=duration").get("duration"));
        // The range from 1000 to 4000 gives 3 s; the 0.3 s tolerance allows for cut points that do
        // not fall exactly on the thumbs.
        assertEquals(3.0, seconds, 0.3);
    }

    /** A camera's AVI with PCM sound, which the MP4 that the trim copies into cannot hold. */
    @Test
    public void aTrimThatFailsStaysOnTheTrimScreen() throws Exception {
        File video = new File(Environment.getExternalStorageDirectory(), "DCIM/camera.avi");
        video.getParentFile().mkdirs();
        // Makes a 3 s test pattern with a sine tone stored as 16-bit PCM; the output format
        // follows from the .avi name. inheritIO sends ffmpeg's errors to the test output, and an
        // exit status of 0 means the file was made.
        assertEquals(0, new ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=duration=3",
                "-f", "lavfi", "-i", "sine=duration=3", "-c:a", "pcm_s16le", video.getPath()).inheritIO().start().waitFor());
        Device.describe(video);
        TrimmingActivity activity = Robolectric.buildActivity(TrimmingActivity.class,
                new Intent().putExtra("song", video.getAbsolutePath())).setup().get();
        Device.prepare(activity.findViewById(R.id.videoView1));
        activity.findViewById(R.id.toolbar_create).performClick();
        // The dialog that is latest just after the click is taken as the progress dialog, and its
        // closing marks the end of the trim attempt.
        Dialog progress = ShadowDialog.getLatestDialog();
        Device.runUntil(() -> !progress.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Video could not be trimmed", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
