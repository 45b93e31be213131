/*
 * Sends a selfie to the search server and returns results that keep only reachable images. get
 * starts a thread that runs load, which reads and resizes the image, POSTs it as JPEG to the
 * server's /find path, and parses the JSON reply into TwinSearchResults. filterImagesHTTP_OK then
 * sends a HEAD request for each item's image in parallel and keeps those that answer 200, sorted
 * by creation time. The listener always runs on the activity's UI thread and receives null when
 * reading, resizing or the request fails.
 */
package com.zenvinor.android.main;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zenvinor.android.data.Media;
import com.zenvinor.android.data.TwinSearchResults;
import com.zenvinor.android.utils.BitmapUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class MyTwinClient {
	private List<String> serverUrls = new ArrayList<>();
	private Gson gson;
	private Context context;
	private int serverNum = 0;

	public MyTwinClient(Context context)  {

		gson = new GsonBuilder()
			    .setPrettyPrinting()
			    .enableComplexMapKeySerialization()
			    .create();
		this.context = context;
		// The twin.server system property points the search at another server.
		serverUrls.add(System.getProperty("twin.server", "http://203.0.113.7"));
		// The shuffle only reorders entries; nextServerUrl then cycles through them in that order.
		Collections.shuffle(serverUrls);
	}

	private String nextServerUrl() {
		// Wraps the index, so calls cycle through the list: with two servers the picks go 0, 1, 0,
		// 1.
		if(serverNum >= serverUrls.size()) serverNum = 0;
		return serverUrls.get(serverNum++);
	}

	public TwinSearchResults load(Uri selfie) {
		TwinSearchResults results = null;
		Bitmap selfieBitmap = readBitmapAndResize(selfie);
		if(selfieBitmap != null) {
			try {
				results = loadByBitmap(selfieBitmap);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return results;
	}

	private TwinSearchResults loadByBitmap(Bitmap selfieBitmap) throws Exception {
		URL url = new URL(nextServerUrl()+"/find");
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setDoInput(true);
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		// 45 seconds, applied both to connecting and to reading the reply.
		int timeout = 45000;
		conn.setConnectTimeout(timeout);
		conn.setReadTimeout(timeout);

		conn.setRequestMethod("POST");
		conn.setRequestProperty("Connection", "Keep-Alive");
		conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + "*****");

		selfieBitmap.compress(Bitmap.CompressFormat.JPEG, 100, conn.getOutputStream());
		conn.getOutputStream().close();

		conn.getOutputStream().flush();

		BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
		try {
			// Gson reads straight from the stream; a reply that is not valid JSON throws, and load
			// turns that into null.
			return gson.fromJson(reader, TwinSearchResults.class);
		} finally {
			reader.close();
		}
	}

	private Bitmap readBitmapAndResize(Uri selfie) {
		Bitmap selfieBitmap = null;
		try {
			selfieBitmap = BitmapUtils.readBitmap(selfie,context);
			selfieBitmap = BitmapUtils.resizeSelfieToServerSize(selfieBitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return selfieBitmap;
	}

	public void get(final Uri selfie,final Activity activity,final OnResultListener listener) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				final TwinSearchResults results = load(selfie);
				// Null results skip the filter and reach the listener as null, which MainActivity
				// shows as a connection error.
				if(results != null)
					results.setList(filterImagesHTTP_OK(results.getList()));
				if(listener != null){
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							listener.onResults(results);
						}
					});
				}
			}
		});
		thread.start();
	}
	
	private List<Media> filterImagesHTTP_OK(final List<Media> list) {
		if(list != null) {
			final List<Media> okList = Collections.synchronizedList(new ArrayList<Media>(list.size()));
			ExecutorService exec = Executors.newCachedThreadPool();
			for(Media m:list) {
				exec.execute(new Runnable() {
					@Override
					public void run() {
						if(exists(m.getStandard_resolution())) {
							okList.add(m);
						}
					}
				});
			}
			exec.shutdown();
			// Waits at most 10 seconds without interrupting checks still running, so the copy
			// below holds only the items added by then.
			try{exec.awaitTermination(10, TimeUnit.SECONDS);}catch(Exception e){e.printStackTrace();}
			// Copied under the list's lock, as HEAD checks still running after the wait may add to it.
			final List<Media> sortedList = new ArrayList<>(okList);
			// Uses Media's natural order, oldest createdTime first.
			Collections.sort(sortedList);
			return sortedList;
		} else {
			return null;
		}
	}
	
	 private static boolean exists(String URLName){
	    boolean exist = false;
        try {
        	// This is a static setting, so it also turns off redirects for every later
        	// HttpURLConnection in the process; a redirected image then answers 3xx and is
        	// dropped.
        	HttpURLConnection.setFollowRedirects(false);
			HttpURLConnection con = (HttpURLConnection) 
					new URL(URLName).openConnection();
		    con.setRequestMethod("HEAD");
		    // Any answer other than 200, or a failed connection, leaves the item out.
		    if(con.getResponseCode() == HttpURLConnection.HTTP_OK){
		    	exist = true;
		    }
		} catch (Exception e) {
			e.printStackTrace();
		}
        return exist;
    }
}
