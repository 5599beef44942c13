package com.obvedor.gautrain;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * The videos, in their sequence order; a tap opens the video's URL.
 */
public class VideosActivity extends ListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// One list feeds both the rows and the click listener, so both see the videos in the same
		// order.
		ArrayList videos = Video.loadVideos(this);
		setListAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1, videos));
		getListView().setOnItemClickListener(new VideoItemClickListener(this, videos));
	}
}
