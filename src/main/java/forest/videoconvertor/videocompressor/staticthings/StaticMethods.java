/*
 * Static helpers that read bitrate and width from a video with MediaMetadataRetriever and scale
 * them by a compression type: 6, 7 or 8 for 75, 50 or 25 percent. They also turn byte counts into
 * KB or MB text and estimate output size and percentage saved. Other helpers delete a file along
 * with its MediaStore entry or queue it for media scanning. ExpectedOutputSize and
 * SelectedCompressPercentage both chain bitRate, bitSet and a duration in seconds.
 */
package forest.videoconvertor.videocompressor.staticthings;

import android.content.ContentResolver;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;

public class StaticMethods {


    public static String bitRate(String videoPath) {
        MediaMetadataRetriever metaRetriver = new MediaMetadataRetriever();
        metaRetriver.setDataSource(videoPath);
        // A file with no bitrate entry gets its average: its bits over its duration in seconds.
        String b = metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
        // For example, a 1,000,000-byte file lasting 4000 ms gives 8,000,000,000 / 4000 =
        // 2,000,000 bits per second.
        if (b == null) b = String.valueOf(new File(videoPath).length() * 8000 / Long.parseLong(metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
        try { metaRetriver.release(); } catch (IOException e) { }

        return b;
    }


    /**
     * Types other than 6, 7 or 8 leave widthFinal at 0, so the result is 0; type 7 on a width of
     * 1920 gives 960.
     */
    public static int outputVideoWidth(int width, int type) {

        double widthFinal = 0;
        if (type == 6) {
            widthFinal = (width * .75f);
        } else if (type == 7) {
            widthFinal = (width * .5f);
        } else if (type == 8) {
            widthFinal = (width * .25f);
        }

        return (int) widthFinal;
    }

    /**
     * Unlike outputVideoWidth, an unknown type returns the bitrate unchanged.
     */
    public static long bitSet(long bit, int type) {

        double bitFinal = 0;
        if (type == 6) {
            bitFinal = (bit * .75f);
        } else if (type == 7) {
            bitFinal = (bit * .5f);
        } else if (type == 8) {
            bitFinal = (bit * .25f);
        } else{
            bitFinal = bit;
        }

        return (long) bitFinal;
    }

    public static String videoWidth(String videoPath) {
        MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
        metaRetriever.setDataSource(videoPath);
        String width = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        try { metaRetriever.release(); } catch (IOException e) { }
        if (staticVariables.logAreOpen)
            Log.e("Service2", "value of width" + width);
        return width;
    }

    /**
     * Below 1024 KB the result is whole kilobytes, otherwise megabytes with up to two decimals:
     * 1,572,864 bytes is 1536 KB and prints 1.5MB. A missing file has length 0 and prints 0KB.
     */
    public static String sizeInMBbyFilepath(String file) {

        DecimalFormat df = new DecimalFormat("#.##");

        long kiloBytes = (new File(file).length() / (1024));
        double megaBytes = kiloBytes / 1024.0;

        if (kiloBytes < 1024) {
            return kiloBytes + "KB";

        } else {

            return df.format(megaBytes) + "MB";

        }

    }

    /**
     * Same formatting as sizeInMBbyFilepath, but starting from a byte count.
     */
    static String sizeInMB(Long filesizeinBytes) {
        DecimalFormat df = new DecimalFormat("#.##");

        long kiloBytes = filesizeinBytes / 1024;
        double megaBytes = kiloBytes / 1024.0;

        if (kiloBytes < 1024) {
            return kiloBytes + "KB";

        } else {

            return df.format(megaBytes) + "MB";

        }

    }

    public static String ExpectedOutputSize(String videoPath, int Duration, int type) {
        Long bitsPerSecond = Long.valueOf(bitRate(videoPath));

        long calculatedVideoFileSize =   bitSet(bitsPerSecond, type) / 8; // bytes per second
        // Duration multiplies bytes per second, so it counts seconds: 2,000,000 bps with type 7
        // gives 125,000 bytes a second, and times 60 that is 7,500,000 bytes, printed as 7.15MB.
        calculatedVideoFileSize = calculatedVideoFileSize * Duration;
        return sizeInMB(calculatedVideoFileSize);
    }

    public static String SelectedCompressPercentage(String videoPath, int Duration, int type) {

        Float result = 0f;
        Long bitsPerSecond = Long.valueOf(bitRate(videoPath));

        long calculatedVideoFileSize = bitSet(bitsPerSecond, type) / 8; // bytes per second
        calculatedVideoFileSize = calculatedVideoFileSize * Duration;
        File file = new File(videoPath);
        // The result is how many percent smaller than the current file the estimate is: 7,500,000
        // bytes against a 30,000,000-byte file gives 100 - 25 = 75.
        result = 100f - (calculatedVideoFileSize / Float.valueOf(file.length()) * 100);

        return String.valueOf(Math.round(result.floatValue()));
    }


    public static String SelectedCompressPercentageforCustom(String videoPath, int reqSize) {

        Float result = 0f;


        File file = new File(videoPath);
        // reqSize is counted in megabytes: 10 against a 41,943,040-byte file gives 100 - 25 = 75.
        result = 100f - (reqSize * 1024L * 1024L) / Float.valueOf(file.length()) * 100;
        return String.valueOf(Math.round(result.floatValue()));
    }


    public static String FormatofVideo(String videoPath) {

        // Returns the text after the last dot, such as mp4 for clip.mp4; with no dot, lastIndexOf
        // gives -1 and the whole trimmed path comes back.
        String name = videoPath.trim().substring(videoPath.trim().lastIndexOf(".") + 1, videoPath.trim().length());


        return name;
    }


    public static void testDeleteFile(String existingFilePath, Context con) {
        File fdelete = new File(existingFilePath);
        fdelete.delete();
        ContentResolver contentResolver = con.getContentResolver();
        // Removing the MediaStore row whose DATA column matches the path keeps media queries from
        // listing the deleted file.
        contentResolver.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.VideoColumns.DATA + "=?",
                new String[]{existingFilePath});
    }

    private void scanMediaCard(String outputVideoFile, Context con) {

        try {

            // Asks the media scanner to index the file; the completion callback does nothing, and
            // any exception is ignored.
            MediaScannerConnection.scanFile(con, new String[]{outputVideoFile}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri Uri) {
                        }
                    });
        } catch (Exception e) {
        }
    }


}
