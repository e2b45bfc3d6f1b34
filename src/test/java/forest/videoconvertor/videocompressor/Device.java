package forest.videoconvertor.videocompressor;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.VideoView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the device's part for real video files, which Robolectric does not: the media store (a
 * "media" provider with a row per video put on the device), each file's metadata and duration as
 * ffprobe reads them for MediaMetadataRetriever and MediaPlayer, and preparing a VideoView, which
 * Robolectric's VideoView never does by itself.
 */
public class Device extends ContentProvider {
    private final List<Map<String, Object>> videos = new ArrayList<>();

    public static Device setUp() {
        return Robolectric.setupContentProvider(Device.class, "media");
    }

    /** Puts a video on the device: its media store row, its metadata and duration. */
    public void putVideo(File video) throws IOException {
        Map<String, String> probe = describe(video);
        Map<String, Object> row = new HashMap<>();
        row.put(MediaStore.Video.Media._ID, (long) videos.size() + 1);
        row.put(MediaStore.Video.Media.DATA, video.getAbsolutePath());
        row.put(MediaStore.Video.Media.TITLE, video.getName().replaceFirst("\\.[^.]*$", ""));
        row.put(MediaStore.Video.Media.DISPLAY_NAME, video.getName());
        row.put(MediaStore.Video.Media.SIZE, video.length());
        row.put(MediaStore.Video.Media.DURATION, probe.get("durationMs"));
        row.put(MediaStore.Video.Media.DATE_ADDED, videos.size());
        videos.add(row);
    }

    /**
     * Registers what the device would read from a video file (its duration, bit rate and frame
     * width) and answers ffprobe's figures, with the duration in ms as "durationMs".
     */
    public static Map<String, String> describe(File video) throws IOException {
        Map<String, String> probe = ffprobe(video, "stream=width:format=duration,bit_rate");
        String path = video.getAbsolutePath();
        int durationMs = (int) Math.round(Double.parseDouble(probe.get("duration")) * 1000);
        probe.put("durationMs", String.valueOf(durationMs));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, probe.get("durationMs"));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_BITRATE, probe.get("bit_rate"));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, probe.get("width"));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        return probe;
    }

    /** ffprobe's key=value answers for the first video stream and the format. */
    public static Map<String, String> ffprobe(File video, String entries) throws IOException {
        Process process = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "v:0",
                "-show_entries", entries, "-of", "default=noprint_wrappers=1", video.getAbsolutePath()).start();
        Map<String, String> values = new HashMap<>();
        try (Scanner scanner = new Scanner(process.getInputStream())) {
            while (scanner.hasNextLine()) {
                String[] pair = scanner.nextLine().split("=", 2);
                values.put(pair[0], pair[1]);
            }
        }
        return values;
    }

    /** Makes a test-pattern video with ffmpeg at a path in external storage. */
    public static File makeVideo(String path, int seconds, String size, String bitRate) throws Exception {
        File video = new File(Environment.getExternalStorageDirectory(), path);
        video.getParentFile().mkdirs();
        Process process = new ProcessBuilder("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i",
                "testsrc=duration=" + seconds + ":size=" + size + ":rate=25", "-vf", "noise=alls=10:allf=t",
                "-c:v", "libx264", "-g", "25", "-b:v", bitRate, "-pix_fmt", "yuv420p", video.getAbsolutePath())
                .inheritIO().start();
        if (process.waitFor() != 0) {
            throw new IOException("ffmpeg could not make " + video);
        }
        return video;
    }

    /** Prepares the video a VideoView was given, as the device's player would. */
    public static MediaPlayer prepare(VideoView view) throws IOException {
        ShadowVideoView shadow = shadowOf(view);
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(shadow.getVideoPath() != null ? shadow.getVideoPath() : shadow.getVideoURIString());
        player.prepare();
        shadow.setDuration(player.getDuration());
        shadow.getOnPreparedListener().onPrepared(player);
        return player;
    }

    /**
     * Makes FileProvider read its folders again: it keeps them in a static cache, which would
     * still point at an earlier test's external storage.
     */
    public static void resetFileProvider() throws ReflectiveOperationException {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Runs the main looper until the condition holds, for work the app does in the background. */
    public static void runUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /** Newest first; a selection argument matches the paths that contain it without its '%'. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        for (int i = videos.size() - 1; i >= 0; i--) {
            Map<String, Object> row = videos.get(i);
            String path = (String) row.get(MediaStore.Video.Media.DATA);
            if (selectionArgs == null || path.contains(selectionArgs[0].replace("%", ""))) {
                Object[] values = new Object[projection.length];
                for (int column = 0; column < projection.length; column++) {
                    values[column] = row.get(projection[column]);
                }
                cursor.addRow(values);
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
