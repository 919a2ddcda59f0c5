package com.norverio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.norverio.bean.LoginBean;
import com.norverio.data.api.ApiServiceImpl;
import com.norverio.net.ResultCallback;
import com.norverio.stub.ExamServer;
import com.norverio.ui.activity.LoginActivity;
import com.norverio.utils.AppUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** Drives the app's screens as a user does, against the stand-in exam server. */
public final class Screens {
    public static final String PASSWORD = "secret1";

    private Screens() {}

    /**
     * Starts the stand-in with a fresh state; refuses to run if the app's hosts would leave the machine.
     * Also forgets what earlier tests left in this JVM's static caches (Glide with its disk cache, the
     * FileProvider's roots), which hold an earlier test's app folders; on a device the process is the app.
     */
    public static void startServer() {
        try {
            // Glide.tearDown is private. It drops the Glide singleton so the next use rebuilds it
            // for this test's app.
            Method tearDown = Glide.class.getDeclaredMethod("tearDown");
            tearDown.setAccessible(true);
            tearDown.invoke(null);
            for (Field cache : new Field[]{DiskLruCacheWrapper.class.getDeclaredField("wrapper"),
                    FileProvider.class.getDeclaredField("sCache")}) {
                cache.setAccessible(true);
                // sCache is a HashMap and gets an empty one; the disk cache wrapper goes back to
                // null so it is created again.
                cache.set(null, cache.getType() == HashMap.class ? new HashMap<>() : null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        List<Proxy> proxies = ProxySelector.getDefault().select(URI.create("http://www.examserver.example:8080/"));
        InetSocketAddress address = (InetSocketAddress) proxies.get(0).address();
        assertTrue("http.proxyHost/Port must point at 127.0.0.1:8080",
                address != null && "127.0.0.1".equals(address.getHostString()) && address.getPort() == 8080);
        // reset comes after start, so each call ends with a fresh server state.
        ExamServer.start();
        ExamServer.reset();
    }

    /** Runs the main looper until the condition holds (server answers arrive on OkHttp's threads). */
    public static void waitFor(Callable<Boolean> condition) {
        // Ten seconds, in nanoseconds.
        long end = System.nanoTime() + 10_000_000_000L;
        try {
            while (true) {
                // Runs the callbacks that network threads posted to the main looper before each
                // check.
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                // The deadline is checked after the condition, so a condition that holds on the
                // last pass still succeeds.
                if (System.nanoTime() > end) {
                    throw new AssertionError("timed out waiting");
                }
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup takes the activity through create, start and resume and makes it visible; idle
        // then runs what it posted.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    public static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent());
    }

    /** Opens the screen the given one started last, checking that it is of the expected type. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        // getNextStartedActivity removes the intent it returns, so each started screen can be
        // opened only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return open(expected, intent);
    }

    public static void click(View root, int id) {
        View view = root.findViewById(id);
        assertNotNull(view);
        // Fails when the view has no click listener; use tap for such views.
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void click(Activity activity, int id) {
        click(activity.getWindow().getDecorView(), id);
    }

    /** A tap on a view that may have no click listener of its own (a tab's RadioButton). */
    public static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Registers the account on the stand-in through the app's ApiService, as RegisterActivity does. */
    public static LoginBean register(String account, String password, String nickname) {
        Map<String, String> params = new HashMap<>();
        params.put("user.ACCOUNT", account);
        // The password is sent as its md5, as the app does.
        params.put("user.PASSWORD", AppUtils.md5(password));
        params.put("user.USERNAME", nickname);
        // A one-element array because the anonymous callback can only capture final variables.
        final LoginBean[] answer = new LoginBean[1];
        new ApiServiceImpl().registerUser(new ResultCallback<LoginBean>() {
            public void onSuccess(LoginBean data) { answer[0] = data; }
            public void onError(String code, String msg) { throw new AssertionError(msg); }
            public void onNoNetwork() { throw new AssertionError("no network"); }
        }, RuntimeEnvironment.getApplication(), params);
        waitFor(() -> answer[0] != null);
        return answer[0];
    }

    /**
     * Registers the account on the stand-in unless it is there, then types it and its password into
     * the login screen, taps 登录 and waits until the screen closes itself.
     */
    public static void logIn(LoginActivity login, String account) {
        register(account, PASSWORD, account);
        ((EditText) login.findViewById(R.id.et_mobile)).setText(account);
        ((EditText) login.findViewById(R.id.et_password)).setText(PASSWORD);
        click(login, R.id.btn_login);
        waitFor(login::isFinishing);
    }

    public static Dialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return dialog;
    }
}
