package forest.videoconvertor.videocompressor.ffmpeg;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class Utilities {
    /**
     * The folders on external storage: AppFolder holds the compressed videos, and AppFolder/SubFolder
     * the trimmed clips, which are deleted after each compression.
     */
    public static final String AppFolder = "VideoCompressor";
    public static final String SubFolder = "Trim";

    /**
     * Milliseconds as mm:ss, or h:mm:ss from one hour on: 65 000 gives "01:05", 3 725 000 gives
     * "1:02:05".
     */
    public static String milliSecondsToTimer(long milliseconds) {
        long hours = milliseconds / (1000 * 60 * 60);
        long minutes = (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
        long seconds = (milliseconds % (1000 * 60)) / 1000;
        String timer = String.format("%02d:%02d", minutes, seconds);
        return hours > 0 ? hours + ":" + timer : timer;
    }

    /**
     * The full paths of the .mp4 files directly in the given folder on external storage, sorted by
     * name so that a position always points at the same file. Folders are not listed.
     */
    public static ArrayList<String> listAllVideo(String folder) {
        ArrayList<String> videos = new ArrayList<>();
        File[] files = new File(Environment.getExternalStorageDirectory(), folder).listFiles();
        if (files == null) {
            return videos;
        }
        Arrays.sort(files);
        for (File file : files) {
            if (file.isFile() && file.getName().toLowerCase().endsWith(".mp4")) {
                videos.add(file.getAbsolutePath());
            }
        }
        return videos;
    }
}
