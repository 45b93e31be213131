/*
 * Keeps a set of installed package names and answers "is this package installed" from it. The
 * constructor starts a worker thread that waits 500 ms, then asks the PackageManager for all
 * installed applications and adds each package name to the set. Until that read finishes,
 * isAppInstalled returns false for every package, so callers see only the snapshot taken at that
 * moment.
 */
package com.zenvinor.android.menu;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AppsManager {

    public static final String APP_WHATSAPP = "com.whatsapp";
    public static final String APP_INSTAGRAM = "com.instagram.android";
    /**
     * Synchronized because the worker thread adds to it while other threads may call contains
     * through isAppInstalled at the same time.
     */
    private Set<String> allPackages = Collections.synchronizedSet(new HashSet<String>());
    private Context context;

    public AppsManager(Context context) {
        this.context = context;
        // Starts the delayed read at once; the constructor returns before any package is known.
        postInit(500);
    }

    public boolean isAppInstalled(String app) {
        return allPackages.contains(app);
    }

    /**
     * Runs the read on a new thread, so the package query never blocks the constructing thread; a
     * sleep that is interrupted ends early and the read still runs.
     */
    private void postInit(final long timeout) {
        Thread t = new Thread(new Runnable() {
            public void run() {
                sleep(timeout);
                readAllPackages();
            }
        });
        t.start();
    }


    private void readAllPackages() {
        // Flags 0 requests basic ApplicationInfo only; each entry adds just its packageName, and
        // duplicates collapse in the set.
        List<ApplicationInfo> packages = context.getPackageManager().getInstalledApplications(0);

        for (ApplicationInfo packageInfo : packages) {
            allPackages.add(packageInfo.packageName);
        }
    }

    /**
     * Returns the label the PackageManager reports, or "Unknown" when the package lookup throws
     * NameNotFoundException.
     */
    private String getAppName(String packageId) {
        PackageManager lPackageManager = context.getPackageManager();
        ApplicationInfo lApplicationInfo = null;
        try {
            lApplicationInfo = lPackageManager.getApplicationInfo(packageId, 0);
        } catch (final PackageManager.NameNotFoundException e) {
        }
        return (String) (lApplicationInfo != null ? lPackageManager.getApplicationLabel(lApplicationInfo) : "Unknown");
    }

    /**
     * Returns null whenever the icon lookup throws, including for a package that is not installed.
     */
    private Drawable getAppIcon(String packageId) {
        Drawable drawable = null;
        try {
            drawable = context.getPackageManager().getApplicationIcon(packageId);
        } catch (Exception e) {
        }
        return drawable;
    }

    private void sleep(long timeout) {
        try {
            Thread.sleep(timeout);
        } catch (Exception e) {
        }
    }
}
