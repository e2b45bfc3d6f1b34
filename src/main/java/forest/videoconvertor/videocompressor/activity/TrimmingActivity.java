/*
 * Previews a video, lets the user pick a start and end on a VideoSliceSeekBar, and cuts that range
 * out with an ffmpeg binary before handing the result to CompressActivity. Thumb moves are stored
 * in milliseconds in videoPlayerState. The play button starts playback at the left thumb, and the
 * StateObserver handler polls the player every 50 ms, pausing it once it is no longer before the
 * right thumb. The Create button converts start and duration to whole seconds and runs TrimVideo,
 * whose background step builds the ffmpeg command and blocks in showProgress until the process
 * exits. On success the output is sent to the media scanner and passed to CompressActivity under
 * the "videouri" extra.
 */
package forest.videoconvertor.videocompressor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import forest.videoconvertor.videocompressor.R;
import forest.videoconvertor.videocompressor.ffmpeg.Utilities;
import forest.videoconvertor.videocompressor.splashexit.utils.MyApplication;
import forest.videoconvertor.videocompressor.staticthings.StaticMethods;
import forest.videoconvertor.videocompressor.tovideo.VideoPlayerState;
import forest.videoconvertor.videocompressor.tovideo.VideoSliceSeekBar;
import forest.videoconvertor.videocompressor.trimfile.ContentUtill;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TrimmingActivity extends Activity {

    TextView textfilename;
    VideoView videoView;
    LinearLayout btn_back, toolbar_create;
    ImageView imgScreen;
    Button videoControlBtn;
    private TextView textViewLeft;
    private TextView textViewRight;
    /**
     * Toggled by the play button and cleared when playback pauses at the right thumb; it does not
     * itself start or stop the player.
     */
    Boolean plypush = false;
    Context mContext;
    /**
     * Matches ffmpeg log fragments such as "time=00:01:05.20", from which durationToProgress reads
     * the elapsed output time.
     */
    String timeRe = "\\btime=\\b\\d\\d:\\d\\d:\\d\\d.\\d\\d";
    private TextView textviewVideoFormat, textviewVideoSize;
    /**
     * duration is the trim length in whole seconds, used by ffmpeg's -t and as the progress
     * denominator; last is the percentage returned for log lines that carry no time.
     */
    private int duration, last;
    private Uri mVideoUri;
    private int start;
    VideoSliceSeekBar videoSliceSeekBar;

    private ProgressDialog progressDialog;
    private Process process;
    /**
     * Set to the written file's path only after a successful trim.
     */
    private String output;
    private String videopathh;
    private VideoPlayerState videoPlayerState = new VideoPlayerState();
    private String outputPath;
    /**
     * Argument array built in doInBackground and run by showProgress; exec takes it directly
     * without a shell, so paths with spaces need no quoting.
     */
    private String[] cmd;
    /**
     * Written by showProgress and read by onPostExecute: true only when ffmpeg exited with status
     * 0.
     */
    private boolean trimmed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trim);

        toolbar_create= findViewById(R.id.toolbar_create);
        btn_back= findViewById(R.id.btn_back);

        FrameLayout frameLayout = findViewById(R.id.adMobView);
        MyApplication.showBanner(TrimmingActivity.this, frameLayout);

        plypush = false;
        mContext = this;
        textfilename = findViewById(R.id.textfilename);

        FindByID();

        // When a retained state object exists, it replaces the fresh VideoPlayerState and the
        // intent extras are not read, so videopathh and the filename label are only filled in the
        // else branch.
        final Object lastState = getLastNonConfigurationInstance();

        if (lastState != null) {
            videoPlayerState = ((VideoPlayerState) lastState);

        } else {

            Bundle bundle = getIntent().getExtras();
            videoPlayerState.setFilename(bundle.getString("song"));

            String songPath = bundle.getString("song");
            // The label shows the last path segment, e.g. "/storage/Movies/clip.mp4" gives
            // "clip.mp4".
            String arr[] = songPath.split("/");
            String filename = arr[arr.length - 1];
            textfilename.setText(filename);
            videopathh = getIntent().getStringExtra("song");

        }

        InitialSetVideoInformation(videopathh);
        initVideoView();
        toolbar_create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(videoView!=null && videoView.isPlaying()) {
                    videoView.pause();
                    videoControlBtn.setBackground(getResources().getDrawable(R.drawable.bgg));
                    videoControlBtn.setText("Play");
                }
                // Thumb values are milliseconds; integer division truncates them to whole seconds
                // for ffmpeg, e.g. a start of 12750 becomes 12.
                start=videoPlayerState.getStart()/1000;
                duration=videoPlayerState.getDuration()/1000;
                // A new TrimVideo is created for each press, since an AsyncTask instance can run
                // only once.
                new TrimVideo().execute();
            }
        });
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Any failure in the MediaStore lookup is ignored, leaving the screen usable without a
        // thumbnail.
        try {
            GetVideo(getApplicationContext(), videoPlayerState.getFilename());
        } catch (Exception n) {

        }

    }

    private void FindByID() {
        textViewLeft = findViewById(R.id.left_pointer);
        textViewRight = findViewById(R.id.right_pointer);
        videoSliceSeekBar = findViewById(R.id.seekBar1);
        videoView = findViewById(R.id.videoView1);
        imgScreen = findViewById(R.id.ivScreen);
        videoControlBtn = findViewById(R.id.btnPlayVideo);
        textviewVideoFormat = findViewById(R.id.textformatValue);
        textviewVideoSize = findViewById(R.id.textsizeValue);

    }


    private void initVideoView() {
        Log.i("print", "initVideoView: ");
        videoView = findViewById(R.id.videoView1);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                videoControlBtn.setBackground(getResources().getDrawable(R.drawable.bgg));
                videoControlBtn.setText("Play");
                plypush = false;
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(final MediaPlayer mp) {
                videoSliceSeekBar.setSeekBarChangeListener(new VideoSliceSeekBar.SeekBarChangeListener() {
                    @Override
                    public void SeekBarValueChanged(int leftThumb, int rightThumb) {
                        // Only dragging the left thumb seeks the preview, so the player shows the
                        // frame the trim will start from; both thumbs are stored in milliseconds.
                        if (videoSliceSeekBar.getSelectedThumb() == VideoSliceSeekBar.SELECT_THUMB_LEFT) {
                            videoView.seekTo(videoSliceSeekBar.getLeftProgress());
                        }

                        textViewLeft.setText(formatTimeUnit(leftThumb, true));
                        textViewRight.setText(formatTimeUnit(rightThumb, true));
                        videoPlayerState.setStart(leftThumb);
                        videoPlayerState.setStop(rightThumb);

                    }
                });
                // The slider range is the media length in milliseconds and initially covers the
                // whole video; a minimum gap of 0 lets the thumbs meet.
                videoSliceSeekBar.setMaxValue(mp.getDuration());
                videoSliceSeekBar.setLeftProgress(0);
                videoSliceSeekBar.setRightProgress(mp.getDuration());
                videoSliceSeekBar.setProgressMinDiff(0);
                Log.i("jj", "onPrepared: ");
                videoSliceSeekBar.setMaxValue(mp.getDuration());
                videoSliceSeekBar.setLeftProgress(0);
                videoSliceSeekBar.setRightProgress(mp.getDuration());
                videoSliceSeekBar.setProgressMinDiff(0);
            }
        });
        videoView.setVideoPath(videoPlayerState.getFilename());
        videoControlBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the thumbnail cover on play; onPause shows it again.
                if (imgScreen.getVisibility() == View.VISIBLE) {
                    imgScreen.setVisibility(View.GONE);
                }
                if (plypush) {
                    plypush = false;
                } else {
                    plypush = true;
                }
                performVideoViewClick();
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                videoControlBtn.setBackground(getResources().getDrawable(R.drawable.bgg));
                videoControlBtn.setText("Play");

            }
        });
    }
    /**
     * Playback always restarts from the left thumb instead of resuming, and the observer is
     * started so it can stop playback at the right thumb.
     */
    private void performVideoViewClick() {
        if (videoView.isPlaying()) {
            videoView.pause();
            videoControlBtn.setBackground(getResources().getDrawable(R.drawable.bgg));
            videoControlBtn.setText("Play");
            videoSliceSeekBar.setSliceBlocked(true);
            videoSliceSeekBar.removeVideoStatusThumb();
        } else {
            videoView.seekTo(videoSliceSeekBar.getLeftProgress());
            videoView.start();
            videoSliceSeekBar.videoPlayingProgress(videoSliceSeekBar.getLeftProgress());
            videoStateObserver.startVideoProgressObserving();
            videoControlBtn.setBackground(getResources().getDrawable(R.drawable.bgg));
            videoControlBtn.setText("Pause");
        }

    }
    private StateObserver videoStateObserver = new StateObserver();

    /**
     * Created during activity construction, so it is bound to the main thread's looper and can
     * update views from handleMessage.
     */
    private class StateObserver extends Handler {
        /**
         * Guards against queuing a second poll while one is pending; handleMessage clears it
         * before deciding whether to reschedule.
         */
        private boolean alreadyStarted = false;

        private void startVideoProgressObserving() {
            if (!alreadyStarted) {
                alreadyStarted = true;
                sendEmptyMessage(0);
            }
        }

        private Runnable observerWork = new Runnable() {
            @Override
            public void run() {
                startVideoProgressObserving();
            }
        };

        @Override
        public void handleMessage(Message msg) {
            alreadyStarted = false;
            // Moves the seek bar's playing indicator to the current position on every poll.
            videoSliceSeekBar.videoPlayingProgress(videoView.getCurrentPosition());
            // Polling continues while the video plays and is short of the right thumb; e.g. with
            // the right thumb at 8000 ms, a position of 8020 ends the loop and pauses the video.
            if (videoView.isPlaying() && videoView.getCurrentPosition() < videoSliceSeekBar.getRightProgress()) {
                postDelayed(observerWork, 50);
            } else {
                if (videoView.isPlaying()) {
                    videoView.pause();
                    videoControlBtn.setBackground(getResources().getDrawable(R.drawable.bgg));
                    videoControlBtn.setText("Play");
                    videoControlBtn.setVisibility(View.VISIBLE);
                    plypush = false;
                }
                // This branch is also reached after the user pauses, in which case only the seek
                // bar state is reset.
                videoSliceSeekBar.setSliceBlocked(false);
                videoSliceSeekBar.removeVideoStatusThumb();
            }
        }
    }

    private class TrimVideo extends AsyncTask<Void, Integer, Void> {
        @Override
        protected void onPreExecute() {
            // The dialog is non-cancelable, so the screen cannot be used while ffmpeg runs;
            // onPostExecute dismisses it on both outcomes.
            progressDialog = new ProgressDialog(TrimmingActivity.this);
            progressDialog.setMessage("Please wait. ");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Output goes to AppFolder/SubFolder on external storage, created on first use, with a
            // millisecond timestamp in the name so each trim gets its own file.
            outputPath = Environment.getExternalStorageDirectory().getAbsoluteFile()+"/" +
                    Utilities.AppFolder + "/" + Utilities.SubFolder;
            File sdVideo = new File(outputPath);
            if (!sdVideo.exists()) {
                sdVideo.mkdirs();
            }
            outputPath = sdVideo.getAbsolutePath()
                    + "/"+"Trim_"+System.currentTimeMillis()+".mp4";
            // Stream-copy trim from the selected start for the selected duration
            cmd = new String[]{"/data/data/forest.videoconvertor.videocompressor/ffmpeg",
                "-y", "-i", videopathh, "-vcodec", "copy", "-acodec", "copy",
                "-ss", "" + start, "-t", "" + duration, outputPath};
            // showProgress blocks this background thread until the ffmpeg process ends and
            // records in trimmed whether it wrote the file, so onPostExecute runs only afterwards.
            showProgress();
            System.out.println("input = " + cmd);
            System.out.println("output = " + output);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // A failed trim leaves no file to compress, so the screen stays with a message.
            if (!trimmed) {
                progressDialog.dismiss();
                Toast.makeText(TrimmingActivity.this, "Video could not be trimmed", Toast.LENGTH_LONG).show();
                return;
            }
            // The scan runs asynchronously and its callback finishes this activity, while
            // CompressActivity is started right away below.
            MediaScannerConnection.scanFile(TrimmingActivity.this, new String[]{outputPath},
                    null, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            finish();
                        }
                    });
            if (progressDialog != null & progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            output=outputPath;

            Bundle bundle = new Bundle();
            bundle.putString("videouri", output);

             // CompressActivity receives the trimmed file path under "videouri".
             startActivity(new Intent(TrimmingActivity.this, CompressActivity.class).putExtras(bundle));

        }
    }

    /**
     * Runs on the TrimVideo background thread. Reading ffmpeg's stderr, where it writes its log,
     * keeps the process from stalling on a full pipe. Each line is mapped into the 25 to 100
     * range, e.g. 40% gives 75 * 40 / 100 + 25 = 55.
     */
    private void showProgress() {
        try {
            process = null;
            // Reset first, so an exec failure or a non-zero exit leaves trimmed false.
            trimmed = false;
            process = Runtime.getRuntime().exec(cmd);
            while (!SaveActivity.isProcessCompleted(process)) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
                String line;
                while ((line = reader.readLine()) != null) {
                    int progress = (int) (75.0F * durationToProgress(line) / 100.0F + 25.0F);
                }
            }
            // exitValue is read only after the completion loop has ended.
            trimmed = process.exitValue() == 0;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs even when exec threw, in which case process is still null.
            SaveActivity.destroyProcess(process);
        }
    }

    // Turns an ffmpeg "time=hh:mm:ss.xx" log line into a percentage of the trim duration
    private int durationToProgress(String line) {
        Pattern pattern = Pattern.compile(timeRe);
        Matcher matcher = pattern.matcher(line);
        int min = 60;
        int hrs = min * 60;
        float seconds = 0;
        int progress;
        // Lines without a time repeat the last value, so the percentage does not fall back to 0
        // between updates.
        if (TextUtils.isEmpty(line) || !line.contains("time=")) {
            progress = last;
        } else {
            progress = 0;
            while (matcher.find()) {
                String group = matcher.group();
                // The text after '=' splits into hours, minutes and seconds, summed into seconds.
                // For example, "01:02:03.50" gives 3600 + 120 + 3.5 = 3723.5.
                group = group.substring(group.lastIndexOf('=') + 1);
                String[] timeSplit = group.split(":");
                seconds = Float.valueOf(timeSplit[0]) * hrs + Float.valueOf(timeSplit[1]) * min + Float.valueOf(timeSplit[2]);
                // The last match on the line wins, e.g. 6.0 s into a 12 s trim gives 6 * 100 / 12
                // = 50.
                progress = (int) (seconds * 100 / duration);
                updateProgress(seconds);
            }
            last = progress;
        }
        return progress;
    }

    /**
     * Converts elapsed seconds to a percentage of the trim duration in the same way as
     * durationToProgress, e.g. 3 s of 12 gives 25.0.
     */
    private void updateProgress(final float seconds) {
        double pp = (seconds * 100.0) / duration;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to the screen leaves the preview paused, with the button showing Play.
        if(videoView!=null && videoView.isPlaying()) {
            videoView.pause();
            videoControlBtn.setBackground(getResources().getDrawable(R.drawable.bgg));
            videoControlBtn.setText("Play");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Covers the video view with the thumbnail while the activity is in the background.
        imgScreen.setVisibility(View.VISIBLE);
    }

    private void InitialSetVideoInformation(String videopath) {
        // Size and format labels come from StaticMethods for the path passed from onCreate.
        textviewVideoSize.setText(" " + StaticMethods.sizeInMBbyFilepath(videopath));
        textviewVideoFormat.setText(" " + StaticMethods.FormatofVideo(videopath));

    }

    /**
     * Formats milliseconds as minutes and remaining seconds, without wrapping minutes into hours,
     * e.g. 125000 ms gives "02:05" and 3700000 ms gives "61:40".
     */
    @SuppressLint("NewApi")
    public static String formatTimeUnit(long millis, boolean flagInterrupt) throws android.net.ParseException {

        return String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(millis),
                TimeUnit.MILLISECONDS.toSeconds(millis)
                        - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    /**
     * Queries MediaStore for videos whose DATA path contains folderpath, newest _id first, and
     * shows the MINI_KIND thumbnail of the first row in imgScreen; with no match the image is left
     * unchanged.
     */
    public void GetVideo(Context context, String folderpath) {
        Uri videoUri;
        String columnKey[] = {MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.DATE_ADDED,
                MediaStore.Video.Media.ALBUM};

        String selection = MediaStore.Video.Media.DATA + "  like ?";
        Cursor videocursor = null;

        String[] selectionArgs = {"%" + folderpath + "%"};
        // managedQuery ties the cursor to the activity's lifecycle, so it is not closed here.
        videocursor = managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                columnKey, selection, selectionArgs, " _id DESC");

        if (videocursor.moveToFirst()) {

            videoUri = Uri.withAppendedPath(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    ContentUtill.getLong(videocursor));

            String filePath = videocursor.getString(videocursor.getColumnIndex(MediaStore.Video.Media.DATA));
            Bitmap bMap = MediaStore.Video.Thumbnails.getThumbnail(getContentResolver(),
                    videocursor.getLong(videocursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID)),
                    MediaStore.Video.Thumbnails.MINI_KIND, null);
            imgScreen.setImageBitmap(bMap);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 101 is handled: it is passed up to the caller and
        // this screen closes. Other results are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 101:
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
    }
}
