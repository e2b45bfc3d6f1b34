/*
 * Sets up the app: on its first start it copies the ffmpeg binary from the assets to a fixed path
 * in the app's data folder and marks it executable, so the trimming and saving screens can run it.
 * showBanner adds a banner ad to a screen's frame and starts loading it.
 */
package forest.videoconvertor.videocompressor.splashexit.utils;

import android.app.Activity;
import android.app.Application;
import android.util.Log;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.u.securekeys.SecureEnvironment;

import forest.videoconvertor.videocompressor.ffmpeg.FileMover;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class MyApplication extends Application {
    /**
     * Where TrimmingActivity and SaveActivity run ffmpeg from.
     */
    private static final String FFMPEG_PATH = "/data/data/forest.videoconvertor.videocompressor/ffmpeg";

    /**
     * Installs the ffmpeg binary from the app's assets on the first start.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        File ffmpeg = new File(FFMPEG_PATH);
        // Only a missing file triggers the copy, so later starts skip the asset read.
        if (!ffmpeg.exists()) {
            try (InputStream inputStream = getAssets().open("ffmpeg")) {
                // The data folder may not exist yet on a fresh install, and the copy would fail
                // without it.
                ffmpeg.getParentFile().mkdirs();
                new FileMover(inputStream, FFMPEG_PATH).moveIt();
                // Set after the copy, since the new file is not executable by default and ffmpeg
                // could not be run.
                ffmpeg.setExecutable(true);
            } catch (IOException e) {
                // A failed install is only logged; the app still starts, without a usable ffmpeg.
                Log.e("MyApplication", "ffmpeg could not be installed", e);
            }
        }
    }

    public static void showBanner(Activity activity, FrameLayout frameLayout) {
        AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(SecureEnvironment.getString("admob_banner"));
        // Added to the frame before loading, so the ad has its place when it arrives.
        frameLayout.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
