/*
 * Shows a generic message screen: it reads the TITLE and TEXT extras that
 * BaseActivity.openHelpActivity sets, puts them in the action bar and the message view, and its ok
 * button just finishes it.
 */
package com.zenvinor.android.main;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenvinor.R;

/**
 * Help, "no face found" and "no twins found": one screen on layout help, with the title and text
 * that its caller gives.
 */
public class HelpActivity extends BaseActivity {

	public static final String TITLE = "title";
	public static final String TEXT = "text";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		initActionBar(getIntent().getStringExtra(TITLE));
		((TextView) findViewById(android.R.id.message)).setText(getIntent().getStringExtra(TEXT));
		findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing returns to the screen that started help; nothing is sent back.
				finish();
			}
		});
	}
}
