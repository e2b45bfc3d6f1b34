/*
 * Robolectric test of the home screen. It checks that the screen lists the device's videos in a
 * grid, that a tapped cell opens the trim screen with the clip's path in the "song" extra, and
 * that starting the screen installs a runnable ffmpeg binary in the app's data folder. The binary
 * is deleted once before the tests run, so the one found at the end must have been written during
 * this run.
 */
package forest.videoconvertor.videocompressor.splashexit.activity;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import forest.videoconvertor.videocompressor.Device;
import forest.videoconvertor.videocompressor.R;
import forest.videoconvertor.videocompressor.activity.TrimmingActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    private static final File FFMPEG = new File("/data/data/forest.videoconvertor.videocompressor/ffmpeg");

    /** The app installs ffmpeg again when it starts. */
    @BeforeClass
    public static void removeInstalledFfmpeg() {
        // The result of delete is ignored, so a binary that is already absent does not fail the
        // setup.
        FFMPEG.delete();
    }

    @Test
    public void startShowsTheDeviceVideosAndOpensTheTappedOneForTrimming() throws Exception {
        Device device = Device.setUp();
        File video = Device.makeVideo("Movies/clip.mp4", 2, "320x240", "500k");
        device.putVideo(video);

        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.gridVideo);
        View cell = grid.getChildAt(0);
        // The cell shows the name without its extension and the 2 s length as "00:02".
        assertEquals("clip", ((TextView) cell.findViewById(R.id.TextView)).getText().toString());
        assertEquals("00:02", ((TextView) cell.findViewById(R.id.txtTime)).getText().toString());

        grid.performItemClick(cell, 0, 0);
        Intent trim = shadowOf(activity).getNextStartedActivity();
        assertEquals(TrimmingActivity.class.getName(), trim.getComponent().getClassName());
        assertEquals(video.getAbsolutePath(), trim.getStringExtra("song"));

        // Runs the installed binary with -version. It must exit with 0 and print a first line that
        // starts with "ffmpeg version"; that line is also the message if the check fails.
        Process ffmpeg = new ProcessBuilder(FFMPEG.getPath(), "-version").start();
        String version = new Scanner(ffmpeg.getInputStream()).nextLine();
        assertEquals(0, ffmpeg.waitFor());
        assertTrue(version, version.startsWith("ffmpeg version"));
    }
}
