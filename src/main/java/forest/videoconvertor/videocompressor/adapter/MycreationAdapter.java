/*
 * Shows a list of video file paths as rows, each with a thumbnail loaded by Glide from the path
 * and the file's name. The adapter reads the list it was given on every call, so rows follow that
 * list's order and size.
 */
package forest.videoconvertor.videocompressor.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import forest.videoconvertor.videocompressor.R;

import java.io.File;
import java.util.ArrayList;

/**
 * One row per video path, in the list's order, showing the video's thumbnail and file name.
 */
public class MycreationAdapter extends BaseAdapter {
    /**
     * The activity supplies both the layout inflater for new rows and the context that Glide loads
     * with.
     */
    private final Activity context;
    /**
     * Held as given, not copied, so changes to this list show once the adapter's view is
     * refreshed.
     */
    private final ArrayList<String> videos;

    public MycreationAdapter(Activity context, ArrayList<String> videos) {
        this.context = context;
        this.videos = videos;
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Object getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they are only stable while the list is not reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is refilled in place; a new row is inflated against the parent for its
        // layout params but not attached, since the list view attaches it.
        View row = convertView != null ? convertView
                : context.getLayoutInflater().inflate(R.layout.list_video, parent, false);
        // The path goes straight to Glide, which loads the thumbnail itself, and a recycled row's
        // image is replaced.
        Glide.with(context).load(videos.get(position)).into((ImageView) row.findViewById(R.id.ImageView));
        ((TextView) row.findViewById(R.id.TextView)).setText(new File(videos.get(position)).getName());
        return row;
    }
}
