/*
 * Checks the real start path: launch resolves the manifest's launcher activity and opens it as the
 * system would, after setUp has started and reset ExamServer. The test first walks through a first
 * run: the agreement dialog, the guide pages, and the main screen with its two professions. It
 * then starts again and checks that the agreement is skipped, the launcher finishes itself, and
 * the day counter does not change. Along the way it prints what each screen shows.
 */
package com.norverio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norverio.ui.activity.MainActivity;
import com.norverio.ui.activity.WelcomeGuideActivity;
import com.norverio.utils.PrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The app's start, as Android does it: the LAUNCHER activity resolved from the manifest, with the
 * stand-in server running. Also the README's start command; it prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void setUp() {
        // Resets server state and static caches before each test, so results do not depend on the
        // order in which tests run.
        Screens.startServer();
    }

    @Test
    public void firstStartGoesThroughAgreementAndGuideThenLaterStartsGoStraightToMain() throws Exception {
        Activity welcome = launch();
        Dialog agreement = Screens.latestDialog();
        TextView text = agreement.findViewById(R.id.root_center_text);
        System.out.println(welcome.getClass().getSimpleName() + ": first-run dialog: " + text.getText());
        // Accepting the agreement is what makes the welcome screen start the guide; Screens.next
        // fails if no guide was started.
        Screens.click(agreement.findViewById(R.id.sure), R.id.sure);

        WelcomeGuideActivity guide = Screens.next(welcome, WelcomeGuideActivity.class);
        ViewPager pages = guide.findViewById(R.id.guide_ViewPager);
        System.out.println("WelcomeGuideActivity: " + pages.getAdapter().getCount() + " guide pages");
        // Jumps to the last page because the start button is there; idling lets the pager lay that
        // page out before it is looked up.
        pages.setCurrentItem(pages.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        View lastPage = pages.getChildAt(pages.getChildCount() - 1);
        Screens.click(lastPage, R.id.startBtn);

        final MainActivity main = Screens.next(guide, MainActivity.class);
        final ListView professions = main.findViewById(R.id.id_lv_left_menu);
        // Professions come from the server on OkHttp's threads, so the drawer is polled until both
        // entries are listed.
        Screens.waitFor(() -> professions.getAdapter().getCount() == 2);
        assertEquals("请选择职业", ((TextView) main.findViewById(R.id.toolbar_title)).getText().toString());
        TextView first = professions.getAdapter().getView(0, null, professions).findViewById(R.id.tv_profession);
        TextView second = professions.getAdapter().getView(1, null, professions).findViewById(R.id.tv_profession);
        assertEquals("护士执业资格", first.getText().toString());
        System.out.println("MainActivity: " + ((TextView) main.findViewById(R.id.toolbar_title)).getText()
                + "; drawer lists " + first.getText() + ", " + second.getText());

        PrefsHelper prefs = new PrefsHelper(RuntimeEnvironment.getApplication());
        // A complete first start records one day.
        assertEquals(1, prefs.getInt("dayCount", 0));

        Activity again = launch();
        // On a later start, the newest dialog must not contain the agreement text.
        assertNull(Screens.latestDialog().findViewById(R.id.root_center_text));
        // The welcome screen waits before moving on, so the clock is advanced one second before
        // the main screen is expected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Screens.next(again, MainActivity.class);
        assertTrue(again.isFinishing());
        // The saved date was not changed between the two starts, so the counter stays at one.
        assertEquals(1, prefs.getInt("dayCount", 0));
    }

    private static Activity launch() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher activity is looked up in the package's manifest instead of being named, so
        // the test follows whatever the manifest declares.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        return Screens.open(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), intent);
    }
}
