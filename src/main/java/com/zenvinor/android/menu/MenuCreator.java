/*
 * Builds and shows a cancelable dialog of actions for one media item: saving a collage, sending it
 * to the packages in APP_INSTAGRAM or APP_WHATSAPP when installed, sharing it, and saving the
 * media's standard-resolution image. Each entry is a MenuItem whose Runnable runs when its row is
 * tapped, after which the dialog is cancelled. Every collage action follows the same path: report
 * an analytics event, show a progress dialog stored in progressCollage, ask the shared
 * CollageCreator for the collage, then close the progress dialog in the callback and act on the
 * file only if it exists.
 */
package com.zenvinor.android.menu;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zenvinor.R;
import com.zenvinor.android.app.TwinApp;
import com.zenvinor.android.collage.CollageCreatedListener;
import com.zenvinor.android.collage.CollageCreator;
import com.zenvinor.android.data.Media;
import com.zenvinor.android.data.TwinSearchResults;
import com.zenvinor.android.main.BaseActivity;
import com.zenvinor.android.notif.NotificationHelper;
import com.zenvinor.android.prefs.Prefs;
import com.yandex.metrica.YandexMetrica;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MenuCreator {
    private Prefs prefs;
    /**
     * Holds only the latest progress dialog; each collage action overwrites it, and
     * closeProgressCollage dismisses whatever is stored at callback time.
     */
    private ProgressDialog progressCollage;

    public MenuCreator(Context c) {
        this.prefs = new Prefs(c);
    }

    /**
     * The final true makes the progress dialog indeterminate; it shows a title and a wait message
     * with no percentage.
     */
    private ProgressDialog createProgressCollage(final Activity activity) {
        return ProgressDialog.show(activity, activity.getString(R.string.creating_collage), activity.getString(R.string.please_wait_a_few_seconds), true);
    }

    /**
     * Posts the dismissal to the UI thread, so it can be called from whichever thread delivers the
     * collage callback; the isShowing check avoids dismissing a dialog that is already gone, and
     * an exception while posting is ignored.
     */
    private void closeProgressCollage(final Activity activity) {

        try {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    if (progressCollage != null && progressCollage.isShowing()) {
                        progressCollage.dismiss();
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Entries come out in this order: save collage, optional publish, optional send, share
     * collage, save image, so the list has three to five items depending on which packages were
     * found installed.
     */
    private List<MenuItem> createMediaMenuItems(final BaseActivity activity, final Media media, final Uri selfie, final TwinSearchResults results) {
        List<MenuItem> list = new ArrayList<>();

        // One CollageCreator serves all collage entries of this menu, so each of them asks it for
        // the collage of the same media, selfie and results.
        final CollageCreator collageCreator = new CollageCreator(activity);

        list.add(new MenuItem(activity.getString(R.string.download_collage), R.drawable.user2, new Runnable() {
            @Override
            public void run() {
                YandexMetrica.reportEvent("menu_collage_download");

                progressCollage = createProgressCollage(activity);
                collageCreator.findOrCreateCollage(media, selfie, results, new CollageCreatedListener() {
                    @Override
                    public void onCreate(File collageFile) {
                        closeProgressCollage(activity);
                        // The progress dialog is closed first in every case; the gallery update
                        // and notification happen only when the returned file exists.
                        if (collageFile.exists()) {
                            activity.updateGallery(collageFile);
                            NotificationHelper.notif(activity, collageFile);
                        }
                    }
                });
            }
        }));

        // Depends on the AppsManager snapshot: if the menu opens before the background package
        // read finishes, this entry is left out even when the package is installed.
        if (getApp(activity).getAppManager().isAppInstalled(AppsManager.APP_INSTAGRAM)) {
            list.add(new MenuItem(activity.getString(R.string.public_collage_insta), R.drawable.user2, new Runnable() {
                @Override
                public void run() {
                    YandexMetrica.reportEvent("menu_collage_publish_instagram");

                    progressCollage = createProgressCollage(activity);
                    collageCreator.findOrCreateCollage(media, selfie, results, new CollageCreatedListener() {
                        @Override
                        public void onCreate(File collageFile) {
                            closeProgressCollage(activity);
                            if (collageFile.exists()) {
                                // Sends the collage straight to the APP_INSTAGRAM package through
                                // shareOnInsta, with no chooser.
                                shareOnInsta(collageFile, activity);
                            }
                        }
                    });
                }
            }));
        }

        // Same snapshot rule as above, checked against the APP_WHATSAPP package.
        if (getApp(activity).getAppManager().isAppInstalled(AppsManager.APP_WHATSAPP)) {
            list.add(new MenuItem(activity.getString(R.string.send_collage), R.drawable.user2, new Runnable() {
                @Override
                public void run() {
                    YandexMetrica.reportEvent("menu_collage_publish_whatsapp");

                    progressCollage = createProgressCollage(activity);
                    collageCreator.findOrCreateCollage(media, selfie, results, new CollageCreatedListener() {
                        @Override
                        public void onCreate(File collageFile) {
                            closeProgressCollage(activity);
                            if (collageFile.exists()) {
                                Intent share = new Intent(Intent.ACTION_SEND);
                                share.setType("image/jpeg");

                                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(collageFile));
                                // setPackage limits the send intent to APP_WHATSAPP, so the
                                // chooser lists only that app's targets.
                                share.setPackage(AppsManager.APP_WHATSAPP);
                                activity.startActivity(Intent.createChooser(share, "Share Image"));
                            }
                        }
                    });
                }
            }));
        }

        list.add(new MenuItem(activity.getString(R.string.share_collage), R.drawable.user2, new Runnable() {
            @Override
            public void run() {
                YandexMetrica.reportEvent("menu_collage_share");

                progressCollage = createProgressCollage(activity);
                collageCreator.findOrCreateCollage(media, selfie, results, new CollageCreatedListener() {
                    @Override
                    public void onCreate(File collageFile) {
                        closeProgressCollage(activity);
                        if (collageFile.exists()) {
                            // Unlike the previous entry, no package is set, so the chooser offers
                            // every app that accepts a JPEG stream.
                            Intent share = new Intent(Intent.ACTION_SEND);
                            share.setType("image/jpeg");
                            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(collageFile));
                            activity.startActivity(Intent.createChooser(share, "Share Image"));
                        }
                    }
                });
            }
        }));

        list.add(new MenuItem(activity.getString(R.string.image_download), R.drawable.user1, new Runnable() {
            @Override
            public void run() {
                YandexMetrica.reportEvent("menu_image_download");
                // Loads the standard-resolution URL through the shared ImageLoader singleton;
                // results arrive in the listener, and failures only show a toast.
                ImageLoader.getInstance().loadImage(media.getStandard_resolution(), new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String s, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        activity.toast("Error downloading image");
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        try {
                            // Name comes from imageFilename, for example user "kim" and URL hash
                            // 12345 give "kim_12345.jpg" in the storage directory; the same URL
                            // always maps to the same file, so saving again overwrites it, and a
                            // negative hash keeps its minus sign.
                            File imageFile = new File(prefs.getStorageDir(), imageFilename());
                            FileOutputStream out = new FileOutputStream(imageFile);
                            try {
                                // Quality 100 writes the least-compressed JPEG; a false return is
                                // turned into an IOException so it reaches the same toast as other
                                // write errors.
                                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                                    throw new IOException("Could not write " + imageFile);
                                }
                            } finally {
                                // Closed in finally so the stream is released even when compress
                                // fails or throws.
                                out.close();
                            }

                            // Reached only after a full write, so the gallery and the notification
                            // never point at a half-written file.
                            activity.updateGallery(imageFile);
                            NotificationHelper.notif(activity, imageFile);
                        } catch (Exception e) {
                            e.printStackTrace();
                            activity.toast("Error downloading image");
                        }
                    }

                    private String imageFilename() {
                        return new StringBuilder()
                                .append(media.getUser().getUsername())
                                .append("_")
                                .append(media.getStandard_resolution().hashCode())
                                .append(".jpg")
                                .toString();
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                    }
                });
            }
        }));

        return list;
    }

    /**
     * Casts to BaseActivity, so passing any other Activity throws ClassCastException.
     */
    private TwinApp getApp(Activity activity) {
        return ((BaseActivity) activity).getApp();
    }


    private void share(Activity activity, String text) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(sharingIntent, "Share"));
    }

    /**
     * Starts the APP_INSTAGRAM package directly with the file as stream and the same caption in
     * title and text; FLAG_ACTIVITY_NEW_TASK lets it start from a non-Activity context, and it
     * reports its own event in addition to the menu event.
     */
    public void shareOnInsta(File file, Context context) {
        YandexMetrica.reportEvent("share instagram");

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        shareIntent.putExtra(Intent.EXTRA_TITLE, "@sample_profile #sampletag");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "@sample_profile #sampletag");
        shareIntent.setPackage(AppsManager.APP_INSTAGRAM);
        context.startActivity(shareIntent);
    }

    /**
     * Builds a fresh item list on every call, so the installed-package checks reflect the
     * AppsManager set at the moment the menu opens.
     */
    public void openMediaMenu(final BaseActivity activity, final Media media, Uri selfie, TwinSearchResults results) {
        YandexMetrica.reportEvent("menu_opened");

        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.menu_dialog);

        ListView menuList = (ListView) dialog.findViewById(R.id.menuList);
        dialog.setCancelable(true);
        dialog.setTitle("Select action");

        final MenuAdapter adapter = new MenuAdapter(activity, createMediaMenuItems(activity, media, selfie, results));
        menuList.setAdapter(adapter);

        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int pos, long id) {
                // Runs the action before cancelling, so a collage action's progress dialog appears
                // while this menu is still up and stays after it closes.
                MenuItem menuItem = adapter.getItem(pos);
                menuItem.execute(activity);
                dialog.cancel();
            }
        });
        // Any exception from show is ignored, leaving the menu unshown.
        try {
            dialog.show();
        } catch (Exception e) {
        }
    }

}
