/*
 * Robolectric tests of the My Creation screen, reached the way a user reaches it: by tapping the
 * home screen's button and replaying the intent that the tap starts. The main test puts clips
 * under the VideoCompressor folder of external storage. It then checks that the list shows the
 * three top-level .mp4 files but not the clip in the Trim subfolder, that tapping a row opens a
 * viewer on a content URI for that file, and that a long press deletes only when the dialog is
 * confirmed. The helpers row and answerDelete address rows by child index, so they rely on the
 * list having created its row views.
 */
package forest.videoconvertor.videocompressor.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import forest.videoconvertor.videocompressor.Device;
import forest.videoconvertor.videocompressor.R;
import forest.videoconvertor.videocompressor.splashexit.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MycreationActivityTest {

    /** Opens My Creation from the home screen's button. */
    private static MycreationActivity openFromHome() {
        // Builds the real home activity and clicks its button instead of starting
        // MycreationActivity directly, so the test also covers the navigation and any extras the
        // home screen adds.
        StartActivity home = Robolectric.buildActivity(StartActivity.class).setup().get();
        home.findViewById(R.id.btnMyCreation).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(MycreationActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MycreationActivity.class, intent).setup().get();
    }

    /**
     * getChildAt counts the row views that exist, so the position equals the adapter position only
     * while the list is scrolled to the top.
     */
    private static String row(ListView list, int position) {
        return ((TextView) list.getChildAt(position).findViewById(R.id.TextView)).getText().toString();
    }

    private static void answerDelete(ListView list, int position, int button) {
        // Calls the long-click listener directly and passes the position as both the position and
        // the id.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, position);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(button).performClick();
        // Idling runs work posted to the main looper, such as the dialog's dismissal and the list
        // refresh, before the assertion below checks that the dialog closed.
        shadowOf(list.getContext().getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void listsOpensAndDeletesTheCompressedVideos() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "VideoCompressor");
        new File(folder, "Trim").mkdirs();
        assertTrue(new File(folder, "Trim/Trim_1.mp4").createNewFile());
        // The files are created in the order 3, 1, 2, so the row checks below test the order the
        // screen gives them, not the order they were created in.
        for (String name : new String[]{"Compress_3.mp4", "Compress_1.mp4", "Compress_2.mp4"}) {
            assertTrue(new File(folder, name).createNewFile());
        }
        Device.resetFileProvider();
        MycreationActivity activity = openFromHome();
        ListView list = activity.findViewById(R.id.lstfavouriteVideo);
        // Three rows, not four: Trim/Trim_1.mp4 sits in a subfolder and is not listed.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Compress_2.mp4", row(list, 1));

        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/*", view.getType());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Querying the granted URI through the app's own resolver and getting DISPLAY_NAME
        // Compress_2.mp4 shows that the URI points at the tapped file.
        try (Cursor video = activity.getContentResolver().query(view.getData(), null, null, null, null)) {
            assertTrue(video.moveToFirst());
            assertEquals("Compress_2.mp4", video.getString(video.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        }

        // Cancelling keeps all three rows; confirming removes the file from disk and drops the
        // count to 2.
        answerDelete(list, 1, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(3, list.getAdapter().getCount());
        answerDelete(list, 1, DialogInterface.BUTTON_POSITIVE);
        assertFalse(new File(folder, "Compress_2.mp4").exists());
        assertEquals(2, list.getAdapter().getCount());
        // After a second idle, Compress_3.mp4 has moved up into row 1, the slot the deleted file
        // left.
        shadowOf(activity.getMainLooper()).idle();
        assertEquals("Compress_3.mp4", row(list, 1));

        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anEmptyFolderHidesTheList() {
        // This test creates no files, and the list is made INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, openFromHome().findViewById(R.id.lstfavouriteVideo).getVisibility());
    }
}
