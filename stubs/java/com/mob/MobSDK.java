/*
 * Stand-in for Mob's SDK entry point (an SMS sign-in service that no registry serves): only the
 * member the app calls. It connects to nothing; it logs that it was initialised.
 */
package com.mob;

import android.content.Context;
import android.util.Log;

public class MobSDK {

    public static void init(Context context) {
        Log.i("MobSDK", "stand-in initialised for " + context.getPackageName());
    }
}
