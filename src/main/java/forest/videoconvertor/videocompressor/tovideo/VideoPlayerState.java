/*
 * Holds the video file being trimmed and the selected start and stop, in milliseconds. getDuration
 * is stop minus start: a start of 2000 and a stop of 9500 give 7500.
 */
package forest.videoconvertor.videocompressor.tovideo;

/**
 * The video being trimmed and the selected range, in milliseconds.
 */
public class VideoPlayerState {
    private String filename;
    private int start;
    private int stop;

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setStop(int stop) {
        this.stop = stop;
    }

    public int getDuration() {
        return stop - start;
    }
}
