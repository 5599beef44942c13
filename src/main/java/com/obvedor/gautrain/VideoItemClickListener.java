/*
 * Opens the link of a tapped video in a viewer app.
 */
package com.obvedor.gautrain;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

final class VideoItemClickListener implements android.widget.AdapterView.OnItemClickListener {

    VideoItemClickListener(VideosActivity activity, ArrayList videos)
    {
        this.activity = activity;
        this.videos = videos;
    }

    /**
     * The tapped position indexes the list passed in directly, so that list must be in the same
     * order as the rows shown; a position past its end throws.
     */
    public final void onItemClick(AdapterView parent, View view, int position, long id)
    {
        Video video = (Video)videos.get(position);
        activity.startActivity(new Intent(Intent.ACTION_VIEW
, Uri.parse(video.getUrl())));
    }

    final VideosActivity activity;
    private final ArrayList videos;
}
