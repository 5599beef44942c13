package com.obvedor.gautrain;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

/**
 * Opens the tapped video's URL in a viewer.
 */
final class VideoItemClickListener implements android.widget.AdapterView.OnItemClickListener {

    VideoItemClickListener(VideosActivity acty, ArrayList list)
    {
        activity = acty;
        videos = list;
    }

    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        // The position must index the same list the adapter shows.
        Video video = (Video)videos.get(i);
        activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(video.getUrl())));
    }

    final VideosActivity activity;
    private final ArrayList videos;
}
