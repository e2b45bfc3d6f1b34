/*
 * Lists the videos that Utilities.listAllVideo finds in Utilities.AppFolder and lets the user open
 * or delete them. A tap opens the video in an external player through a FileProvider content URI.
 * A long press asks for confirmation, deletes the file and rebuilds the adapter from a fresh
 * listing. Every handler looks its path up by listing the folder again, so list positions must
 * line up with the order listAllVideo returns.
 */
package forest.videoconvertor.videocompressor.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;

import forest.videoconvertor.videocompressor.R;
import forest.videoconvertor.videocompressor.adapter.MycreationAdapter;
import forest.videoconvertor.videocompressor.ffmpeg.Utilities;
import forest.videoconvertor.videocompressor.splashexit.utils.MyApplication;

import java.io.File;

public class MycreationActivity extends AppCompatActivity {
    private ListView lstfavouriteVideo;
    private View view;
    private MycreationAdapter fvideoAdp;
    /**
     * Static flag shared across instances: onCreate resets it to false, and a tap that opens a
     * video sets it to true.
     */
    public static boolean clickCheck = false;
    private Button iv_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);
        initContent();
        FrameLayout frameLayout = findViewById(R.id.adMobView);
        MyApplication.showBanner(MycreationActivity.this, frameLayout);

        clickCheck = false;

    }

    public void initContent() {
        lstfavouriteVideo = findViewById(R.id.lstfavouriteVideo);

        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // With no videos the list is hidden and no adapter is set, but the click handlers below
        // are still attached.
        if (Utilities.listAllVideo(Utilities.AppFolder).size() == 0) {
            lstfavouriteVideo.setVisibility(View.INVISIBLE);
        } else {
            fvideoAdp = new MycreationAdapter(MycreationActivity.this, Utilities.listAllVideo(Utilities.AppFolder));
            lstfavouriteVideo.setAdapter(fvideoAdp);
        }
        System.out.println("DD--" + Utilities.listAllVideo(Utilities.AppFolder));
        System.out.println("DD--" + Utilities.listAllVideo(Utilities.AppFolder).size());

        lstfavouriteVideo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                // The tapped position indexes a new listing of the folder rather than the
                // adapter's copy, so it assumes the order has not changed since the adapter was
                // built.
                String videoPath = Utilities.listAllVideo(Utilities.AppFolder).get(pos);

                clickCheck = true;
                Bundle args = new Bundle();
                args.putString("key", videoPath);
                // setDataAndType replaces the data set by the constructor with the file's content
                // URI from the app's FileProvider and adds the video MIME type, and the read grant
                // lets the video player that handles the intent open it.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(videoPath));
                intent.setDataAndType(FileProvider.getUriForFile(MycreationActivity.this, "forest.videoconvertor.videocompressor.provider", new File(videoPath)), "video/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);

            }
        });
        lstfavouriteVideo.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int pos, long l) {
                System.out.println("DDD-");
                AlertDialog.Builder builder1 = new AlertDialog.Builder(MycreationActivity.this);
                builder1.setMessage("Are you sure to delete ?.");
                // Cancelable lets back or a touch outside dismiss the dialog without deleting
                // anything.
                builder1.setCancelable(true);

                builder1.setPositiveButton(
                        "Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // The path is looked up again when Yes is pressed, using the
                                // position the user long-pressed.
                                String path = Utilities.listAllVideo(Utilities.AppFolder).get(pos);

                                File file = new File(path);
                                // The exists check skips deletion when the file is already gone;
                                // the list is refreshed either way.
                                if (file.exists()) {
                                    file.delete();
                                }
                                lstfavouriteVideo = findViewById(R.id.lstfavouriteVideo);

                                // A new adapter over a new listing drops the deleted entry, which
                                // keeps positions in step with listAllVideo for later taps and
                                // long presses.
                                fvideoAdp = new MycreationAdapter(MycreationActivity.this, Utilities.listAllVideo(Utilities.AppFolder));
                                lstfavouriteVideo.setAdapter(fvideoAdp);

                            }
                        });

                builder1.setNegativeButton(
                        "No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                AlertDialog alert11 = builder1.create();
                alert11.show();
                // Returning true consumes the long press, so the item click listener does not also
                // open the video.
                return true;
            }
        });

    }


}
