/*
 * An Android screen that previews a chosen video with play/pause and a seek bar, lets the user
 * pick a compression preset or type a target size in MB, shows the estimated output size and
 * percent reduction, and then starts SaveActivity with the path, type, duration and a computed bit
 * rate. The path arrives as the "videouri" intent extra and is kept in the static videoPath.
 * onCreate does its setup through copyCreate, and the player's prepared callback fills mintime,
 * maxtime and MP_DURATION, which both the estimates and the custom bit-rate math read. The nested
 * dialogs reach the live instance through the static context field. An interstitial ad is loaded
 * on create and shown after each compress tap.
 */
package forest.videoconvertor.videocompressor.activity;

import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.u.securekeys.SecureEnvironment;

import forest.videoconvertor.videocompressor.R;
import forest.videoconvertor.videocompressor.ffmpeg.Utilities;
import forest.videoconvertor.videocompressor.staticthings.StaticMethods;

/**
 * The chosen preset lives in type: 6, 7 and 8 come from the low, medium and high buttons, 9 from
 * the custom button, and 0 means nothing has been chosen yet.
 */
public class CompressActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {
    /**
     * Set from the intent in copyCreate and again on every onResume; being static, it holds the
     * same value for every instance.
     */
    public static String videoPath;
    public static CompressActivity context = null;
    public ProgressDialog prgDialog;
    public boolean CompleteNotificationCreated;
    public boolean isInFront = true;
    public boolean nothingWasSelected;
    public int totalVideoDuration;
    public int type;
    /**
     * Full video length in ms, taken from the prepared player; it stays 0 until preparation ends,
     * and the compress tap sends it divided by 1000.
     */
    public int MP_DURATION;
    /**
     * Bits per second for the custom path. It is sent with every compress tap, so for a preset it
     * holds the value from the last custom compress, or 0 if none has run.
     */
    static long bitrateCustomCompress = 0;
    /**
     * Custom target in MB as text, written only when the custom dialog accepts a value and parsed
     * with Long.parseLong on compress.
     */
    static String requiredSize = "0";
    LinearLayout btnBack;
    LinearLayout btncompress;
    Button btncustom;
    Button btnhigh;
    Button btnlow;
    Button btnmedium;
    /**
     * mintime and maxtime mark the playback window in ms; onPrepared sets them to 0 and the full
     * duration, and timeInSecond turns the gap into whole seconds.
     */
    int maxtime;
    int mintime;
    TextView textviewCompressPercentage;
    TextView textviewCompressSize;
    TextView textviewVideoFormat;
    TextView textviewVideoSize;
    private TextView txtDuration;
    private TextView txtDurationleft;
    private VideoView videoViewDialog;
    private SeekBar seekVideo;
    public Button videoPlayBtn;
    /**
     * True from onCreate until the first onPause; it picks which branch of onPrepared runs.
     */
    boolean activityStarted = true;
    /**
     * Replaced in copyCreate by the shorter screen side in pixels divided by 100.
     */
    int LIST_COLUMN_SIZE = 4;
    boolean tickClickedOneTime = false;
    private String viewSource;
    {
        CompleteNotificationCreated = false;
        nothingWasSelected = false;
        totalVideoDuration = 0;
        type = 0;
    }

    public void intentToPreviewActivity() {
    }

    private StateObserver videoStateObserver = new StateObserver();

    /**
     * A Handler created as a field, so it is bound to the looper of the thread that builds the
     * activity. It reposts work to itself, starting a loop every 50 ms while playback has been
     * started.
     */
    public class StateObserver extends Handler {
        private boolean alreadyStarted = false;

        /**
         * The alreadyStarted guard keeps repeated play taps from queueing a second message while
         * one is still pending.
         */
        private void startVideoProgressObserving() {
            if (!alreadyStarted) {
                alreadyStarted = true;
                sendEmptyMessage(0);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // The flag is cleared as soon as the message is handled, so it only blocks a second
            // start while the first message is still queued. Once begun, the cycle of message, 50
            // ms delay and restart repeats until onDestroy removes it.
            alreadyStarted = false;
            postDelayed(observerWork, 50);
        }

        private Runnable observerWork = new Runnable() {
            @Override
            public void run() {
                startVideoProgressObserving();
            }
        };
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    /**
     * The refresh task is removed while the thumb is dragged, so it cannot overwrite the position
     * the user is choosing.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mHandler.removeCallbacks(mUpdateTimeTask);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mHandler.removeCallbacks(mUpdateTimeTask);
        // The seek bar's max is set to the video duration, so its progress is in milliseconds and
        // goes straight to seekTo.
        videoViewDialog.seekTo(seekVideo.getProgress());
        // Removing the task first and then posting it keeps this path from adding a second copy of
        // the loop.
        updateProgressBar();

    }

    /**
     * Starts the refresh loop after 100 ms; since the task reposts itself, each call adds one more
     * running copy.
     */
    private void updateProgressBar() {
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    private final Handler mHandler = new Handler();

    /**
     * The task reposts itself, so one post keeps the seek bar and both time labels refreshing
     * every 100 ms until onDestroy removes it.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            seekVideo.setProgress(videoViewDialog.getCurrentPosition());
            seekVideo.setMax(videoViewDialog.getDuration());
            mHandler.postDelayed(this, 100);
            txtDuration.setText("" + Utilities.milliSecondsToTimer(videoViewDialog.getDuration()));

            txtDurationleft.setText("" + Utilities.milliSecondsToTimer(videoViewDialog.getCurrentPosition()));

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);          // NO TITLE BAR
        setContentView(R.layout.activity_compress2);


        // The ad object is static, so a new one is built only when none exists or the current one
        // has not loaded; loadAdmobAd then requests an ad if one is needed.
        initAdmobFullAd(this);
        loadAdmobAd();

        tickClickedOneTime = false;
        activityStarted = true;
        // copyCreate binds the views, sets listeners and starts preparing the player from the
        // videouri extra.
        copyCreate();

        // context is static and is set last. The dialogs read it, so it points at the most
        // recently created instance until that one is destroyed.
        context = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isInFront = true;
        tickClickedOneTime = false;
        // Reloads the path on each resume, so the static videoPath again points at this instance's
        // video.
        viewSource = getIntent().getStringExtra("videouri");
        videoPath = viewSource;
        // Playback found running on resume is paused, and the button is reset to show Play.
        if (videoViewDialog != null && videoViewDialog.isPlaying()) {
            videoViewDialog.pause();
            videoPlayBtn.setBackground(getResources().getDrawable(R.drawable.bgg));
            videoPlayBtn.setText("Play");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * The view lookups come first because InitialSetVideoInformation, buttonClickMethod and
     * VideoSeekBar all write to those views.
     */
    public void copyCreate() {
        isInFront = true;
        // A 1080 by 1920 screen gives getDimension 1080, so this becomes 10.
        LIST_COLUMN_SIZE = getDimension() / 100;
        totalVideoDuration = 0;
        // Keeps the screen on while this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        viewSource = getIntent().getStringExtra("videouri");
        videoPath = viewSource;

        videoViewDialog = findViewById(R.id.addcutsvideoview);
        videoPlayBtn = findViewById(R.id.videoplaybtn);
        btncompress = findViewById(R.id.CompressButton);
        btnBack = findViewById(R.id.backButton);
        btnlow = findViewById(R.id.btnlow);
        btnmedium = findViewById(R.id.btnmedium);
        btnhigh = findViewById(R.id.btnhigh);
        btncustom = findViewById(R.id.btncustom);

        seekVideo = findViewById(R.id.seekVideo);
        txtDuration = findViewById(R.id.txtDuration);
        txtDurationleft = findViewById(R.id.txtDurationleft);

        textviewVideoFormat = findViewById(R.id.textformatValue);
        textviewVideoSize = findViewById(R.id.textsizeValue);
        textviewCompressPercentage = findViewById(R.id.textCompressPercentage);
        textviewCompressSize = findViewById(R.id.textcompressSize);
        LinearLayout linearLayout = findViewById(R.id.videoview);
        seekVideo.setOnSeekBarChangeListener(this);

        // The video area spans the full screen width and is 100 dp shorter than that width. On a
        // 1080 px wide screen at density 3, convertToDp(100) is 300, giving 1080 by 780.
        final Display display = getWindowManager().getDefaultDisplay();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) linearLayout.getLayoutParams();
        params.height = display.getWidth() - convertToDp(100);
        params.width = display.getWidth();
        linearLayout.setLayoutParams(params);


        // Fills the source size and format labels before the player is prepared.
        InitialSetVideoInformation(videoPath);
        // Type 0 means no preset has been chosen yet, so the medium preset (7) becomes the
        // default. This runs before the player is prepared, so mintime and maxtime are still 0 and
        // both estimates get a duration of 0 seconds until onPrepared shows them again.
        if (type == 0) buttonClickMethod(7);

        // VideoSeekBar loads the video and sets the prepared, error and play-button listeners.
        VideoSeekBar();
        // Tapping the video area toggles playback just as the play button does.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performVideoViewClick();
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btncompress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The preview is paused and its button reset to Play before leaving for the next
                // screen.
                if (videoViewDialog.isPlaying()) {
                    videoPlayBtn.setBackgroundResource(R.drawable.bgg);
                    videoPlayBtn.setText("Play");
                    videoViewDialog.pause();
                }

                // The custom type computes a bit rate and starts SaveActivity with
                // FLAG_ACTIVITY_NEW_TASK; the other types go through startActivityForResult with
                // request code 10.
                if (type == 9) {
                    // size = bitrate * time, so the target bitrate is derived from the requested size in MB

                    long expectedMB = Long.parseLong(requiredSize);

                    int totalTime = Math.max(timeInSecond(mintime, maxtime), 1);
                    // The custom path turns the requested size into a bit rate. 8192 * MB /
                    // seconds gives kilobits per second, 128 is taken off, and * 1024 scales to
                    // bits per second. For 50 MB over 100 s: 409600 / 100 = 4096, minus 128 =
                    // 3968, times 1024 = 4063232. Integer division truncates. A clip under one
                    // second counts as one. A size that leaves no more than the 128 gets the
                    // lowest bit rate, 1 (1024 bits per second).
                    bitrateCustomCompress = (8192 * expectedMB / (totalTime));
                    bitrateCustomCompress = Math.max(bitrateCustomCompress - 128, 1);
                    bitrateCustomCompress *= 1024;
                    Log.e("hello", "intentToService2_dosomething_progressdialog: " + bitrateCustomCompress);

                    Intent i = new Intent(CompressActivity.this, SaveActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.putExtra("videopath", videoPath);
                    i.putExtra("type", type);
                    // Whole seconds; integer division drops the rest, so 90500 ms becomes 90.
                    i.putExtra("duration", MP_DURATION / 1000);
                    i.putExtra("CustomMB", bitrateCustomCompress);
                    startActivity(i);
                    showAdmobInterstitial();
                } else {
                    Intent i = new Intent(CompressActivity.this, SaveActivity.class);

                    i.putExtra("videopath", videoPath);
                    i.putExtra("type", type);
                    i.putExtra("duration", MP_DURATION / 1000);
                    i.putExtra("CustomMB", bitrateCustomCompress);
                    startActivityForResult(i, 10);
                    showAdmobInterstitial();
                }
            }
        });
        // Each preset button clears all four highlights, marks itself and recomputes the
        // estimates: low is 6, medium 7, high 8.
        btnlow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedButton();
                btnlow.setBackground(getResources().getDrawable(R.drawable.bgg));
                buttonClickMethod(6);
            }
        });
        btnmedium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedButton();
                btnmedium.setBackground(getResources().getDrawable(R.drawable.bgg));
                buttonClickMethod(7);
            }
        });
        btnhigh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedButton();
                btnhigh.setBackground(getResources().getDrawable(R.drawable.bgg));
                buttonClickMethod(8);
            }
        });


        btncustom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedButton();
                btncustom.setBackground(getResources().getDrawable(R.drawable.bgg));
                // Type becomes 9 before the dialog opens. Cancel and back reset it to 7.
                type = 9;

                // Passes the static context, not this listener's activity; they are the same
                // object once onCreate has finished.
                DialogCustom cdd = new DialogCustom(context);
                cdd.show();
            }
        });
    }

    /**
     * Stores the type and shows its estimated size and percent reduction, which StaticMethods
     * computes from the path, the clip length in seconds and the type. onPrepared calls it again
     * with the current type once the real duration is known.
     */
    private void buttonClickMethod(int i) {
        type = i;
        textviewCompressSize.setText("" + StaticMethods.ExpectedOutputSize(videoPath, timeInSecond(mintime, maxtime), type));
        textviewCompressPercentage.setText("-" + StaticMethods.SelectedCompressPercentage(videoPath, (timeInSecond(mintime, maxtime)), type) + "%");
    }

    /**
     * Shows the source file's size and format, each after a leading space, as StaticMethods
     * reports them.
     */
    private void InitialSetVideoInformation(String viewSource) {
        textviewVideoSize.setText(" " + StaticMethods.sizeInMBbyFilepath(viewSource));
        textviewVideoFormat.setText(" " + StaticMethods.FormatofVideo(viewSource));
    }

    /**
     * Integer division truncates: a window of 0 to 90500 ms gives 90. Before preparation both ends
     * are 0, so it returns 0.
     */
    public int timeInSecond(int mintime, int maxtime) {
        int timespan = ((maxtime - mintime) / 1000);
        return timespan;
    }

    public void VideoSeekBar() {
        videoViewDialog.setVideoURI(Uri.parse(videoPath));
        videoViewDialog.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {

                // On the first prepare, the window and duration are stored, the estimates are
                // shown again with the real length, and the view is started, paused and moved to
                // 300 ms.
                if (activityStarted) {
                    mintime = 0;
                    maxtime = mp.getDuration();
                    MP_DURATION = mp.getDuration();
                    buttonClickMethod(type);
                    videoViewDialog.start();
                    videoViewDialog.pause();
                    videoPlayBtn.setBackground(getResources().getDrawable(R.drawable.bgg));
                    videoPlayBtn.setText("Play");
                    videoViewDialog.seekTo(300);
                } else {
                    videoViewDialog.start();
                    videoViewDialog.pause();
                    videoViewDialog.seekTo(mintime);
                }
            }
        });
        // Dismisses prgDialog if one exists; returning false does not mark the error as handled.
        videoViewDialog.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (prgDialog != null) {
                    prgDialog.dismiss();
                }
                return false;
            }
        });
        videoPlayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performVideoViewClick();
            }
        }); //button videoplay
    }

    /**
     * Toggles playback. Starting also begins the 50 ms observer loop and, through playVideo, posts
     * another copy of the refresh task.
     */
    private void performVideoViewClick() {
        if (videoViewDialog.isPlaying()) {
            videoViewDialog.pause();
            videoPlayBtn.setBackground(getResources().getDrawable(R.drawable.bgg));
            videoPlayBtn.setText("Play");
        } else {
            videoViewDialog.start();
            videoStateObserver.startVideoProgressObserving();
            videoPlayBtn.setBackground(getResources().getDrawable(R.drawable.bgg));
            videoPlayBtn.setText("Pause");
            playVideo();
        }
    }

    private void playVideo() {
        videoViewDialog.start();
        updateProgressBar();
    }

    /**
     * Turns a dp count into pixels, rounding half up: 100 at density 2.75 gives 275 + 0.5 = 275.5,
     * which becomes 275.
     */
    private int convertToDp(int i) {
        return (int) ((i * getResources().getDisplayMetrics().density) + 0.5f);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Removes both handler loops, and clears the static context only if it still points here, so a
     * newer instance's reference is left in place.
     */
    @Override
    protected void onDestroy() {
        totalVideoDuration = 0;
        mHandler.removeCallbacks(mUpdateTimeTask);
        videoStateObserver.removeCallbacksAndMessages(null);
        if (context == this) context = null;
        super.onDestroy();
    }

    /**
     * A static confirm dialog that reaches the activity through the static context, so a live
     * CompressActivity must exist. OK sets type 7, marks nothingWasSelected and calls
     * intentToService2_dosomething_progressdialog; Cancel clears tickClickedOneTime. Either button
     * closes it.
     */
    public static class DialogDefault extends Dialog implements View.OnClickListener {

        public Dialog d;
        public TextView yes, no;
        public Context c;

        public DialogDefault(Context a) {
            super(a);
            this.c = a;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);          // NO TITLE BAR
            d = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            setContentView(R.layout.dialog_default_compress);
            // Stretches the dialog window to fill the screen.
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            yes = findViewById(R.id.ok_button);
            no = findViewById(R.id.cancel_button);
            yes.setOnClickListener(this);
            no.setOnClickListener(this);
            // Taps outside do not close it; the back key can still cancel it.
            setCanceledOnTouchOutside(false);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.ok_button:
                    context.type = 7;
                    context.nothingWasSelected = true;
                    context.intentToService2_dosomething_progressdialog();
                    break;
                case R.id.cancel_button:
                    context.tickClickedOneTime = false;
                    break;
                default:
                    break;
            }
            dismiss();
        }
    }

    /**
     * Returns the shorter display side in pixels, so the result is the same in portrait and
     * landscape.
     */
    private int getDimension() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int H = dm.heightPixels;
        int W = dm.widthPixels;
        if (W > H) {
            W = H;
        }
        return W;
    }

    /**
     * When CompleteNotificationCreated is set, all of this app's notifications are cancelled; the
     * flag is then cleared on every start. The manager is fetched through the static context,
     * which is this instance after onCreate.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (CompleteNotificationCreated) {
            intentToPreviewActivity();
            NotificationManager manager;
            manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancelAll();
        }
        CompleteNotificationCreated = false;
    }

    /**
     * Clearing activityStarted sends any later prepare to the else branch in onPrepared. An
     * exception from the view check is caught and sets isInFront to false rather than failing the
     * pause.
     */
    @Override
    public void onPause() {
        super.onPause();
        activityStarted = false;

        try {
            if (videoViewDialog.isPlaying()) {
                videoPlayBtn.setBackgroundResource(R.drawable.thumb_trim_play);
                videoViewDialog.pause();
            }
        } catch (Exception e) {
            isInFront = false;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Shown when the custom size is too large. Its single button only closes it, and the custom
     * dialog stays open underneath for a new value.
     */
    public static class DialogGotIt extends Dialog implements
            View.OnClickListener {

        public Dialog d;
        public Button no;
        public TextView yes;
        public Context c;
        Spinner popupSpinner;

        public DialogGotIt(Context a) {
            super(a);
            this.c = a;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);          // NO TITLE BAR
            setContentView(R.layout.dialog_gotit);
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            yes = findViewById(R.id.gotit);
            yes.setOnClickListener(this);
            setCanceledOnTouchOutside(false);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.gotit:
                    break;
                default:
                    break;
            }
            dismiss();
        }
    }

    public boolean comparesize(long requestedMB, int timeinsecond) {

        // true when the requested size is larger than the source size at its own bitrate
        String bitratesize = StaticMethods.bitRate(videoPath);
        // The bitRate text is parsed as a long; a non-number throws NumberFormatException, which
        // the custom dialog catches.
        long kbitsPerSecond = Long.parseLong(bitratesize) / 1024;
        long totalKbits = kbitsPerSecond * timeinsecond;

        // Example: a bit rate of 2097152 gives 2048 per second, times 60 s is 122880, and divided
        // by 8192 that is 15, so any request above 15 MB returns true.
        if (requestedMB > (totalKbits / 8192)) return true;
        else return false;
    }

    /**
     * The ad unit id comes from SecureEnvironment. The listener asks for a fresh ad each time one
     * is closed, so the static object is reloaded for the next show.
     */
    private void initAdmobFullAd(Context context) {
        if (mInterstitialAdMob == null || !mInterstitialAdMob.isLoaded()) {
            mInterstitialAdMob = new InterstitialAd(context);
            mInterstitialAdMob.setAdUnitId(SecureEnvironment.getString("admob_inter"));
            mInterstitialAdMob.setAdListener(new AdListener() {

                @Override
                public void onAdClosed() {
                    loadAdmobAd();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdLoaded() {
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
     * Resets all four preset buttons to the default shape; each caller then highlights the button
     * it belongs to.
     */
    public void selectedButton() {
        btncustom.setBackground(getResources().getDrawable(R.drawable.button_shape));
        btnhigh.setBackground(getResources().getDrawable(R.drawable.button_shape));
        btnlow.setBackground(getResources().getDrawable(R.drawable.button_shape));
        btnmedium.setBackground(getResources().getDrawable(R.drawable.button_shape));
    }


    void intentToService2_dosomething_progressdialog() {
        if (type == 9) {

        }
    }

    /**
     * An inner class, so it reads the activity's mintime, maxtime and btnmedium directly. OK
     * checks the entry and then shows DialogGotIt or stores requiredSize and updates the labels.
     * Cancel and the back key both click the medium button, which sets type back to 7.
     */
    public class DialogCustom extends Dialog implements View.OnClickListener {

        public Dialog d;
        public TextView yes, no;
        public Context c;

        public DialogCustom(Context a) {
            super(a);
            this.c = a;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);          // NO TITLE BAR
            d = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            setContentView(R.layout.dialog_custom);
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            yes = findViewById(R.id.ok_button);
            no = findViewById(R.id.cancel_button);
            yes.setOnClickListener(this);
            no.setOnClickListener(this);
            setCanceledOnTouchOutside(false);
            setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    btnmedium.performClick();
                }
            });

            WindowManager.LayoutParams lWindowParams = new WindowManager.LayoutParams();


            Window window = d.getWindow();
            lWindowParams.copyFrom(window.getAttributes());
            lWindowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            lWindowParams.height = WindowManager.LayoutParams.MATCH_PARENT;

            window.setAttributes(lWindowParams);
        }

        @Override
        public void onClick(View v) {
            final EditText edittext = findViewById(R.id.editTextDialogUserInput);
            switch (v.getId()) {
                case R.id.ok_button:
                    try {
                        // An empty entry is refused like 0, so type 9 always has a size.
                        if (edittext.getText().toString().isEmpty()) {
                            edittext.setHint("Invalid Value");
                            return;
                        } else {
                            // Non-digits, or values outside int range, throw here and land in the
                            // catch below.
                            int value = Integer.valueOf(edittext.getText().toString());
                            if (value == 0) {
                                edittext.setText(null);
                                edittext.setHint("Invalid Value");
                                return;
                            }

                            // A size above what the source yields at its own bit rate opens
                            // DialogGotIt and leaves this dialog open for a new value.
                            if (comparesize(Long.parseLong(edittext.getText().toString()), timeInSecond(mintime, maxtime))) {
                                DialogGotIt cdd = new DialogGotIt(context);
                                cdd.show();
                                return;
                            } else {
                                // The label shows the entered text followed by MB, and the percent
                                // comes from StaticMethods using the int value.
                                requiredSize = edittext.getText().toString();
                                textviewCompressSize.setText(requiredSize + " MB");
                                textviewCompressPercentage.setText("-" + StaticMethods.SelectedCompressPercentageforCustom(videoPath, Integer.parseInt(requiredSize)) + "%");
                                dismiss();
                                return;
                            }
                        }
                    } catch (NumberFormatException e) {
                        edittext.setText(null);
                        edittext.setHint("Invalid Value");
                        // The dialog stays open with the hint, as for 0.
                        return;
                    }
                // Every OK branch returns, so control never falls through into the cancel case.
                case R.id.cancel_button:
                    btnmedium.performClick();
                    break;
                default:
                    break;
            }
            dismiss();
        }
    }

    /**
     * Static, so one ad object is shared by all instances and kept while it stays loaded.
     */
    private static InterstitialAd mInterstitialAdMob;

    /**
     * An ad is requested only when the object exists and has nothing loaded.
     */
    private void loadAdmobAd() {
        if (mInterstitialAdMob != null && !mInterstitialAdMob.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mInterstitialAdMob.loadAd(adRequest);
        }
    }

    /**
     * With no loaded ad, the compress tap simply moves on to SaveActivity without one.
     */
    private void showAdmobInterstitial() {
        if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()) {
            mInterstitialAdMob.show();
        }
    }
}
