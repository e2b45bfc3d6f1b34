/*
 * Lists the device's videos from the media store, newest first, in a grid, and opens a tapped one
 * in TrimmingActivity. onCreate shows a banner, wires the My Creation button, fills videoItems
 * through loadVideos and then hands that same list to the grid's adapter and click listener.
 * Because the click listener indexes videoItems by the grid position, the adapter and the listener
 * must keep sharing this one list in the same order.
 */
package forest.videoconvertor.videocompressor.splashexit.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;

import forest.videoconvertor.videocompressor.R;
import forest.videoconvertor.videocompressor.activity.MycreationActivity;
import forest.videoconvertor.videocompressor.activity.TrimmingActivity;
import forest.videoconvertor.videocompressor.adapter.VideoGalleryAdapter;
import forest.videoconvertor.videocompressor.splashexit.utils.MyApplication;
import forest.videoconvertor.videocompressor.videodata_d.VideoViewInfo;

import java.util.ArrayList;

/**
 * Home: the device's videos in a grid, newest first. A tap opens the video in TrimmingActivity.
 */
public class StartActivity extends AppCompatActivity {
    /**
     * Filled once in onCreate, before the adapter is set, since nothing tells the adapter about
     * later additions.
     */
    private final ArrayList<VideoViewInfo> videoItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        FrameLayout frameLayout = findViewById(R.id.adMobView);
        MyApplication.showBanner(StartActivity.this, frameLayout);

        findViewById(R.id.btnMyCreation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(StartActivity.this, MycreationActivity.class));
            }
        });

        loadVideos();
        GridView gridVideo = findViewById(R.id.gridVideo);
        gridVideo.setAdapter(new VideoGalleryAdapter(StartActivity.this, videoItems));
        gridVideo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                // The chosen video's file path travels as the "song" extra, which TrimmingActivity
                // reads to open it.
                startActivity(new Intent(StartActivity.this, TrimmingActivity.class)
                        .putExtra("song", videoItems.get(pos).getFilePath()));
            }
        });
    }

    private void loadVideos() {
        // The order here fixes the indexes read below: 0 is the title, 1 the file path, 2 the
        // duration in milliseconds.
        String[] columns = {MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DURATION};
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                columns, null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
        // With no cursor the list stays empty and the grid shows nothing.
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            // The duration goes into VideoViewInfo's size field as text.
            videoItems.add(new VideoViewInfo(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
        }
        cursor.close();
    }
}
