/*
 * Lazily creates one shared instance, synchronized so concurrent first calls get the same object,
 * holding a Context exposed by getContext and an enabled flag that starts false.
 */
package com.norverio.utils;

import android.content.Context;

public class AppContextHolder {

    private static AppContextHolder instance;
    private Context context;
    private boolean enabled = false; // 默认false

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public static synchronized AppContextHolder getInstance() {
        if (null == instance) {
            instance = new AppContextHolder();
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }


}
