/*
 * Robolectric tests of the result screen that follows a compression. Each clip is made with
 * Device.makeVideo and passed through CompressActivityTest's open and compress helpers, and
 * output(activity) gives the file that was produced. The first test covers playback, seeking,
 * three share buttons that each target a fixed package with a content URI, the share chooser, and
 * back navigation. The second test compresses five times in a row and answers the rate dialog in a
 * different way each time, relying on the "isRate" preference carrying over from one round to the
 * next.
 */
package forest.videoconvertor.videocompressor.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import forest.videoconvertor.videocompressor.Device;
import forest.videoconvertor.videocompressor.R;
import forest.videoconvertor.videocompressor.splashexit.activity.StartActivity;
import forest.videoconvertor.videocompressor.splashexit.utils.Common;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import static forest.videoconvertor.videocompressor.activity.CompressActivityTest.compress;
import static forest.videoconvertor.videocompressor.activity.CompressActivityTest.open;
import static forest.videoconvertor.videocompressor.activity.CompressActivityTest.output;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SaveActivityTest {

    /** A 1 s clip in the trim folder, compressed at the default preset. */
    private static SaveActivity compressClip() throws Exception {
        // A 1-second 160x120 clip at 200k, stored as VideoCompressor/Trim/Trim_1.mp4.
        File clip = Device.makeVideo("VideoCompressor/Trim/Trim_1.mp4", 1, "160x120", "200k");
        Device.describe(clip);
        return compress(open(clip));
    }

    private static void assertStarted(Class<?> expected, SaveActivity activity) {
        // Takes the next recorded intent and compares its component class name; if nothing was
        // started, the call fails with a NullPointerException rather than an assertion message.
        assertEquals(expected.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void resultPlaysSharesAndGoesHome() throws Exception {
        Device.resetFileProvider();
        SaveActivity activity = compressClip();
        // The first back press does not finish the screen; the second one, at the end of this
        // test, starts the home screen and finishes.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        File output = output(activity);
        Device.describe(output);

        VideoView video = activity.findViewById(R.id.videoView);
        Device.prepare(video);
        // The 1 s clip is shown as "00:01".
        assertEquals("00:01", ((TextView) activity.findViewById(R.id.tvDuration)).getText().toString());
        activity.findViewById(R.id.ivPlayPause).performClick();
        assertTrue(video.isPlaying());
        SeekBar seekBar = activity.findViewById(R.id.sbVideo);
        video.seekTo(600);
        // After the video seeks to 600 ms, advancing the main looper by 100 ms lets the screen's
        // posted work copy the playback position into the seek bar.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(600, seekBar.getProgress());
        // A tap on the video area pauses playback; then moving the bar to 200 and ending the drag
        // seeks the video to 200 ms.
        activity.findViewById(R.id.list_item_video_clicker).performClick();
        assertFalse(video.isPlaying());
        seekBar.setProgress(200);
        activity.onStopTrackingTouch(seekBar);
        assertEquals(200, video.getCurrentPosition());

        // The expected URI is the provider authority, then external, VideoCompressor, then the
        // output's name, so the output is taken to lie directly in the VideoCompressor folder.
        Uri shared = Uri.parse("content://forest.videoconvertor.videocompressor.provider/external/VideoCompressor/" + output.getName());
        int[] buttons = {R.id.ivshare1, R.id.ivshare2, R.id.ivshare3};
        String[] packages = {"com.facebook.katana", "com.whatsapp", "com.instagram.android"};
        // The buttons and the package names are paired by index: Facebook, WhatsApp, Instagram.
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            Intent share = shadowOf(activity).getNextStartedActivity();
            assertEquals(packages[i], share.getPackage());
            assertEquals("video/*", share.getType());
            assertEquals(shared, share.getParcelableExtra(Intent.EXTRA_STREAM));
        }
        activity.findViewById(R.id.ivsharemore).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Share-more wraps the share intent in a chooser, so the stream is read from the inner
        // EXTRA_INTENT.
        assertEquals(shared, chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM));

        // With checkActivities(true), startActivity throws when no activity resolves the intent,
        // so the WhatsApp share fails and the screen shows its toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.findViewById(R.id.ivshare2).performClick();
        assertEquals("WhatsApp doesn't installed", ShadowToast.getTextOfLatestToast());

        activity.onBackPressed();
        assertStarted(StartActivity.class, activity);
        assertTrue(activity.isFinishing());
    }

    /** Opens a new result screen and answers the rate dialog shown 2 s later, if any. */
    private static Dialog rateDialog(SaveActivity activity) {
        // The dialog that is latest before the wait is remembered, so that a dialog left over from
        // an earlier round is not taken for a new one. If no dialog ever appears, both values are
        // null and the method returns null.
        Dialog before = ShadowDialog.getLatestDialog();
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != before && dialog.isShowing() ? dialog : null;
    }

    private static int star(Dialog dialog, int id) {
        // Gives the resource id that the star's drawable was made from, which tells a filled star
        // from a blank one.
        return shadowOf(((ImageView) dialog.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void rateDialogShowsUntilRatedOrNever() throws Exception {
        SaveActivity activity = compressClip();
        Dialog dialog = rateDialog(activity);
        // Tapping the third star fills the stars up to it; the fourth stays blank.
        dialog.findViewById(R.id.ivStar3).performClick();
        assertEquals(R.drawable.ic_star_fill, star(dialog, R.id.ivStar3));
        assertEquals(R.drawable.ic_star_blank, star(dialog, R.id.ivStar4));
        dialog.findViewById(R.id.txtLater).performClick();
        assertFalse(dialog.isShowing());
        output(activity);

        activity = compressClip();
        // Closing with the icon does not stop the dialog from coming back: it shows again in the
        // next round.
        rateDialog(activity).findViewById(R.id.icRateClose).performClick();
        output(activity);

        activity = compressClip();
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // No store app resolves with activity checks on, so Rate shows the toast. The assertion
        // below shows that "isRate" is still set to true.
        dialog = rateDialog(activity);
        dialog.findViewById(R.id.ivRate).performClick();
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
        assertTrue(Common.getPrefBoolean(activity, "isRate"));
        output(activity);

        activity = compressClip();
        // Once "isRate" is true, no dialog appears within the 2 s.
        assertNull(rateDialog(activity));
        output(activity);
        activity.findViewById(R.id.iv_home).performClick();
        assertStarted(StartActivity.class, activity);
        assertTrue(activity.isFinishing());

        // Clearing the preference makes the dialog show again, and Never sets it back to true.
        Common.setPrefBoolean(activity, "isRate", false);
        activity = compressClip();
        rateDialog(activity).findViewById(R.id.txtNever).performClick();
        assertTrue(Common.getPrefBoolean(activity, "isRate"));
        output(activity);
    }
}
