/*
 * Compresses a chosen video with an ffmpeg process, then plays the result and offers it for
 * sharing. onCreate reads the input path, preset type, duration and bitrate from the intent and
 * starts CompressVideo. CompressVideo builds the command, and showProgress runs it off the main
 * thread, turning ffmpeg's stderr time lines into a percentage label. Only an exit status of 0
 * lets onPostExecute set output; loadVideoPlay, init and onClick all depend on that field. During
 * playback a runnable re-posted every 100 ms on mHandler copies the position into the seek bar and
 * two time labels, until playback completes or pauses.
 */
package forest.videoconvertor.videocompressor.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.u.securekeys.SecureEnvironment;

import forest.videoconvertor.videocompressor.R;
import forest.videoconvertor.videocompressor.ffmpeg.Utilities;
import forest.videoconvertor.videocompressor.splashexit.activity.StartActivity;
import forest.videoconvertor.videocompressor.splashexit.utils.Common;
import forest.videoconvertor.videocompressor.splashexit.utils.MyApplication;
import forest.videoconvertor.videocompressor.tovideo.MyVideoView;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as its own click, play/pause and seek bar listener, so the single onClick switches on the
 * view id for both the share buttons and the playback toggles.
 */
public class SaveActivity extends AppCompatActivity implements View.OnClickListener, MyVideoView.PlayPauseListner, SeekBar.OnSeekBarChangeListener {

    /**
     * Last playback position in ms that mUpdateTimeTask pushes to the seek bar;
     * onStopTrackingTouch overwrites it with the value from progressToTimer.
     */
    private int currentDuration;
    private MyVideoView videoView;
    private LinearLayout rvVideo;
    private LinearLayout iv_home;
    private ImageView ivshare1;
    private ImageView ivshare2;
    private ImageView ivshare3;
    private ImageView ivsharemore;
    private TextView tvshare1;
    private TextView tvshare2;
    private TextView tvshare3;
    private TextView tvsharemore;


    private ImageView ivImage;

    /**
     * Duration extra from the intent, 0 when absent; durationToProgress and updateProgress divide
     * ffmpeg's elapsed seconds by endpos + 2, so a missing value still gives a divisor of 2.
     */
    private int endpos;
    /**
     * Set when playback completes so mUpdateTimeTask stops re-posting itself; cleared when onClick
     * starts playback again.
     */
    private boolean isComplate;
    /**
     * Compressed file path; stays null until onPostExecute sees a successful ffmpeg exit, and
     * onClick builds a share intent only when it is non-empty.
     */
    private String output;
    private FrameLayout frmll;
    private SpinKitView spin_kit;
    private SpinKitView custom_progress;
    private TextView txtper;
    Intent shareIntent;

    public static String INTENT_PROJETO = "VAO_MOTION_APPLICATION";


    /**
     * Static, so one interstitial is kept across instances of this activity; initAdmobFullAd
     * replaces it only when it is null or not yet loaded.
     */
    private static InterstitialAd mInterstitialAdMob;


    Dialog dialog;
    /**
     * type selects the ffmpeg preset in CompressVideo (6, 7, 8 or 9); outputBit is the video
     * bitrate, used only by preset 9.
     */
    private int type, outputBit;
    /**
     * ffmpeg video filter from resolution(), used only by preset 9.
     */
    private String scale;
    /**
     * videoPath and inputVieo come from the same extra; videoPath feeds the thumbnail and the
     * width probe, inputVieo the ffmpeg -i argument.
     */
    private String videoPath, videoWidth, inputVieo;

    public static File video;

    /**
     * Argument array for Runtime.exec, built in doInBackground before showProgress runs it.
     */
    private String[] cmd;
    private String outputPath;
    private Process process;
    /**
     * True only when the ffmpeg process exited with status 0; reset to false at the start of
     * showProgress and read by onPostExecute.
     */
    private boolean compressed;


    /**
     * init
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_share);

        // The ad is created and requested at once so it has time to load before the home button
        // calls showAdmobInterstitial.
        initAdmobFullAd(SaveActivity.this);
        loadAdmobAd();

        FrameLayout adMobView = findViewById(R.id.adMobView);
        MyApplication.showBanner(this, adMobView);

        // The rate prompt waits 2000 ms on the main thread, so it appears over the compression
        // progress screen.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ShowRateDialog();
            }
        }, 2000);

        iv_home = findViewById(R.id.iv_home);
        iv_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Launches the start screen and finishes every activity in this task; the
                // interstitial is shown last, and only if it has already loaded.
                startActivityForResult(new Intent(SaveActivity.this, StartActivity.class), 1010);
                finishAffinity();
                showAdmobInterstitial();

            }
        });
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
        custom_progress = findViewById(R.id.spin_kit);
        txtper = findViewById(R.id.txtper);


        ivImage = findViewById(R.id.ivImage);
        videoPath = getIntent().getStringExtra("videopath");
        inputVieo = getIntent().getStringExtra("videopath");
        type = getIntent().getIntExtra("type", 0);
        endpos = getIntent().getIntExtra("duration", 0);
        // CustomMB is read as a long and narrowed to int.
        outputBit = (int) getIntent().getLongExtra("CustomMB", 0);

        // The probe needs videoPath, so it runs after the extras are read; a source 1280 pixels
        // wide gives scale "scale=1280:-1".
        videoWidth = videoWidth();
        scale = resolution(videoWidth);

        if (videoPath != null) {
            // Shows a frame of the source as a placeholder while compression runs.
            Glide.with(SaveActivity.this).load(videoPath).into(ivImage);
        }

        rvVideo = findViewById(R.id.rvVideo);
        videoView = findViewById(R.id.videoView);

        tvDuration = findViewById(R.id.tvDuration1);
        tvDurationEnd = findViewById(R.id.tvDuration);
        ivPlayPause = findViewById(R.id.ivPlayPause);
        sbVideo = findViewById(R.id.sbVideo);

        ivshare1 = findViewById(R.id.ivshare1);
        ivshare1.setOnClickListener(this);
        ivshare2 = findViewById(R.id.ivshare2);
        ivshare2.setOnClickListener(this);
        ivshare3 = findViewById(R.id.ivshare3);

        ivshare3.setOnClickListener(this);
        ivsharemore = findViewById(R.id.ivsharemore);
        ivsharemore.setOnClickListener(this);
        tvshare1 = findViewById(R.id.tvshare1);
        tvshare2 = findViewById(R.id.tvshare2);
        tvshare3 = findViewById(R.id.tvshare3);
        tvsharemore = findViewById(R.id.tvsharemore);
        // Sharing is unavailable until loadVideoPlay runs, and going home until the conversion
        // ends.
        ivshare1.setEnabled(false);
        ivshare2.setEnabled(false);
        ivshare3.setEnabled(false);
        ivsharemore.setEnabled(false);
        iv_home.setVisibility(View.INVISIBLE);
        frmll = findViewById(R.id.frmll);

        // Goes straight to the player only when an output path is already set.
        if (output != null) {
            frmll.setVisibility(View.GONE);
            loadVideoPlay();
        }

         /*ffmpeg use function*/
        new CompressVideo().execute();

    }

    /**
     * Returns the source width as a metadata string, such as "1280"; extractMetadata returns null
     * when the key is missing. A failure to release is ignored because the value has already been
     * read.
     */
    public String videoWidth() {
        MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
        metaRetriever.setDataSource(videoPath);
        String vW = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        try { metaRetriever.release(); } catch (IOException e) { }
        return vW;
    }

    /**
     * ffmpeg derives a -1 height from the aspect ratio, so the width is kept and the proportions
     * are preserved; a 1280x720 source stays 1280x720.
     */
    public String resolution(String videoWidth) {
        return "scale=" + videoWidth + ":-1";
    }

    @Override
    public void onBackPressed() {

        // Back does nothing while converting. iv_home becomes visible only once the conversion
        // ends.
        if (iv_home.getVisibility() == View.VISIBLE) {
            // Instead of returning to the previous screen, the start screen is relaunched and the
            // whole task is cleared.
            startActivity(new Intent(SaveActivity.this, StartActivity.class));
            finishAffinity();
            super.onBackPressed();
        }
    }

    /**
     * Swaps the progress frame for the player, sets up playback of output through init, then
     * enables the four share buttons. It must run only after output is set, since both init and
     * onClick read that field.
     */
    private void loadVideoPlay() {
        frmll.setVisibility(View.GONE);
        rvVideo.setVisibility(View.VISIBLE);
        iv_home.setVisibility(View.VISIBLE);
        init();
        ivshare1.setEnabled(true);
        ivshare2.setEnabled(true);
        ivshare3.setEnabled(true);
        ivsharemore.setEnabled(true);
    }

    private void init() {

        iv_home.setVisibility(View.VISIBLE);

        // output holds the compressed file path at this point.
        videoView.setVideoPath(output);


        videoView.setOnPlayPauseListner(this);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                try {
                    // Seeks 100 ms in so a frame is shown rather than a blank view before the
                    // first play.
                    mp.seekTo(100);
                    // Seek bar units are milliseconds, matching the getCurrentPosition values that
                    // mUpdateTimeTask writes; the maximum is set 500 ms short of the duration.
                    sbVideo.setMax(mp.getDuration() - 500);
                    progressToTimer(mp.getDuration(), mp.getDuration());
                    tvDuration.setText(getDuration(mp.getCurrentPosition()));
                    tvDurationEnd.setText(getDuration(mp.getDuration()));

                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        });
        findViewById(R.id.list_item_video_clicker).setOnClickListener(this);

        videoView.setOnClickListener(this);
        ivPlayPause.setOnClickListener(this);
        sbVideo.setOnSeekBarChangeListener(this);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                // Stops the updater and shows the full duration in both labels, so the display
                // ends on the total time rather than the last 100 ms tick.
                isComplate = true;
                mHandler.removeCallbacks(mUpdateTimeTask);
                tvDuration.setText(getDuration(mp.getDuration()));
                tvDurationEnd.setText(getDuration(mp.getDuration()));
                if (mHandler != null && mUpdateTimeTask != null)
                    mHandler.removeCallbacks(mUpdateTimeTask);

                // Change the animation of the play button and make it visible.
                AlphaAnimation animation1 = new AlphaAnimation(0f, 1f);
                animation1.setDuration(500);
                animation1.setFillAfter(true);
                ivPlayPause.startAnimation(animation1);
                animation1.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation1) {
                        ivPlayPause.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }
                });
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses when the screen is left and shows the paused icon, so playback does not continue
        // in the background.
        videoView.pause();
        ivPlayPause.setImageResource(R.drawable.ic_pause);
    }

    @Override
    public void onVideoPause() {
        // Cancels the 100 ms updater so the labels stop changing while paused, then fades the play
        // button in.
        if (mHandler != null && mUpdateTimeTask != null)
            mHandler.removeCallbacks(mUpdateTimeTask);

        // Change the animation of the play button and make it visible when the video is paused.
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(500);
        animation.setFillAfter(true);
        ivPlayPause.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                ivPlayPause.setVisibility(View.VISIBLE);
                ivPlayPause.setImageResource(R.drawable.ic_pause);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
    }

    @Override
    public void onVideoPlay() {
        // Restarts the 100 ms updater whenever the view reports play, then fades the button out;
        // it becomes invisible once the fade ends.
        updateProgressBar();

        // Change the animation of the play button and make it invisible when the video is playing.
        AlphaAnimation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(500);
        animation.setFillAfter(true);
        ivPlayPause.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                ivPlayPause.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ivPlayPause.setVisibility(View.INVISIBLE);
            }
        });
    }

    /****************seek bar*******************/
    private Handler mHandler = new Handler();
    private ImageView ivPlayPause;
    private SeekBar sbVideo;

    private TextView tvDuration, tvDurationEnd;


    /**
     * Removes any pending tick before posting a new one, so repeated play events leave only one
     * updater chain running.
     */
    public void updateProgressBar() {

        try {
            mHandler.removeCallbacks(mUpdateTimeTask);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * Each tick reads the position, updates both labels and the seek bar, then re-posts itself
     * after 100 ms. Once isComplate is true it stops re-posting, which ends the chain.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            if (!isComplate) {
                currentDuration = videoView.getCurrentPosition();
                tempCapturetime += 100;
                tvDuration.setText(getDuration(videoView.getCurrentPosition()));
                tvDurationEnd.setText(getDuration(videoView.getDuration()));
                sbVideo.setProgress(currentDuration);
                mHandler.postDelayed(this, 100);
            }
        }
    };

    private Long tempCapturetime = 0L;

    @Override
    public void onClick(View v) {

        // The intent is rebuilt on every click, including play and pause, once output exists; the
        // share buttons stay disabled until loadVideoPlay, so shareIntent is set before they can
        // be clicked.
        if (output != null && !output.isEmpty()) {
            shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("video/*");
            shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + " Create By : https://play.google.com/store/apps/details?id=" + getPackageName());
            Uri urishare;
            // From Android M on, a content URI from the FileProvider authority is shared; older
            // versions pass a file URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                urishare = FileProvider.getUriForFile(this, "forest.videoconvertor.videocompressor.provider", new File(output));
            } else {
                urishare = Uri.fromFile(new File(output));
            }
            shareIntent.putExtra(Intent.EXTRA_STREAM, urishare);
        }
        switch (v.getId()) {
            // Each of the first three buttons limits the intent to one app package. If that app is
            // absent, startActivity throws ActivityNotFoundException, which is caught here and
            // reported in a toast.
            case R.id.ivshare1:
                try {
                    shareIntent.setPackage("com.facebook.katana");
                    startActivity(shareIntent);
                } catch (Exception e) {
                    Toast.makeText(this, "Facebook doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.ivshare2:
                try {
                    shareIntent.setPackage("com.whatsapp");
                    startActivity(shareIntent);
                } catch (Exception e) {
                    Toast.makeText(this, "WhatsApp doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.ivshare3:
                try {
                    shareIntent.setPackage("com.instagram.android");
                    startActivity(shareIntent);
                } catch (Exception e) {
                    Toast.makeText(this, "Instagram doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.ivsharemore:
                startActivity(Intent.createChooser(shareIntent, "Share Image using"));
                break;

            case R.id.list_item_video_clicker:
            case R.id.ivPlayPause:
            case R.id.videoView:
                // Toggles playback; starting clears isComplate so the updater keeps re-posting
                // when a finished video is replayed.
                if (videoView.isPlaying()) {
                    videoView.pause();
                } else {
                    videoView.start();
                    isComplate = false;
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    /**
     * When user starts moving the progress handler
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops the updater while the thumb is dragged so the ticks do not move it back.
        mHandler.removeCallbacks(mUpdateTimeTask);
    }

    /**
     * When user stops moving the progress hanlder
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mHandler.removeCallbacks(mUpdateTimeTask);
        int totalDuration = videoView.getDuration();
        // currentDuration gets the scaled value from progressToTimer, while the player seeks to
        // the raw progress in milliseconds.
        currentDuration = progressToTimer(seekBar.getProgress(), totalDuration);

        videoView.seekTo(seekBar.getProgress());
        // The updater resumes only if playback is running; a paused video keeps the thumb where it
        // was dropped.
        if (videoView.isPlaying())
            updateProgressBar();
    }

    /**
     * Treats progress as a percentage and truncates the duration to whole seconds, then returns
     * milliseconds. For example, progress 50 with totalDuration 61500 gives 0.5 × 61 = 30.5, cast
     * to 30, times 1000 = 30000.
     */
    public int progressToTimer(int progress, int totalDuration) {
        double newPro = ((double) progress / 100.00);
        totalDuration = totalDuration / 1000;
        return (int) (newPro * totalDuration) * 1000;

    }

    @Override
    protected void onDestroy() {
        // Stops playback and drops pending ticks so the runnable cannot touch views after the
        // activity is destroyed.
        videoView.stopPlayback();
        mHandler.removeCallbacks(mUpdateTimeTask);
        super.onDestroy();
    }

    @SuppressLint("DefaultLocale")
    public String getDuration(long time) {
        String output;
        if (time < 1000) {
            output = String.format("%02d:%02d", 0, 0);
        } else {
            long seconds = time / 1000;
            long hours = seconds / (60 * 60);
            long minutes = (seconds % 3600) / 60;
            seconds = seconds - (3600 * hours + 60 * ((seconds - (3600 * hours)) / 60));
            if (hours == 0) {
                output = String.format("%02d:%02d", minutes, seconds);
            } else {
                output = String.format("%02d:%02d:%02d", hours, minutes, seconds);
            }
        }
        return output;
    }


    /**
     * Runs on the CompressVideo thread and blocks until ffmpeg ends, reading the stderr stream
     * where ffmpeg writes its progress lines. If exec throws IOException, compressed stays false;
     * the finally block destroys the process on every path.
     */
    private void showProgress() {
        try {
            process = null;
            compressed = false;
            process = Runtime.getRuntime().exec(cmd);
            // The inner loop reads until end of stream, which normally comes when ffmpeg closes
            // stderr on exit; the outer loop goes back to reading until exitValue stops throwing.
            while (!isProcessCompleted(process)) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line != null) {
                        Log.e("process", line);

                        // As an example, a percent of 74 becomes 74 × 75 / 100 = 55.5, then 25 +
                        // 55.5 = 80.5, cast to 80. That figure is only logged; the on-screen text
                        // comes from updateProgress.
                        float pe = durationToProgress(line);
                        pe = (pe * 75) / 100;

                        int per = (int) (25 + pe);
                        Log.e("per", per + "");
                    }
                }
            }
            // The loop exits only after exitValue has returned, so this call does not throw here.
            compressed = process.exitValue() == 0;

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            destroyProcess(process);
        }
    }

    /**
     * Accepts null so the finally block can call it when exec failed before process was assigned.
     */
    public static void destroyProcess(Process process) {
        if (null != process) {
            process.destroy();
        }
    }

    /**
     * exitValue throws IllegalThreadStateException while the process is still running, and that
     * serves as the running test. A null process counts as completed, so showProgress's loop does
     * not spin on it.
     */
    public static boolean isProcessCompleted(Process process) {
        boolean completed = true;
        if (null != process) {
            try {
                process.exitValue();
            } catch (IllegalThreadStateException e) {
                completed = false;
            }
        }
        return completed;
    }

    String timeRe = "\\btime=\\b\\d\\d:\\d\\d:\\d\\d.\\d\\d";
    /**
     * Last percentage computed; it is returned for lines without a time= field, so the value does
     * not fall back to 0 between progress lines.
     */
    private int last = 0;

    /**
     * Each match is cut after '=' and split on ':' into hours, minutes and seconds;
     * time=00:01:30.50 gives 0 × 3600 + 1 × 60 + 30.5 = 90.5. With endpos 120 the percent is 90.5
     * × 100 / 122 = 74.18, cast to 74. The last match on a line wins, and every match also
     * refreshes the label through updateProgress.
     */
    private int durationToProgress(String line) {
        int per = 0;

        Matcher m = Pattern.compile(timeRe).matcher(line);
        long HOUR = 60 * 60;
        long MINUTE = 60;
        // Lines without time=, such as the headers and stream info ffmpeg prints first, reuse
        // last.
        if (!TextUtils.isEmpty(line) && line.contains("time=")) {
            while (m.find()) {
                String time = m.group();
                time = time.substring(time.lastIndexOf('=') + 1);
                String[] part = time.split(":");
                float pre = Float.valueOf(part[0]) * HOUR + Float.valueOf(part[1]) * MINUTE + Float.valueOf(part[2]);
                double progress = (pre * 100) / (endpos + 2);
                per = (int) progress;
                updateProgress(pre);
            }
            last = per;
        } else {
            per = last;
        }
        return per;
    }

    /**
     * Called from the background thread, so the label change is posted to the main looper; the
     * runOnUiThread inside it runs at once because it is already on the main thread. With pre 90.5
     * and endpos 120 the label reads "Creating Video... 74%".
     */
    private void updateProgress(final float pre) {
        final double progress = pre * 100.0 / (endpos + 2);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        txtper.setText("Creating Video... " + (int) progress + "%");
                    }
                });
            }
        });
    }


    /**
     * Shows the full-screen rate prompt only while the stored isRate preference is false. Rate and
     * Never store the flag, so the prompt stops appearing. Close sets Common.isRate without
     * storing the preference, and Later sets nothing, so after either of these the prompt can show
     * again on a later visit.
     */
    private void ShowRateDialog() {
        if (!Common.getPrefBoolean(SaveActivity.this, "isRate")) {
            dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            //for setting height and width
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int height = displayMetrics.heightPixels;
            int width = displayMetrics.widthPixels;
            // Back and outside touches cannot dismiss the prompt; the user must tap Close, Rate,
            // Later or Never.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setLayout(width, height);

            //for dialog animation
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            //set layout in dialog
            dialog.setContentView(R.layout.layout_rate);
            ImageView icClose = dialog.findViewById(R.id.icRateClose);
            icClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Common.isRate = true;
                    dialog.dismiss();
                }
            });
            ImageView ivRate = dialog.findViewById(R.id.ivRate);
            ivRate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoStoreRate();
                    Common.isRate = true;
                    Common.setPrefBoolean(SaveActivity.this, "isRate", true);
                    dialog.dismiss();
                }
            });
            TextView txtNever = dialog.findViewById(R.id.txtNever);
            TextView txtLater = dialog.findViewById(R.id.txtLater);
            final ImageView ivStar1 = dialog.findViewById(R.id.ivStar1);
            final ImageView ivStar2 = dialog.findViewById(R.id.ivStar2);
            final ImageView ivStar3 = dialog.findViewById(R.id.ivStar3);
            final ImageView ivStar4 = dialog.findViewById(R.id.ivStar4);
            final ImageView ivStar5 = dialog.findViewById(R.id.ivStar5);
            txtLater.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            txtNever.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Common.isRate = true;
                    Common.setPrefBoolean(SaveActivity.this, "isRate", true);
                    dialog.dismiss();
                }
            });
            // Star taps only fill the first n stars and blank the rest; this code does not store
            // the chosen count.
            ivStar1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ivStar1.setImageResource(R.drawable.ic_star_fill);
                    ivStar2.setImageResource(R.drawable.ic_star_blank);
                    ivStar3.setImageResource(R.drawable.ic_star_blank);
                    ivStar4.setImageResource(R.drawable.ic_star_blank);
                    ivStar5.setImageResource(R.drawable.ic_star_blank);
                }
            });
            ivStar2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ivStar1.setImageResource(R.drawable.ic_star_fill);
                    ivStar2.setImageResource(R.drawable.ic_star_fill);
                    ivStar3.setImageResource(R.drawable.ic_star_blank);
                    ivStar4.setImageResource(R.drawable.ic_star_blank);
                    ivStar5.setImageResource(R.drawable.ic_star_blank);
                }
            });
            ivStar3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ivStar1.setImageResource(R.drawable.ic_star_fill);
                    ivStar2.setImageResource(R.drawable.ic_star_fill);
                    ivStar3.setImageResource(R.drawable.ic_star_fill);
                    ivStar4.setImageResource(R.drawable.ic_star_blank);
                    ivStar5.setImageResource(R.drawable.ic_star_blank);
                }
            });
            ivStar4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ivStar1.setImageResource(R.drawable.ic_star_fill);
                    ivStar2.setImageResource(R.drawable.ic_star_fill);
                    ivStar3.setImageResource(R.drawable.ic_star_fill);
                    ivStar4.setImageResource(R.drawable.ic_star_fill);
                    ivStar5.setImageResource(R.drawable.ic_star_blank);
                }
            });
            ivStar5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ivStar1.setImageResource(R.drawable.ic_star_fill);
                    ivStar2.setImageResource(R.drawable.ic_star_fill);
                    ivStar3.setImageResource(R.drawable.ic_star_fill);
                    ivStar4.setImageResource(R.drawable.ic_star_fill);
                    ivStar5.setImageResource(R.drawable.ic_star_fill);
                }
            });
            dialog.show();
        }
    }

    /**
     * Opens the app's store page through a market: URI; if no app handles it, the
     * ActivityNotFoundException is caught and a toast is shown.
     */
    public void gotoStoreRate() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Creates a new interstitial, with its unit id from SecureEnvironment, only when none is
     * loaded, so a loaded ad from an earlier instance is kept.
     */
    private void initAdmobFullAd(Context mContext) {
        if (mInterstitialAdMob == null || !mInterstitialAdMob.isLoaded()) {
            mInterstitialAdMob = new InterstitialAd(mContext);
            mInterstitialAdMob.setAdUnitId(SecureEnvironment.getString("admob_inter"));
            mInterstitialAdMob.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdClosed() {
                    // Requests the next ad as soon as one is closed, so a later home tap can have
                    // one ready.
                    loadAdmobAd();
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                }
            });
        }
    }

    /**
     * Skips the request when an ad is already loaded.
     */
    private void loadAdmobAd() {
        if (mInterstitialAdMob != null) {
            if (!mInterstitialAdMob.isLoaded()) {
                mInterstitialAdMob.loadAd(new AdRequest.Builder().build());
            }
        }
    }     // Admob FullScreen Ad

    /**
     * Does nothing when no ad has finished loading; the caller does not wait for one.
     */
    private void showAdmobInterstitial() {
        if (mInterstitialAdMob != null) {
            if (mInterstitialAdMob.isLoaded()) {
                mInterstitialAdMob.show();
            }
        }
    }              // Admob FullScreen Ad


    /**
     * Builds the output path and ffmpeg command on a background thread, runs them through
     * showProgress, then handles the outcome on the main thread. It shares outputPath, cmd and
     * compressed with the activity through fields rather than through the AsyncTask parameters.
     */
    private class CompressVideo extends AsyncTask<Void, Integer, Void> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... voids) {
            outputPath = Environment.getExternalStorageDirectory().getAbsoluteFile() + "/"
                    + Utilities.AppFolder;
            File folder = new File(outputPath);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            // The millisecond timestamp gives each run its own Compress_ file name.
            outputPath = folder.getAbsolutePath() + "/" + "Compress_" + System.currentTimeMillis() + ".mp4";

            // Presets 6, 7 and 8 differ only in frame size (320x240, 640x480, 720x480). All three
            // re-encode video as mpeg4 at 20 fps and audio as mono AAC at 16 kHz and 32000 bit/s,
            // with -strict -2 permitting experimental encoders.
            if (type == 6) {
                cmd = new String[]{"/data/data/forest.videoconvertor.videocompressor/ffmpeg", "-y", "-i", inputVieo, "-s", "320x240", "-vcodec", "mpeg4", "-acodec", "aac", "-strict", "-2", "-ac", "1", "-ar", "16000", "-r", "20", "-ab", "32000", outputPath};
            } else if (type == 7) {
                cmd = new String[]{"/data/data/forest.videoconvertor.videocompressor/ffmpeg", "-y", "-i", inputVieo, "-s", "640x480", "-vcodec", "mpeg4", "-acodec", "aac", "-strict", "-2", "-ac", "1", "-ar", "16000", "-r", "20", "-ab", "32000", outputPath};
            } else if (type == 8) {
                cmd = new String[]{"/data/data/forest.videoconvertor.videocompressor/ffmpeg", "-y", "-i", inputVieo, "-s", "720x480", "-vcodec", "mpeg4", "-acodec", "aac", "-strict", "-2", "-ac", "1", "-ar", "16000", "-r", "20", "-ab", "32000", outputPath};
            } else if (type == 9) {
                // Preset 9 pins the video bitrate by passing outputBit to -b:v, -minrate and
                // -maxrate, and keeps the source width through the scale filter; it sets no codec.
                outputPath = folder.getAbsolutePath() + "/" + "Compress_" + System.currentTimeMillis() + ".mp4";
                cmd = new String[]{"/data/data/forest.videoconvertor.videocompressor/ffmpeg", "-y", "-i", inputVieo, "-b:v",
                        "" + outputBit, "-minrate", "" + outputBit, "-maxrate", "" + outputBit, "-vf", scale, "-strict", "-2", outputPath};
            }


            // Blocks this background thread until ffmpeg exits and compressed is set.
            showProgress();

            System.out.println("input = " + cmd);
            System.out.println("output = " + output);


            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            // A failed compress leaves nothing to play or share: the screen says so and offers
            // home instead.
            if (!compressed) {
                custom_progress.setVisibility(View.GONE);
                txtper.setText("Video could not be compressed");
                iv_home.setVisibility(View.VISIBLE);
                return;
            }
            /*This Method is just scan the video*/
            MediaScannerConnection.scanFile(SaveActivity.this, new String[]{outputPath}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                }
            });

            // output is set only here, after ffmpeg has succeeded. That is what enables playback
            // and the share buttons.
            output = outputPath;
            frmll.setVisibility(View.GONE);
            loadVideoPlay();
            // After a successful run, each entry directly inside the app folder's SubFolder is
            // deleted one by one.
            File dir = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/"
                    + Utilities.AppFolder + "/" + Utilities.SubFolder);
            /*is check the file to folder OR not if folder is present then delate all File*/
            if (dir.isDirectory()) {
                String[] children = dir.list();
                for (int i = 0; i < children.length; i++) {
                    new File(dir, children[i]).delete();
                }
            }
        }
    }
}
