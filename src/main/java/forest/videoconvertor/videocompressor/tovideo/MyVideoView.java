/*
 * A VideoView that reports playback starting and pausing to one optional listener, after the
 * player has acted. Any call to start or pause, whether from code or a media controller, goes
 * through these overrides.
 */
package forest.videoconvertor.videocompressor.tovideo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A VideoView that tells its listener when playback starts and pauses.
 */
public class MyVideoView extends VideoView {
    /**
     * May stay null; start and pause check it before calling.
     */
    private PlayPauseListner listener;

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPlayPauseListner(PlayPauseListner listener) {
        this.listener = listener;
    }

    @Override
    public void start() {
        // The player starts first, so the listener sees the new state.
        super.start();
        if (listener != null) {
            listener.onVideoPlay();
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (listener != null) {
            listener.onVideoPause();
        }
    }

    public interface PlayPauseListner {
        void onVideoPause();

        void onVideoPlay();
    }
}
