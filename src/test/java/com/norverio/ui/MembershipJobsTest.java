package com.norverio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.norverio.R;
import com.norverio.Screens;
import com.norverio.stub.ExamServer;
import com.norverio.ui.activity.BjTopicDetailActivity;
import com.norverio.ui.activity.LoginActivity;
import com.norverio.ui.activity.PayActivity;
import com.norverio.ui.activity.ZjlxTopicDetailActivity;
import com.norverio.utils.PrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Issue 9: membership gating after the first page of 10, as the stand-in answers it after login. */
@RunWith(RobolectricTestRunner.class)
public class MembershipJobsTest {

    @Before
    public void setUp() {
        Screens.startServer();
        PrefsHelper prefs = new PrefsHelper(RuntimeEnvironment.getApplication());
        prefs.put("zy_id", "1010");
        prefs.put("zy_mc", "护士执业资格");
    }

    @Test
    public void unpaidPracticeStopsAtFirstPageWithVipPromptLeadingToPay() {
        PayJobsTest.logIn(PayJobsTest.register("13900000011"));
        ZjlxTopicDetailActivity practice = Screens.open(ZjlxTopicDetailActivity.class, leaf("10101"));
        final ViewPager pages = practice.findViewById(R.id.viewPager);
        Screens.waitFor(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 10);
        swipePastEnd(pages);
        Dialog vip = Screens.latestDialog();
        assertEquals("加入宝典会员，高效复习，无忧通关！", ((TextView) vip.findViewById(R.id.dialog_notice_content)).getText().toString());
        assertEquals(10, pages.getAdapter().getCount());
        Screens.click(vip.findViewById(R.id.dialog_notice_button_ok), R.id.dialog_notice_button_ok);
        Screens.next(practice, PayActivity.class);
    }

    @Test
    public void memberSeesTheNextPracticePageLoad() {
        String account = PayJobsTest.register("13900000012");
        ExamServer.grantMembership(account, "1010");
        PayJobsTest.logIn(account);
        ZjlxTopicDetailActivity practice = Screens.open(ZjlxTopicDetailActivity.class, leaf("10101"));
        final ViewPager pages = practice.findViewById(R.id.viewPager);
        Screens.waitFor(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 10);
        pages.setCurrentItem(8);
        Screens.waitFor(() -> pages.getAdapter().getCount() == 13);
    }

    @Test
    public void unpaidNotesAskToLogInThenStopAtFirstPageWithVipPrompt() {
        String account = PayJobsTest.register("13900000013");
        BjTopicDetailActivity notes = Screens.open(BjTopicDetailActivity.class, leaf("50101"));
        final ViewPager pages = notes.findViewById(R.id.viewPager);
        Screens.waitFor(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 10);
        swipePastEnd(pages);
        Dialog login = Screens.latestDialog();
        assertEquals("您还未登录，登录后继续操作", ((TextView) login.findViewById(R.id.dialog_notice_content)).getText().toString());
        Screens.click(login.findViewById(R.id.dialog_notice_button_ok), R.id.dialog_notice_button_ok);
        PayJobsTest.logIn(Screens.next(notes, LoginActivity.class), account);

        swipePastEnd(pages);
        Dialog vip = Screens.latestDialog();
        assertEquals("加入宝典会员，高效复习，无忧通关！", ((TextView) vip.findViewById(R.id.dialog_notice_content)).getText().toString());
        assertEquals(10, pages.getAdapter().getCount());
        Screens.click(vip.findViewById(R.id.dialog_notice_button_ok), R.id.dialog_notice_button_ok);
        Screens.next(notes, PayActivity.class);
    }

    /** Drags forward page by page to the last loaded page, then once more past it, as a thumb does. */
    private static void swipePastEnd(ViewPager pages) {
        float quarter = pages.getWidth() / 4f;
        assertTrue(quarter > 0);
        boolean pastEnd;
        do {
            pastEnd = pages.getCurrentItem() == pages.getAdapter().getCount() - 1;
            pages.beginFakeDrag();
            for (int i = 0; i < 4; i++) pages.fakeDragBy(-quarter);
            pages.endFakeDrag();
            shadowOf(Looper.getMainLooper()).idle();
        } while (!pastEnd);
    }

    private static Intent leaf(String menuId) {
        return new Intent().putExtra("title", "第一章").putExtra("menu_id", menuId).putExtra("menu_mc", "第一节");
    }
}
