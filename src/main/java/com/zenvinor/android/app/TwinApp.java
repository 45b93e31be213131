/*
 * Runs once per process at startup. It starts analytics and the shared image loader, then builds a
 * single AppsManager, MenuCreator and MyTwinClient that activities reach through the getters.
 */
package com.zenvinor.android.app;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zenvinor.android.main.MyTwinClient;
import com.zenvinor.android.menu.AppsManager;
import com.zenvinor.android.menu.MenuCreator;
import com.yandex.metrica.YandexMetrica;

public class TwinApp extends Application {

	private AppsManager appManager;
	private MenuCreator menuCreator;
	private MyTwinClient myTwinClient;


	@Override
	public void onCreate() {
		super.onCreate();
		 
		YandexMetrica.initialize(getApplicationContext(), "YOUR_YANDEX_METRICA_API_KEY");

		// Must run before any ImageLoader.getInstance() use, such as row images or collage
		// loading.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));

		// Built with the application context, so they hold no reference to an activity.
		appManager = new AppsManager(getApplicationContext());
		menuCreator = new MenuCreator(getApplicationContext());
		myTwinClient = new MyTwinClient(getApplicationContext());
	}


	public MyTwinClient getMyTwinClient() {
		return myTwinClient;
	}


	public AppsManager getAppManager() {
		return appManager;
	}


	public MenuCreator getMenuCreator() {
		return menuCreator;
	}
	


}
