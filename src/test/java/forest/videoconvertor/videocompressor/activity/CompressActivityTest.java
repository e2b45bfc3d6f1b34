/*
 * Tests CompressActivity on a real 8 s clip made by ffmpeg in the trim folder: the size and saving
 * each preset shows, the custom-size dialog, and the estimate for a clip with no bit rate entry.
 * They also check that playback refreshing ends when the screen closes, and the whole compression
 * through SaveActivity and its ffmpeg output. The static open, compress and output helpers do the
 * steps every case needs: open the clip and prepare its video, press Compress and start the
 * SaveActivity it asked for, then run the looper until the output shows.
 */
package forest.videoconvertor.videocompressor.activity;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import forest.videoconvertor.videocompressor.Device;
import forest.videoconvertor.videocompressor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CompressActivityTest {
    private File clip;
    private long bitRate;
    private CompressActivity activity;

    /** A trimmed 8 s clip of about 1.7 Mbit/s (1.7 MB), opened in CompressActivity and prepared. */
    @Before
    public void openTrimmedClip() throws Exception {
        // Made at 1.6M, which the encoder ends near 1.7 Mbit/s; the real figure is read back so
        // expected sizes follow what ffprobe measures.
        clip = Device.makeVideo("VideoCompressor/Trim/Trim_1.mp4", 8, "640x480", "1.6M");
        bitRate = Long.parseLong(Device.describe(clip).get("bit_rate"));
        activity = open(clip);
    }

    /** Opens a clip in CompressActivity, as TrimmingActivity does, and prepares its video. */
    public static CompressActivity open(File clip) throws IOException {
        CompressActivity activity = Robolectric.buildActivity(CompressActivity.class,
                new Intent().putExtra("videouri", clip.getAbsolutePath())).setup().get();
        // The VideoView never prepares under Robolectric, so the activity would never learn the
        // clip's duration without this.
        Device.prepare(activity.findViewById(R.id.addcutsvideoview));
        return activity;
    }

    /** Presses Compress and opens SaveActivity as it was started. */
    public static SaveActivity compress(CompressActivity activity) {
        activity.findViewById(R.id.CompressButton).performClick();
        // The intent CompressActivity started is handed to a new SaveActivity by hand, since
        // Robolectric starts nothing on its own.
        return Robolectric.buildActivity(SaveActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
    }

    /** Runs SaveActivity's ffmpeg until its output is shown, and answers the output file. */
    public static File output(SaveActivity save) throws InterruptedException {
        // ffmpeg runs in the background; the home icon turning visible marks that the output is
        // ready.
        Device.runUntil(() -> save.findViewById(R.id.iv_home).getVisibility() == View.VISIBLE);
        return new File(shadowOf((VideoView) save.findViewById(R.id.videoView)).getVideoPath());
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The shown size and saving are those of the preset's share of the bit rate over 8 s. */
    private void assertPreset(int button, float share) {
        // Bits per second times the preset's share, turned into bytes per second and taken over 8
        // s: 1 700 000 at .5 gives 850 000 bits/s, 106 250 bytes/s, 850 000 bytes, about 830 KB.
        long bytes = (long) (bitRate * share) / 8 * 8;
        String size = text(R.id.textcompressSize);
        // The last two characters are the unit; MB figures are turned into KB so both units
        // compare with the 10 KB tolerance.
        double shownKB = Double.parseDouble(size.substring(0, size.length() - 2)) * (size.endsWith("MB") ? 1024 : 1);
        assertEquals(bytes / 1024.0, shownKB, 10);
        // The percentage is shown negative, so it is negated before comparing with the saving
        // worked out from the clip's real length.
        int saved = -Integer.parseInt(text(R.id.textCompressPercentage).replace("%", ""));
        assertEquals(100 - 100.0 * bytes / clip.length(), saved, 1);
        assertEquals(R.drawable.bgg, shadowOf(activity.findViewById(button).getBackground()).getCreatedFromResId());
    }

    @Test
    public void presetsShowTheExpectedSizeAndSaving() {
        // Medium is the preset chosen on opening; low keeps three quarters of the bit rate and
        // high a quarter.
        assertPreset(R.id.btnmedium, .5f);
        activity.findViewById(R.id.btnlow).performClick();
        assertPreset(R.id.btnlow, .75f);
        // Only the chosen preset keeps the highlighted background; the one left behind goes back
        // to the plain shape.
        assertEquals(R.drawable.button_shape, shadowOf(activity.findViewById(R.id.btnmedium).getBackground()).getCreatedFromResId());
        activity.findViewById(R.id.btnhigh).performClick();
        assertPreset(R.id.btnhigh, .25f);
    }

    private Dialog openCustom() {
        activity.findViewById(R.id.btncustom).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private void answer(Dialog dialog, String size) {
        ((EditText) dialog.findViewById(R.id.editTextDialogUserInput)).setText(size);
        dialog.findViewById(R.id.ok_button).performClick();
    }

    @Test
    public void customDialogAnswers() {
        Dialog dialog = openCustom();
        EditText size = dialog.findViewById(R.id.editTextDialogUserInput);
        // An empty, zero or non-numeric answer keeps the dialog open and shows the error as its
        // hint.
        for (String invalid : new String[]{"", "0", "one"}) {
            answer(dialog, invalid);
            assertTrue(dialog.isShowing());
            assertEquals("Invalid Value", size.getHint().toString());
        }
        // An answer of 2 brings up a second dialog instead of closing this one; after it is
        // dismissed, the first dialog takes another answer.
        answer(dialog, "2");
        Dialog gotIt = ShadowDialog.getLatestDialog();
        assertNotSame(dialog, gotIt);
        gotIt.findViewById(R.id.gotit).performClick();
        answer(dialog, "1");
        assertFalse(dialog.isShowing());
        assertEquals("1 MB", text(R.id.textcompressSize));
        // For a clip of 1 782 579 bytes, 1 MB is 58.8% of it, so the text reads "-41%".
        assertEquals("-" + Math.round(100 - 100f * 1024 * 1024 / clip.length()) + "%", text(R.id.textCompressPercentage));

        dialog = openCustom();
        dialog.findViewById(R.id.cancel_button).performClick();
        // Cancelling the custom dialog goes back to the medium preset.
        assertPreset(R.id.btnmedium, .5f);
        activity.findViewById(R.id.btnhigh).performClick();
        // Backing out of the dialog also returns to medium, even after high was chosen; the looper
        // is idled first so the dialog's cancel handling runs before the check.
        openCustom().onBackPressed();
        shadowOf(activity.getMainLooper()).idle();
        assertPreset(R.id.btnmedium, .5f);
    }

    @Test
    public void aClipWithNoBitRateEntryIsEstimatedFromItsSize() throws Exception {
        // Removing the bit rate entry makes the activity estimate it from the file's size and
        // duration, and the preset figures must still match.
        ShadowMediaMetadataRetriever.addMetadata(clip.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_BITRATE, null);
        activity = open(clip);
        assertPreset(R.id.btnmedium, .5f);
    }

    @Test
    public void playingStopsRefreshingWhenTheScreenCloses() throws Exception {
        // A fresh screen is built so this one can be taken through pause, stop and destroy without
        // touching the shared activity.
        ActivityController<CompressActivity> screen = Robolectric.buildActivity(CompressActivity.class, activity.getIntent()).setup();
        Device.prepare(screen.get().findViewById(R.id.addcutsvideoview));
        screen.get().findViewById(R.id.videoplaybtn).performClick();
        screen.pause().stop().destroy();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        looper.idleFor(Duration.ofSeconds(1));
        // No task left on the main looper after a second means playback no longer reschedules its
        // refresh.
        assertEquals(Duration.ZERO, looper.getNextScheduledTaskTime());
    }

    /** Compresses the clip, checking what SaveActivity shows while and after ffmpeg runs. */
    private File compress() throws Exception {
        SaveActivity saveActivity = compress(activity);
        assertEquals(clip.getAbsolutePath(), saveActivity.getIntent().getStringExtra("videopath"));
        TextView progress = saveActivity.findViewById(R.id.txtper);
        File output = output(saveActivity);
        // The progress text must have reached a percentage of at least 1 while ffmpeg ran.
        assertTrue(progress.getText().toString(), progress.getText().toString().matches("Creating Video\\.\\.\\. [1-9]\\d*%"));
        assertTrue(saveActivity.findViewById(R.id.ivshare1).isEnabled());
        // The trimmed clip is deleted once compression is done.
        assertFalse(clip.exists());
        assertTrue(output.getName().matches("Compress_\\d+\\.mp4"));
        assertEquals("VideoCompressor", output.getParentFile().getName());
        return output;
    }

    @Test
    public void compressAtAPresetMakesItsResolution() throws Exception {
        activity.findViewById(R.id.btnlow).performClick();
        Map<String, String> output = Device.ffprobe(compress(), "stream=width,height");
        // The low preset halves a 640x480 source to 320x240.
        assertEquals("320x240", output.get("width") + "x" + output.get("height"));
    }

    @Test
    public void compressAtACustomSizeEncodesTheComputedBitRate() throws Exception {
        answer(openCustom(), "1");
        // 1 MB is 8192 kbit; over 8 s that is 1024 kbit/s, less 128 kbit/s for audio gives 896
        // kbit/s, or 917 504 bit/s, and the encoder must land within 15% of it.
        long computed = (8192 * 1 / 8 - 128) * 1024;
        long encoded = Long.parseLong(Device.ffprobe(compress(), "stream=bit_rate").get("bit_rate"));
        assertEquals(computed, encoded, computed * 0.15);
    }

    @Test
    public void aSizeTooSmallForTheAudioShareStillCompresses() throws Exception {
        // 70 s at 1 MB leaves 8192 / 70, about 117 kbit/s, less than the 128 kbit/s audio share,
        // so the video's own share comes out negative.
        clip = Device.makeVideo("VideoCompressor/Trim/Trim_2.mp4", 70, "160x120", "300k");
        Device.describe(clip);
        activity = open(clip);
        answer(openCustom(), "1");
        SaveActivity save = compress(activity);
        // The size travels to SaveActivity as 1024 in the "CustomMB" extra, and the output keeps
        // the source's 160 width.
        assertEquals(1024, save.getIntent().getLongExtra("CustomMB", 0));
        assertEquals("160", Device.ffprobe(output(save), "stream=width").get("width"));
    }
}
