package forest.videoconvertor.videocompressor.videodata_d;

/**
 * One video of the device's media store. size holds the duration in milliseconds, as text.
 */
public class VideoViewInfo {
    public String title;
    public String filePath;
    private String size;

    public VideoViewInfo(String title, String filePath, String size) {
        this.title = title;
        this.filePath = filePath;
        this.size = size;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getSize() {
        return size;
    }
}
