/*
 * Plays through chapter practice, past papers, the exam sprint and, offline, the mock paper and
 * notes screens. It checks answer marks, analysis, collecting, the answer card, submitting, the
 * stop after ten groups and behaviour with no network. Several checks rebind page view holders by
 * hand through bind, reusing a view that showed a fuller group, to confirm it then shows only what
 * the new group holds. setUp starts the server and chooses a profession before every test.
 * openOffline and leave wrap the no-network test so each detail screen is opened, its tabs tapped
 * and then left.
 */
package com.norverio.ui;

import static com.norverio.Screens.tap;
import static com.norverio.Screens.text;
import static com.norverio.ui.PracticeScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.norverio.R;
import com.norverio.Screens;
import com.norverio.bean.OptionsBean;
import com.norverio.bean.TopicDetail;
import com.norverio.ui.activity.BjTopicDetailActivity;
import com.norverio.ui.activity.KqccActivity;
import com.norverio.ui.activity.KqccTopicDetailActivity;
import com.norverio.ui.activity.LnztActivity;
import com.norverio.ui.activity.LnztTopicDetailActivity;
import com.norverio.ui.activity.LoginActivity;
import com.norverio.ui.activity.PayActivity;
import com.norverio.ui.activity.TopicSubmitActivity;
import com.norverio.ui.activity.ZjlxActivity;
import com.norverio.ui.activity.ZjlxTopicDetailActivity;
import com.norverio.ui.activity.ZnzjTopicDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** Chapter practice, past papers and the exam sprint, from their list screens against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PracticeJobsTest {

    @Before
    public void setUp() {
        Screens.startServer();
        chooseProfession();
    }

    @Test
    public void chapterPracticeMarksAnswersShowsAnalysisCollectsAndResumesWhereTheUserLeft() {
        ZjlxActivity tree = Screens.open(ZjlxActivity.class);
        ListView chapters = tree.findViewById(R.id.listview);
        // The chapter list fills asynchronously, so the test waits for the adapter before
        // clicking.
        Screens.waitFor(() -> chapters.getAdapter() != null);
        shadowOf(chapters).performItemClick(1);     // 生命体征, under the expanded 基础护理学
        ZjlxTopicDetailActivity detail = Screens.next(tree, ZjlxTopicDetailActivity.class);
        ViewPager pager = pager(detail);
        assertEquals("生命体征", text(detail, R.id.toolbar_title));

        // Picks option A on group 0. The answer is B, so the analysis opens and the result icon
        // shows not passed.
        View wrong = choose(pager, 0, 0);
        assertEquals(View.VISIBLE, wrong.findViewById(R.id.ll_analysis).getVisibility());
        assertEquals("答案：B", text(wrong, R.id.tv_answer));
        assertEquals(R.drawable.ic_map_not_pass, resultIcon(wrong));
        // Option index 3 on group 1 is the right answer, so the pass icon shows.
        assertEquals(R.drawable.ic_map_pass, resultIcon(choose(pager, 1, 3)));

        pager.setCurrentItem(2, false);
        // The parse tab shows the analysis even on a group that has not been answered.
        Screens.click(detail, R.id.tab_parse);
        assertEquals(View.VISIBLE, page(pager).findViewById(R.id.ll_analysis).getVisibility());
        // The view that marked group 0 wrong, bound again for unanswered groups: no mark of its own.
        assertEquals(View.GONE, bind(pager, bind(pager, null, 0), 2).itemView.findViewById(R.id.iv_result).getVisibility());
        // Same check for group 3, again bound into the view that held group 0.
        assertEquals(View.GONE, bind(pager, bind(pager, null, 0), 3).itemView.findViewById(R.id.iv_result).getVisibility());

        View collect = detail.findViewById(R.id.tab_collect);
        Screens.click(detail, R.id.tab_collect);
        // Collecting while logged out asks the user to log in, and confirming goes to
        // LoginActivity.
        assertEquals("登录后才可以收藏，是否现在登录？", prompt());
        confirmPrompt();
        Screens.logIn(Screens.next(detail, LoginActivity.class), "13800000001");
        Screens.click(detail, R.id.tab_collect);
        assertLabel("取消收藏", collect);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        Screens.click(detail, R.id.tab_collect);
        assertLabel("收藏", collect);

        pager.setCurrentItem(4, false);
        pressBack(detail);
        // Leaving a chapter mid-way asks for confirmation before the screen finishes.
        assertEquals("确定放弃答题", prompt());
        confirmPrompt();
        assertTrue(detail.isFinishing());
        // One history row whose fields are joined by "|". Leaving at group index 4 records 5/13
        // progress.
        assertEquals(Collections.singletonList("章节练习|基础护理学—生命体征|10101|null|5/13|1010"), historyRows());

        // Reopening with the same intent restores group index 4 from that row.
        ZjlxTopicDetailActivity again = Screens.open(ZjlxTopicDetailActivity.class, detail.getIntent());
        assertEquals(4, pager(again).getCurrentItem());
    }

    @Test
    public void chapterPracticePageViewsBoundAgainForGroupsWithFewerOptionsOrQuestions() {
        // The member is on the second page, so groups past the first ten are loaded and can be
        // edited.
        ViewPager pager = memberOnTheSecondChapterPage("13800000004");

        // A question with one option after one with five; shared groups (9-10, 11-12) of four then one question.
        questions(pager, 1).get(0).getOptionsList().subList(1, 5).clear();
        // Group 1 is cut to one option and bound into the view that showed group 0, which had
        // five. Only one option view remains.
        assertEquals(1, ((ViewGroup) bind(pager, bind(pager, null, 0), 1).itemView.findViewById(R.id.ll_option)).getChildCount());
        for (int group : new int[]{9, 11}) {
            // The next group's questions are appended to this group, then one is removed from the
            // next group. The two groups end up with different question counts.
            questions(pager, group).addAll(questions(pager, group + 1));
            questions(pager, group + 1).remove(1);
            // Binding the smaller group into the view that showed the larger one leaves a single
            // topic child.
            View page = bind(pager, bind(pager, null, group), group + 1).itemView;
            assertEquals(1, ((ViewGroup) page.findViewById(R.id.ll_topic)).getChildCount());
        }
    }

    @Test
    public void pastPaperSharedGroupsWithOptionLettersInTheOtherFieldTakeTheRightAnswer() {
        LnztTopicDetailActivity detail = Screens.open(LnztTopicDetailActivity.class, PAST_PAPER);
        ViewPager pager = pager(detail);
        // Tapping cell 10 on the answer card jumps past the first ten groups, which loads the
        // second page and brings the count to 12.
        tap(cell(openCard(detail), 10));
        Screens.waitFor(() -> pager.getAdapter().getCount() == 12);
        for (int group = 10; group < 12; group++) {          // shared stem, then shared options
            for (TopicDetail question : questions(pager, group))
                for (OptionsBean option : question.getOptionsList()) {
                    // Moves each option's letter from ZTXX_BZ into XX_BZ and blanks ZTXX_BZ, so
                    // the right answer has to be found from the other field.
                    option.setXX_BZ(option.getZTXX_BZ());
                    option.setZTXX_BZ("");
                }
            View page = choose(pager, group, group - 10);     // the first questions' answers: A, then B
            assertEquals("答案：" + "AB".charAt(group - 10), text(page, R.id.tv_answer));
            assertEquals(R.drawable.ic_map_pass, resultIcon(page));
        }
    }

    @Test
    public void pastPaperCountsDownTakesAnswersAndCollects() {
        LnztActivity years = Screens.open(LnztActivity.class);
        ExpandableListView units = years.findViewById(R.id.listview);
        Screens.waitFor(() -> units.getExpandableListAdapter() != null);
        // Position 1 with group 0 is the first unit under the first year.
        units.performItemClick(null, 1, 0);          // 专业实务 under 2024年护士执业资格考试
        LnztTopicDetailActivity detail = Screens.next(years, LnztTopicDetailActivity.class);
        ViewPager pager = pager(detail);
        assertEquals("专业实务", text(detail, R.id.toolbar_title));
        // The countdown begins just under 120 minutes, so its first reading starts with "119:".
        Screens.waitFor(() -> text(detail, R.id.exam_time).startsWith("119:"));

        assertEquals(R.drawable.ic_map_pass, resultIcon(choose(pager, 0, 1)));
        // The volume key is not consumed by the screen's onKeyDown.
        assertFalse(detail.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        // Logging in through a separately opened LoginActivity lets the detail screen collect with
        // no prompt.
        Screens.logIn(Screens.open(LoginActivity.class), "13800000002");
        View collect = detail.findViewById(R.id.tab_collect);
        Screens.click(detail, R.id.tab_collect);
        assertLabel("取消收藏", collect);
        Screens.click(detail, R.id.tab_collect);
        assertLabel("收藏", collect);
    }

    @Test
    public void examSprintTakesAnswersShowsTheCardAndSubmits() {
        KqccActivity sets = Screens.open(KqccActivity.class);
        assertEquals("冲刺卷", text(sets, R.id.toolbar_title));
        ExpandableListView units = sets.findViewById(R.id.listview);
        Screens.waitFor(() -> units.getExpandableListAdapter() != null);
        units.performItemClick(null, 1, 0);          // 冲刺练习一
        KqccTopicDetailActivity detail = Screens.next(sets, KqccTopicDetailActivity.class);
        ViewPager pager = pager(detail);
        assertEquals("冲刺练习一", text(detail, R.id.toolbar_title));
        // The sprint hides the collect tab entirely.
        assertEquals(View.GONE, detail.findViewById(R.id.tab_collect).getVisibility());
        Screens.waitFor(() -> text(detail, R.id.exam_time).startsWith("119:"));

        choose(pager, 0, 3);
        choose(pager, 1, 0);
        View card = openCard(detail);
        // Two groups were answered and one of them correctly, out of 16.
        assertEquals("共16题，已答2题，未答14题，答对1题", text(card, R.id.topic_status));
        // Tapping cell 5 moves the pager to group 5, checked by polling.
        tap(cell(card, 5));
        Screens.waitFor(() -> pager.getCurrentItem() == 5);

        Screens.click(detail, R.id.tab_jiaojuan);
        confirmPrompt();
        TopicSubmitActivity score = Screens.next(detail, TopicSubmitActivity.class);
        // The score screen shows 1 right out of 16, matching the card.
        assertEquals("1", text(score, R.id.rightNum));
        assertEquals("16", text(score, R.id.allNum));
        assertTrue(score.getIntent().getStringExtra("url").endsWith("/examsprint_getExamSprintTopicByTopicIndex.action"));
    }

    @Test
    public void withoutMembershipTheFirstPageOfTenGroupsIsTheEnd() {
        // Opened while logged out, using the same CHAPTER intent the other tests use.
        ZjlxTopicDetailActivity detail = Screens.open(ZjlxTopicDetailActivity.class, CHAPTER);
        ViewPager pager = pager(detail);
        swipePastEnd(pager);
        assertEquals("您还未登录，登录后继续操作", prompt());
        confirmPrompt();
        Screens.logIn(Screens.next(detail, LoginActivity.class), "13800000003");
        swipePastEnd(pager);
        assertEquals("加入宝典会员，高效复习，无忧通关！", prompt());
        confirmPrompt();
        Screens.next(detail, PayActivity.class);
        // Even after the membership prompt, the pager still holds only the first ten groups.
        assertEquals(10, pager.getAdapter().getCount());
    }

    @Test
    public void withoutNetworkEachDetailScreenShowsTheErrorAndItsTabsAndBackStillWork() {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network info leaves the app with no connection.
        shadowOf(network).setActiveNetworkInfo(null);
        ZjlxTopicDetailActivity chapter = openOffline(ZjlxTopicDetailActivity.class, CHAPTER, R.id.tab_parse, R.id.tab_collect);
        // The chapter screen still asks for confirmation on back; the others finish on back alone.
        pressBack(chapter);
        confirmPrompt();
        assertTrue(chapter.isFinishing());
        leave(openOffline(LnztTopicDetailActivity.class, PAST_PAPER, R.id.tab_parse, R.id.tab_collect));
        leave(openOffline(KqccTopicDetailActivity.class, SPRINT, R.id.tab_parse));
        leave(openOffline(ZnzjTopicDetailActivity.class, MOCK_PAPER, R.id.tab_collect));
        leave(openOffline(BjTopicDetailActivity.class, NOTES, R.id.tab_collect, R.id.tab_edit));
    }

    /** Opens the screen with no network, checks it says so, then taps the given bottom tabs. */
    private static <T extends Activity> T openOffline(Class<T> screen, Intent intent, int... tabs) {
        T detail = Screens.open(screen, intent);
        // The error toast shows as soon as the screen opens.
        assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
        // Each listed tab is tapped once to check it still responds without a network.
        for (int tab : tabs) Screens.click(detail, tab);
        return detail;
    }

    private static void leave(Activity detail) {
        pressBack(detail);
        // Only back is pressed, with no confirmPrompt, so these screens must finish on it
        // directly.
        assertTrue(detail.isFinishing());
    }
}
