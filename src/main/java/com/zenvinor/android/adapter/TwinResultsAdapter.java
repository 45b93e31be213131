/*
 * Shows twin search results as list rows, one per Media item, giving each row a photo, username,
 * relative time, link and avatar. Inflated rows are reused: a ViewHolder kept in the row's tag
 * saves repeated view lookups. The menu button's tag holds the row position, so its one click
 * listener always opens the media menu for the item it currently shows, passing along the selfie
 * and results given to the constructor. Rows appear only after setList supplies data.
 */
package com.zenvinor.android.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvinor.R;
import com.zenvinor.android.data.Media;
import com.zenvinor.android.data.TwinSearchResults;
import com.zenvinor.android.main.BaseActivity;

import java.util.Date;
import java.util.List;

import org.ocpsoft.prettytime.PrettyTime;

public class TwinResultsAdapter extends AnimateImagesAdapter {

	private final BaseActivity activity;
	/**
	 * Null until setList is called; getCount then reports zero rows.
	 */
	private List<Media> list;
	private PrettyTime prettyTime = new PrettyTime();
	private Uri selfie;
	private TwinSearchResults results;

	public TwinResultsAdapter(BaseActivity activity, Uri selfie, TwinSearchResults results) {
		super(activity, R.layout.twin_row);
		this.activity = activity;
		this.selfie = selfie;
		this.results = results;
	}
	

	public List<Media> getList() {
		return list;
	}

	public void setList(List<Media> list) {
		this.list = list;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {


		final ViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.twin_row, parent, false);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.username = (TextView) convertView.findViewById(R.id.username);
			holder.userIcon = (ImageView) convertView.findViewById(R.id.user_icon);
			holder.menu = (Button) convertView.findViewById(R.id.menu);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.mediaLink = (TextView) convertView.findViewById(R.id.media_url);
			// The listener is attached only when a row is inflated, so it reads the position from
			// the button tag instead of capturing position.
			holder.menu.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int pos = getPositionFromTag(v);
					Media media = getMedia(pos);
					activity.getApp().getMenuCreator().openMediaMenu(activity, media, selfie, results);
				}
			});
			
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Set on every bind, because a reused row can now show a different position than when its
		// listener was made.
		holder.menu.setTag(position);
		Media row = getMedia(position);	
		
		// String.valueOf turns a null username into the text "null" instead of throwing.
		holder.username.setText(String.valueOf(row.getUser().getUsername()));		
		
		// Date reads the value as milliseconds since the epoch; PrettyTime renders it relative to
		// now.
		holder.time.setText(prettyTime.format(new Date(row.getCreatedTime()) ));
		
		holder.mediaLink.setText(row.getLink());
		
		imageLoader.displayImage(row.getStandard_resolution(), holder.image, animate);
		imageLoader.displayImage(row.getUser().getProfile_picture(), holder.userIcon, animate);

		return convertView;
	}

	private int getPositionFromTag(View v) {
		return (Integer)v.getTag();
	}


	public Media getMedia(int pos) {
		return list.get(pos);
	}


	@Override
	public int getCount() {
		// A null list counts as empty, so the list asks for no rows before data arrives.
		return list == null ? 0 : list.size();
	}


	static class ViewHolder {

		ImageView image;
		TextView username;
		TextView time;
		ImageView userIcon;
		TextView mediaLink;
		Button menu;

	}

}
