/*
 * Feeds a list of AlertItem objects to an Android list view, one row per item. Each row is
 * inflated from the alartitem layout, and its views are cached in an AlertViewHolder stored as the
 * row's tag, so recycled rows skip the lookups. The list is held by reference, so changes to it
 * show once the view refreshes.
 */
package com.obvedor.gautrain;

import android.content.Context;
import android.view.LayoutInflater;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

final class AlertAdapter extends BaseAdapter {

	public AlertAdapter(AlertActivity activity, ArrayList<AlertItem> items) {
		this.activity = activity;
		this.items = items;
	}

	public final int getCount() {
		return items.size();
	}

	public final Object getItem(int index) {
		return items.get(index);
	}

	public final long getItemId(int position) {
		return position;
	}

	/**
	 * A row is inflated only when no recycled view is given; otherwise the holder saved on first
	 * inflation is read back from the tag. The icon view is kept in the holder but is not set
	 * here.
	 */
	public final View getView(int index, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) activity.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.alartitem, null);
			AlertViewHolder holder = new AlertViewHolder(this);
			holder.title = (TextView) convertView.findViewById(R.id.txtTittle);
			holder.details = (TextView) convertView
					.findViewById(R.id.txtDetails);
			holder.icon = (ImageView) convertView.findViewById(R.id.imgInbox);
			convertView.setTag(holder);

		}
		AlertViewHolder holder = (AlertViewHolder) convertView.getTag();

		// A title equal to the text null in any letter case, such as NULL, hides the title view
		// instead of showing the word.
		if (!items.get(index).getTitle().equalsIgnoreCase("null")) {
			// a recycled row may have had its title hidden
			holder.title.setVisibility(View.VISIBLE);
			holder.title.setText(items.get(index).getTitle());
		} else
			holder.title.setVisibility(View.GONE);

		holder.details.setText(items.get(index).getDetails());

		return convertView;
	}

	private ArrayList<AlertItem> items = null;
	final AlertActivity activity;
}
