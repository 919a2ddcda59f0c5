/*
 * Sets up shared state when the app process starts. onCreate stores the framework-created instance
 * and initializes MobSDK with it. It then opens the "history.db" database and builds one
 * DaoSession, and copies the default display's metrics into static fields of AnswerKeys. The
 * database objects are held in static fields, so getDaoSession gives every caller the same session
 * built during onCreate.
 */
package com.norverio;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.norverio.constant.AnswerKeys;
import com.norverio.db.DaoMaster;
import com.norverio.db.DaoSession;
import com.mob.MobSDK;

public class BaseApplication extends Application {
private static final String TAG = BaseApplication.class.getSimpleName();
    private static BaseApplication instance;
    private static DaoMaster.DevOpenHelper helper;
    private static SQLiteDatabase database;
    private static DaoMaster daoMaster;
    private static DaoSession daoSession;
    /**
     * Returns the framework-created instance, stored by onCreate; called before that, it builds a
     * bare object with no context, whose getDaoSession is null until onCreate runs.
     */
    public static BaseApplication getInstance() {
        if (instance==null)
            synchronized (BaseApplication.class){
                if (instance==null){
                    instance=new BaseApplication();
                }
            }
        return instance;
    }
    public DaoSession getDaoSession(){
        return daoSession;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any other step so getInstance returns this framework-created object instead
        // of building a bare one.
        instance = this;
        MobSDK.init(this);
        initDatabase();
        initScreenMetrics();
    }

    private void initDatabase(){
        helper=new DaoMaster.DevOpenHelper(this,"history.db");
        // Runs inside Application.onCreate on the main thread, so opening the file adds disk I/O
        // to app startup.
        database=helper.getWritableDatabase();
        daoMaster=new DaoMaster(database);
        // Built once; callers share this session rather than opening their own.
        daoSession=daoMaster.newSession();
    }
    public void initScreenMetrics(){
        DisplayMetrics dm=new DisplayMetrics();
        WindowManager wm= (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Metrics are read once, in the orientation current at startup. AnswerKeys keeps those
        // pixel sizes until initScreenMetrics is called again.
        wm.getDefaultDisplay().getMetrics(dm);
        AnswerKeys.densityDpi = dm.densityDpi;
        AnswerKeys.density = dm.density;
        AnswerKeys.screenHeight = dm.heightPixels;
        AnswerKeys.screenWidth = dm.widthPixels;
    }

}
