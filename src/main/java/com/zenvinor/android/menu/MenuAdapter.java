/*
 * Adapter for the row-menu dialog's list: each MenuItem supplies an icon resource and a label,
 * drawn into a menu_row view that is inflated once and then reused.
 */
package com.zenvinor.android.menu;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvinor.R;

import java.util.List;

/**
 * Rows of the media menu dialog: each entry's icon and label on layout menu_row.
 */
public class MenuAdapter extends ArrayAdapter<MenuItem> {

	public MenuAdapter(Activity activity, List<MenuItem> items) {
		super(activity, R.layout.menu_row, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows come back still showing another item, so both views are set on every call
		// to overwrite the previous values.
		if (convertView == null) {
			convertView = View.inflate(getContext(), R.layout.menu_row, null);
		}
		MenuItem item = getItem(position);
		((ImageView) convertView.findViewById(R.id.menu_drawable)).setImageResource(item.getMenuDrawableRes());
		((TextView) convertView.findViewById(R.id.menu_item_text)).setText(item.getText());
		return convertView;
	}
}
