/*
 * Holds one menu entry's label, drawable resource id and action; execute runs the action on the
 * calling thread.
 */
package com.zenvinor.android.menu;

import android.content.Context;

public class MenuItem {

    private String text;
    private Runnable runnable;
    private int menuDrawableRes;

    public MenuItem(String text, int menuDrawableRes, Runnable runnable){
        this.text = text;
        this.runnable = runnable;
        this.menuDrawableRes = menuDrawableRes;
    }

    public int getMenuDrawableRes(){
        return menuDrawableRes;
    }

    public String getText() {
        return text;
    }

    public Runnable getRunnable(){
        return runnable;
    }

    public void execute(Context context) {
        runnable.run();
    }
}
