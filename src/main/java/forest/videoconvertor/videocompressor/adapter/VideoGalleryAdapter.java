/*
 * Feeds a grid of video tiles from a list of VideoViewInfo items. Each getView call inflates a
 * row, makes it a third of the screen wide, and loads a thumbnail from the file path with Glide.
 * It then fills in the title, the on-disk file size and a duration string. The list is held by
 * reference from the constructor, and getCount and getItem read it directly.
 */
package forest.videoconvertor.videocompressor.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import forest.videoconvertor.videocompressor.R;
import forest.videoconvertor.videocompressor.ffmpeg.Utilities;
import forest.videoconvertor.videocompressor.videodata_d.VideoViewInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoGalleryAdapter extends BaseAdapter {
    public Activity context;
    public List<VideoViewInfo> videoItems;
    LayoutInflater inflater;

    /**
     * The LayoutInflater is fetched once here and reused by every getView call.
     */
    public VideoGalleryAdapter(Activity _context, ArrayList<VideoViewInfo> _items) {
        this.context = _context;
        this.videoItems = _items;
        inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {

        return videoItems.size();
    }

    @Override
    public Object getItem(int position) {
        return videoItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an item's id changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        // A fresh row is inflated on every call; convertView is not reused.
        View videoRow = inflater.inflate(R.layout.list_video, null);

        DisplayMetrics displaymetrics = context.getResources().getDisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        int cellWidth = displaymetrics.widthPixels / 3;


        // Thumbnail height is the cell width minus two tenths of it, using integer division: a
        // 1080-pixel-wide screen gives 360-pixel cells and thumbnails of 360 - 36*2 = 288.
        int thumbHeight = cellWidth - ((cellWidth / 10) * 2);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(cellWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        videoRow.setLayoutParams(params);

        ImageView videoThumb = videoRow.findViewById(R.id.ImageView);

        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, thumbHeight);
        videoThumb.setLayoutParams(param);


        // Glide decodes the thumbnail at a fixed 600 by 200 target rather than at the tile's own
        // size.
        RequestOptions options = new RequestOptions()
                .override(600, 200);
        Glide.with(context).load(videoItems.get(position).filePath).apply(options).into(videoThumb);





        TextView videoTitle = videoRow.findViewById(R.id.TextView);
        TextView size = videoRow.findViewById(R.id.txtSize);
        TextView timefile = videoRow.findViewById(R.id.txtTime);


        File file = new File(videoItems.get(position).getFilePath());


        videoTitle.setText(videoItems.get(position).title);


        // Sizes above 1024 KB show whole megabytes by integer division, so 5,000,000 bytes is 4882
        // KB and prints 4MB, while exactly 1024 KB still prints 1024KB.
        int kiloBytes = (int) (file.length() / (1024));

        if (kiloBytes > 1024) {

            size.setText((kiloBytes / 1024) + "MB");
        } else {
            size.setText(kiloBytes + "KB");
        }


        try {
            // The item's getSize() string is read as milliseconds; anything that fails to parse or
            // format shows 00:00 instead.
            long timeInMillisec = Long.parseLong(videoItems.get(position).getSize());

            timefile.setText(Utilities.milliSecondsToTimer(timeInMillisec));
        } catch (Exception e) {
            timefile.setText("00:00");

        }
        return videoRow;
    }
}
