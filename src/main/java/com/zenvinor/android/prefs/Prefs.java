/*
 * Keeps small app state in one private SharedPreferences file: per-share-type pressed flags and
 * three integer counters for rate, search and run. Each counter has a public getter that reads
 * with default 0, and a public inc method that reads, adds one and passes the result to a private
 * setter that writes with commit. Every accessor opens the file by the same NAME constant, so all
 * keys share one file and must stay distinct.
 */
package com.zenvinor.android.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;

public class Prefs {
	private static final String APPFOLDER = "ZenviNor";
	private static final String NAME = "ZenviNor";
	public static final int MAX_FREE_SEARCHES = Integer.MAX_VALUE;
	private static final String SEARCH_COUNT = "searchCount";
	private Context context;

	public Prefs(final Context context) {
		this.context = context;
	}

	
	/**
	 * True only when the state is exactly MEDIA_MOUNTED; a read-only mount or a removed card gives
	 * false.
	 */
	public static boolean hasWriteableSdcard() {
		String state = Environment.getExternalStorageState();
		return Environment.MEDIA_MOUNTED.equals(state);
	}

	/**
	 * Flags are keyed by the number's decimal text, so share type 2 uses the key "2"; a type never
	 * pressed reads false.
	 */
	public boolean isPressed(final int shareType) {
	    final SharedPreferences p = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	    return p.getBoolean(String.valueOf(shareType), false);
	}

	public void press(final int shareType) {
	    final SharedPreferences.Editor ed = context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit();
	    ed.putBoolean(String.valueOf(shareType), true);
	    // commit writes synchronously, so an isPressed call made right after this returns true.
	    ed.commit();
	}
	
    public int getRatePressedTimes() {
        final SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        return sp.getInt("rateShowTimes", 0);
    }
    
    public void incRatePressedTimes() {
        int n = getRatePressedTimes();
        // At Integer.MAX_VALUE this increment wraps to Integer.MIN_VALUE, as int addition does.
        n++;
        setRatePressedTimes(n);
    }

    private void setRatePressedTimes(final int n) {
        final SharedPreferences.Editor ed = context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit();
        ed.putInt("rateShowTimes", n);
        ed.commit();
    }
	
	public String getStorageDir() {
		return getStorageImageDir();
	}


	/**
	 * Builds the APPFOLDER subfolder of the shared Pictures directory; the mkdirs result is not
	 * checked, so the path is returned even if the folder could not be created.
	 */
	private String getStorageImageDir() {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		File photoDir = new File(dir, APPFOLDER);
		photoDir.mkdirs();
		return photoDir.getAbsolutePath();
	}

	
	    public int getSearchCount() {
	        final SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	        return sp.getInt(SEARCH_COUNT, 0);
	    }
	    
	    private void setSearchCount(final int n) {
	        final SharedPreferences.Editor ed = context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit();
	        ed.putInt(SEARCH_COUNT, n);
	        ed.commit();
	    }
	    
	    public void incSearchCount() {
	        int n = getSearchCount();
	        n++;
	        setSearchCount(n);
	    }
	    
	    public int getRunCount() {
	        final SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	        return sp.getInt("run_count", 0);
	    }

	    private void setRunCount(final int n) {
	        final SharedPreferences.Editor ed = context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit();
	        ed.putInt("run_count", n);
	        ed.commit();
	    }
	    
	    public void incRunCount() {
	        int n = getRunCount();
	        n++;
	        setRunCount(n);
	    }
	
}
