/*
 * Checks where paging through notes stops at the first ten pages. A member's notes pager grows
 * from 10 to 12 after moving near the end. For a user who has not paid, swiping past the end first
 * asks them to log in. After login the same swipe offers membership and leads to PayActivity, and
 * the count stays at 10.
 */
package com.norverio.ui;

import static org.junit.Assert.assertEquals;
import static com.norverio.ui.PracticeScreens.NOTES;
import static com.norverio.ui.PracticeScreens.chooseProfession;
import static com.norverio.ui.PracticeScreens.confirmPrompt;
import static com.norverio.ui.PracticeScreens.memberOnTheSecondChapterPage;
import static com.norverio.ui.PracticeScreens.prompt;
import static com.norverio.ui.PracticeScreens.swipePastEnd;

import android.support.v4.view.ViewPager;

import com.norverio.R;
import com.norverio.Screens;
import com.norverio.ui.activity.BjTopicDetailActivity;
import com.norverio.ui.activity.LoginActivity;
import com.norverio.ui.activity.PayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Membership gating after the first page of 10, as the stand-in answers it after login. */
@RunWith(RobolectricTestRunner.class)
public class MembershipJobsTest {

    @Before
    public void setUp() {
        Screens.startServer();
        chooseProfession();
    }

    @Test
    public void memberSeesTheNextPracticeAndNotesPageLoad() {
        // Sets up a logged-in member who has already reached the second chapter page, before the
        // notes open.
        memberOnTheSecondChapterPage("13900000012");

        BjTopicDetailActivity notes = Screens.open(BjTopicDetailActivity.class, NOTES);
        final ViewPager notePages = notes.findViewById(R.id.viewPager);
        Screens.waitFor(() -> notePages.getAdapter() != null && notePages.getAdapter().getCount() == 10);
        // Page 8 is near the end of the first ten, which is what makes the next batch load and the
        // count reach 12.
        notePages.setCurrentItem(8);
        Screens.waitFor(() -> notePages.getAdapter().getCount() == 12);
    }

    @Test
    public void unpaidNotesAskToLogInThenStopAtFirstPageWithVipPrompt() {
        BjTopicDetailActivity notes = Screens.open(BjTopicDetailActivity.class, NOTES);
        final ViewPager pages = notes.findViewById(R.id.viewPager);
        Screens.waitFor(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 10);
        swipePastEnd(pages);
        assertEquals("您还未登录，登录后继续操作", prompt());
        confirmPrompt();
        Screens.logIn(Screens.next(notes, LoginActivity.class), "13900000013");

        // The same swipe made after login no longer asks the user to log in; it offers membership
        // instead.
        swipePastEnd(pages);
        assertEquals("加入宝典会员，高效复习，无忧通关！", prompt());
        // No further page is added for the unpaid user.
        assertEquals(10, pages.getAdapter().getCount());
        confirmPrompt();
        Screens.next(notes, PayActivity.class);
    }
}
