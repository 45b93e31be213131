/*
 * Lists the twins found for a selfie, which arrive in the intent as a serializable "results"
 * object and a "selfie" Uri. Tapping an entry opens its media link. The retry button closes the
 * screen and, for early users, shows help. The selfie thumbnail is decoded and scaled on a
 * background thread, then set on the UI thread.
 */
package com.zenvinor.android.main;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.zenvinor.R;
import com.zenvinor.android.adapter.TwinResultsAdapter;
import com.zenvinor.android.data.Media;
import com.zenvinor.android.data.TwinSearchResults;
import com.zenvinor.android.prefs.Prefs;
import com.zenvinor.android.utils.BitmapUtils;
import com.yandex.metrica.YandexMetrica;

public class TwinResultActivity extends BaseActivity {
	private TwinSearchResults results;

	private TwinResultsAdapter twinResultsAdapter;
	private ListView list;

	private Uri selfie;
	private Button dontLookLikeYou;
	private ImageView selfiePreview;
	private Prefs prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.results);
		results = (TwinSearchResults) getIntent().getExtras().getSerializable("results");
		// With null results, the layout is shown without a list, title or listeners.
		if(results != null) {
			prefs = new Prefs(this);

			selfie = (Uri) getIntent().getExtras().get("selfie");
			selfiePreview = (ImageView) findViewById(R.id.selfie_preview);

			// The title shows the count after filtering, since MyTwinClient replaces the list
			// before this screen opens.
			initActionBar(getString(R.string.found_)+results.getList().size());

			list = (ListView) findViewById(R.id.list);
			twinResultsAdapter = new TwinResultsAdapter(this,selfie,results);
			twinResultsAdapter.setList(results.getList());
			list.setAdapter(twinResultsAdapter);

			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Media m = twinResultsAdapter.getMedia(position);
					openInstagramMedia(m.getLink());
				}
			});

			dontLookLikeYou = (Button) findViewById(R.id.dont_look_like_you);
			dontLookLikeYou.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					YandexMetrica.reportEvent("button_try_to_search_again");
					finish();
					// finish does not end this method, so the help screen still opens while the
					// run count is below 5.
					if (prefs.getRunCount() < 5) {
						openHelpActivity(getString(R.string.help));
					}
				}
			});
			initPreviewSelfie();
		}
	}

	private void initPreviewSelfie(){
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Bitmap b = BitmapUtils.readBitmap(selfie, TwinResultActivity.this);
					b = BitmapUtils.resizeSelfieToPreview(b);
					final Bitmap previewSelfie = b;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							selfiePreview.setImageBitmap(previewSelfie);
						}
					});
				} catch (Exception e) {}
			}
		});
		thread.start();
	}
}
