/*
 * Drives the account screens end to end against ExamServer, which is reset before every test. It
 * covers first run and day counting, choosing a profession, login and auto-login, registration
 * with its checks and trial notice, QQ login without the app, the Me tab rows and logout, update
 * checks with download and install, and the user info list. One PrefsHelper seeds and reads the
 * app's preferences. The helpers at the end build the common starts and fill in the forms, so each
 * test spells out only the steps it checks.
 */
package com.norverio.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.norverio.Screens.tap;
import static com.norverio.Screens.text;
import static com.norverio.ui.PracticeScreens.confirmPrompt;
import static com.norverio.ui.PracticeScreens.prompt;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import android.support.design.widget.TextInputLayout;

import com.norverio.R;
import com.norverio.Screens;
import com.norverio.stub.ExamServer;
import com.norverio.ui.activity.AboutActivity;
import com.norverio.ui.activity.HelpCenterActivity;
import com.norverio.ui.activity.LoginActivity;
import com.norverio.ui.activity.MainActivity;
import com.norverio.ui.activity.PayActivity;
import com.norverio.ui.activity.RegisterActivity;
import com.norverio.ui.activity.SecretActivity;
import com.norverio.ui.activity.UserInfoActivity;
import com.norverio.ui.activity.WelcomeActivity;
import com.norverio.utils.AppUtils;
import com.norverio.utils.PrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

/** First run, profession, login, register, QQ login without the QQ app, the Me tab, update check and user info. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * The one account used by every test that logs in; registered() creates it on the server
     * first.
     */
    private static final String PHONE = "13800000001", PASSWORD = "secret1", NICK = "小护";
    /**
     * This is the same preference file the app uses, so tests can seed keys such as isFirst, date
     * or dayCount and read what the app wrote.
     */
    private PrefsHelper prefs;

    @Before
    public void setUp() {
        Screens.startServer();
        prefs = new PrefsHelper(RuntimeEnvironment.getApplication());
    }

    @Test
    public void firstRunDeclineClosesTheAppLaterStartCountsTheDayAndBackTwiceLeaves() throws Exception {
        WelcomeActivity welcome = Screens.open(WelcomeActivity.class);
        Dialog dialog = Screens.latestDialog();
        TextView agreement = dialog.findViewById(R.id.root_center_text);
        // The agreement text must contain exactly two tappable links; tapping the first must open
        // SecretActivity with its WebView pointed at the privacy page.
        ClickableSpan[] links = ((Spanned) agreement.getText()).getSpans(0, agreement.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        links[0].onClick(agreement);
        assertPage(Screens.next(welcome, SecretActivity.class), "http://www.exam-site.example/Exam_sys/hsall.html");

        // Declining must finish the welcome screen, kill the process and start no other screen.
        Screens.click(dialog.getWindow().getDecorView(), R.id.cancel);
        assertTrue(welcome.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertNull(shadowOf(welcome).getNextStartedActivity());

        // An old saved date with a count of 3 makes the next start a new day, which is expected to
        // raise the count to 4.
        prefs.put("date", "2000-01-01");
        prefs.put("dayCount", 3);
        MainActivity main = laterStart();
        assertEquals(4, prefs.get("dayCount", 0));

        // The first back press only shows a warning toast and keeps the screen; the second one
        // finishes it.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void withoutProfessionTabsLoginAndTilesOpenTheDrawerAndAPickIsKeptAcrossStarts() {
        MainActivity main = laterStart();
        assertEquals("请选择职业", title(main));
        // Until a profession is chosen, each of these entries shows the same toast and opens
        // nothing; the toast is reset before each tap so every entry is checked on its own.
        for (int id : new int[]{R.id.tab_news, R.id.tab_video, R.id.tab_user, R.id.tv_login, R.id.rl_zjlx}) {
            ShadowToast.reset();
            tap(main.findViewById(id));
            assertEquals("请选择职业", ShadowToast.getTextOfLatestToast());
        }
        assertNull(shadowOf(main).getNextStartedActivity());

        ListView drawer = main.findViewById(R.id.id_lv_left_menu);
        // Tapping the first drawer entry sets the title at once, the choice survives a restart,
        // and zy_id 1010 is stored.
        drawer.performItemClick(drawer.getAdapter().getView(0, null, drawer), 0, 0);
        assertEquals("护士执业资格", title(main));
        assertEquals("护士执业资格", title(laterStart()));
        assertEquals("1010", prefs.get("zy_id", ""));
        // Index 1 points at the other entry and index 2 is past the end of the two-entry list, yet
        // both restore "护士执业资格".
        for (int savedIndex : new int[]{1, 2}) { // the list moved or shrank since the pick: its zy_id decides
            prefs.put("selectProfression", savedIndex);
            assertEquals("护士执业资格", title(laterStart()));
        }
    }

    @Test
    public void loginShowsTheUserChecksMembershipAndAutoLoginsOnTheNextStart() throws Exception {
        registered(PHONE, PASSWORD, NICK);
        // Membership for profession 1010 is granted before login, so the login's membership check
        // can set isAuth.
        ExamServer.grantMembership(PHONE, "1010");
        MainActivity main = startWithProfession();
        // Passing true ticks auto-login before the form is submitted.
        LoginActivity login = logIn(main, true);
        assertTrue(login.isFinishing());
        assertEquals(NICK, label(main));
        assertFalse(prefs.get("yh_id", "").isEmpty());
        assertTrue(prefs.get("isAuth", false));
        // A reopened login screen shows the saved auto-login choice in its checkbox.
        LoginActivity again = Screens.open(LoginActivity.class);
        assertTrue(((CheckBox) again.findViewById(R.id.box_auto)).isChecked());
        assertTrue(prefs.get("isAutoLogin", false));

        // On the next start the app logs in by itself; the label and isAuth are polled because the
        // answers arrive asynchronously.
        MainActivity next = laterStart();
        Screens.waitFor(() -> NICK.equals(label(next)) && prefs.get("isAuth", false));
        assertTrue(prefs.get("isLogin", false));
    }

    @Test
    public void loginShowsEmptyFieldErrorsAndTheServersMessageForAWrongPasswordAndKeepsNoPasswordUnasked() throws Exception {
        registered(PHONE, PASSWORD, NICK);
        LoginActivity login = openLogin(startWithProfession());
        // An empty account and an empty password are each reported as errors on their own input
        // layouts.
        fillLogin(login, "", "x");
        assertEquals("手机/QQ号不能为空", ((TextInputLayout) login.findViewById(R.id.til_mobile)).getError());
        fillLogin(login, PHONE, "");
        assertEquals("密码不能为空", ((TextInputLayout) login.findViewById(R.id.til_password)).getError());
        fillLogin(login, PHONE, "wrong");
        // A wrong password shows the server's message as a toast, and the screen stays open and
        // logged out.
        Screens.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse(prefs.get("isLogin", false));
        fillLogin(login, PHONE, PASSWORD);
        Screens.waitFor(login::isFinishing);
        // After a successful login the password key reads as empty rather than the default "x", so
        // no password is kept.
        assertEquals("", prefs.get("password", "x"));
    }

    @Test
    public void registerAsksForACodeCountsDownThenRegistersAndLogsInWithoutATrial() {
        MainActivity main = startWithProfession();
        RegisterActivity register = openRegister(main);
        type(register, R.id.et_mobile, "13900000002");
        // Asking for a code disables the button and shows a sent-state text.
        Screens.click(register, R.id.btn_verify);
        Button verify = register.findViewById(R.id.btn_verify);
        assertFalse(verify.isEnabled());
        assertTrue(verify.getText().toString().startsWith("已发送"));
        // Advancing 31 seconds of looper time must be enough for the countdown to end and
        // re-enable the button with its retry text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(verify.isEnabled());
        assertEquals("重新获取验证码", verify.getText().toString());

        // Without a trial granted on the server, registration logs the user in with isAuth left
        // false, and no dialog with a notice OK button appears.
        fillRegister(register, "小红", "pw2");
        Screens.click(register, R.id.btn_register);
        Screens.waitFor(() -> "小红".equals(label(main)));
        assertTrue(register.isFinishing());
        assertTrue(prefs.get("isLogin", false));
        assertFalse(prefs.get("isAuth", false));
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertNull(d.findViewById(R.id.dialog_notice_button_ok));
        }
    }

    @Test
    public void registerRefusesMissingFieldsAndUntickedAgreementAndShowsTheGrantedTrial() {
        MainActivity main = startWithProfession();
        RegisterActivity register = openRegister(main);
        // Each press reports the first problem in this order: account, password, nickname, then a
        // repeat password that does not match.
        Screens.click(register, R.id.btn_register);
        assertEquals("请输入您的手机号码/QQ号", ((TextInputLayout) register.findViewById(R.id.til_mobile)).getError());
        type(register, R.id.et_mobile, "13900000003");
        Screens.click(register, R.id.btn_register);
        assertEquals("密码不能为空", ((TextInputLayout) register.findViewById(R.id.til_password)).getError());
        type(register, R.id.et_password, "pw3");
        Screens.click(register, R.id.btn_register);
        assertEquals("昵称不能为空", ((TextInputLayout) register.findViewById(R.id.til_nickname)).getError());
        fillRegister(register, "小蓝", "pw3");
        type(register, R.id.et_two_password, "pw4");
        Screens.click(register, R.id.btn_register);
        assertEquals("两次输入的密码不一致", ((TextInputLayout) register.findViewById(R.id.til_two_password)).getError());
        // Correct fields with the agreement unticked are refused with a toast, and the screen
        // stays open.
        fillRegister(register, "小蓝", "pw3");
        ((CheckBox) register.findViewById(R.id.checkbox)).setChecked(false);
        Screens.click(register, R.id.btn_register);
        assertEquals("继续注册操作需阅读并勾选同意", ShadowToast.getTextOfLatestToast());
        assertFalse(register.isFinishing());

        ((CheckBox) register.findViewById(R.id.checkbox)).setChecked(true);
        // With a trial granted for the next registration, a notice mentioning the free days must
        // be confirmed before login completes, and then isAuth is true.
        ExamServer.grantTrialOnNextRegistration("1010");
        Screens.click(register, R.id.btn_register);
        Screens.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_notice_button_ok) != null);
        assertTrue(prompt().contains("3天免费"));
        confirmPrompt();
        Screens.waitFor(() -> "小蓝".equals(label(main)));
        assertTrue(prefs.get("isAuth", false));
    }

    @Test
    public void qqLoginWithoutTheQqAppFailsAndStaysOnLogin() {
        LoginActivity login = openLogin(startWithProfession());
        // Without the QQ app, pressing QQ login shows a retry toast, and the screen stays open
        // with nobody logged in.
        Screens.click(login, R.id.qq_login);
        assertEquals("登录失败，请重试", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertFalse(prefs.get("isLogin", false));
    }

    @Test
    public void meTabShowsAboutHelpAndRechargeAndLogoutClearsTheLogin() throws Exception {
        registered(PHONE, PASSWORD, NICK);
        MainActivity main = startWithProfession();
        // Passing false leaves auto-login off.
        logIn(main, false);
        tap(main.findViewById(R.id.tab_user));
        // The about row shows the profession name followed by the app's version name; the help row
        // loads the help page in its WebView.
        Screens.click(main, R.id.rl_rjjs);
        AboutActivity about = Screens.next(main, AboutActivity.class);
        assertEquals("护士执业资格" + AppUtils.getVersionName(about), text(about, R.id.tv_version));
        Screens.click(main, R.id.rl_lxwm);
        assertPage(Screens.next(main, HelpCenterActivity.class), "http://exam-server.example:8080/Exam_medicine/phoneAbout_hsall.jsp");
        Screens.click(main, R.id.rl_czff);
        // Only the recharge intent is checked; PayActivity itself is not opened.
        assertEquals(PayActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Logout is visible while logged in; pressing it clears isLogin and yh_id, resets the
        // label and opens the login screen.
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_loginout).getVisibility());
        Screens.click(main, R.id.btn_loginout);
        assertFalse(prefs.get("isLogin", false));
        assertEquals("", prefs.get("yh_id", "x"));
        assertEquals("登录", label(main));
        Screens.next(main, LoginActivity.class);
    }

    @Test
    public void newerVersionOnStartDownloadsTheApkAndHandsItToTheInstaller() throws Exception {
        // The server announces 1.0.1 with its second argument set to "0", so the start shows an
        // update prompt that still has a close button.
        ExamServer.setLatestVersion("1.0.1", "0");
        MainActivity main = laterStart();
        Screens.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_notice_button_ok) != null);
        assertNotNull(Screens.latestDialog().findViewById(R.id.dialog_notice_button_close));
        // Confirming starts the download; the install intent is polled for because the file is
        // written off the main thread.
        confirmPrompt();

        Screens.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = install.getData();
        assertEquals("content", uri.getScheme());
        // The APK is handed over as a content URI from the app's FileProvider, with read
        // permission granted, not as a file path.
        assertEquals("com.exam_hszy_wx.fileProvider", uri.getAuthority());
        // The part of the URI path after /files/ is relative to the app's files folder, and the
        // saved file must match the server's APK byte for byte.
        File apk = new File(main.getFilesDir(), uri.getPath().substring("/files/".length()));
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/app.apk")), Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void meTabUpdateCheckSaysUpToDateAndForcesANewerForcedVersion() {
        MainActivity main = startWithProfession();
        tap(main.findViewById(R.id.tab_user));
        // With no newer version announced, the manual check only shows the up-to-date toast.
        Screens.click(main, R.id.rl_jcgx);
        Screens.waitFor(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));

        // With the second argument set to "1", the prompt has no close button and cannot be
        // cancelled.
        ExamServer.setLatestVersion("1.0.1", "1");
        Screens.click(main, R.id.rl_jcgx);
        Screens.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_notice_button_ok) != null);
        Dialog forced = ShadowDialog.getLatestDialog();
        assertNull(forced.findViewById(R.id.dialog_notice_button_close));
        assertFalse(shadowOf(forced).isCancelable());
    }

    @Test
    public void userInfoShowsTheAccountAndItsMemberships() throws Exception {
        registered(PHONE, PASSWORD, NICK);
        ExamServer.grantMembership(PHONE, "1010");
        logIn(startWithProfession(), false);
        // The screen is built through a controller so it can be paused and resumed later.
        ActivityController<UserInfoActivity> screen = Robolectric.buildActivity(UserInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class)).setup();
        UserInfoActivity info = screen.get();
        assertEquals(PHONE, text(info, R.id.tv_account));
        assertEquals(NICK, text(info, R.id.tv_nickname));
        ListView list = info.findViewById(R.id.listview);
        // Memberships load asynchronously; exactly one row, for the granted profession, is
        // expected.
        Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("护士执业资格", text(row, R.id.tv_title));
        assertFalse(text(row, R.id.tv_time).isEmpty());

        ExamServer.reset(); // the membership is gone when the screen comes back
        // Pause and resume reload the list, which is empty once the server has been reset.
        screen.pause().resume();
        Screens.waitFor(() -> list.getCount() == 0);
    }

    // ------------------------------------------------------------------ helpers

    /** A start after the first run: WelcomeActivity, then MainActivity a second later, professions loaded. */
    private MainActivity laterStart() {
        // Setting isFirst to true is what sends WelcomeActivity down the later-start path, with no
        // agreement dialog.
        prefs.put("isFirst", true);
        WelcomeActivity welcome = Screens.open(WelcomeActivity.class);
        // WelcomeActivity only starts the main screen after a one-second delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        MainActivity main = Screens.next(welcome, MainActivity.class);
        ListView professions = main.findViewById(R.id.id_lv_left_menu);
        // Both professions must be loaded from the server before a test uses the drawer or the
        // title.
        Screens.waitFor(() -> professions.getAdapter().getCount() == 2);
        return main;
    }

    /** A later start with 护士执业资格 picked on an earlier one. */
    private MainActivity startWithProfession() {
        PracticeScreens.chooseProfession();
        return laterStart();
    }

    private static LoginActivity openLogin(MainActivity main) {
        Screens.click(main, R.id.tv_login);
        return Screens.next(main, LoginActivity.class);
    }

    private LoginActivity logIn(MainActivity main, boolean auto) {
        LoginActivity login = openLogin(main);
        if (auto) {
            // Clicking this row turns on auto-login, which the login test later sees as a ticked
            // box_auto.
            Screens.click(login, R.id.ll_auto);
        }
        fillLogin(login, PHONE, PASSWORD);
        // The main screen's label changing to the nickname is the sign that login has finished.
        Screens.waitFor(() -> NICK.equals(label(main)));
        return login;
    }

    private static void fillLogin(LoginActivity login, String account, String password) {
        type(login, R.id.et_mobile, account);
        type(login, R.id.et_password, password);
        // Submits at once; any field errors or toasts are checked by the caller.
        Screens.click(login, R.id.btn_login);
    }

    private static RegisterActivity openRegister(MainActivity main) {
        LoginActivity login = openLogin(main);
        Screens.click(login, R.id.btn_register);
        // The login screen finishes itself when it opens registration.
        assertTrue(login.isFinishing());
        return Screens.next(login, RegisterActivity.class);
    }

    private static void fillRegister(RegisterActivity register, String nickname, String password) {
        type(register, R.id.et_nickname, nickname);
        type(register, R.id.et_password, password);
        // The repeat password is set to the same value so the pair matches.
        type(register, R.id.et_two_password, password);
    }

    /** An account already on the stand-in, as its registration form would leave it. */
    private static void registered(String account, String password, String nickname) {
        // Fails the test at once if the server refuses the registration.
        assertTrue(Screens.register(account, password, nickname).isSuccess());
    }

    /** The page's WebView was asked for this URL. */
    private static void assertPage(Activity page, String url) {
        WebView web = page.findViewById(R.id.webView);
        // Checks only which URL the WebView was last asked to load, not that the page rendered.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
    }


    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }


    private static String title(MainActivity main) {
        return text(main, R.id.toolbar_title);
    }

    /**
     * The tv_login text also serves as the user label: the nickname when logged in, and "登录" after
     * logout.
     */
    private static String label(MainActivity main) {
        return text(main, R.id.tv_login);
    }
}
