/*
 * Robolectric tests for the mock-exam menus, the past-paper answer card and the two score screens.
 * setUp starts the local server and chooses a profession; each test then opens a question screen
 * and answers pages with choose(pager, group, option). It reads the answer card through openCard,
 * cell and cellColour, then submits through the hand-in tab and confirmPrompt. Score screens are
 * checked through their result texts and their grid, whose cells open review screens. Both score
 * tests end in collectWrongAnswersAfterLogIn, which expects to start logged out.
 */
package com.norverio.ui;

import static com.norverio.Screens.tap;
import static com.norverio.Screens.text;
import static com.norverio.ui.PracticeScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.norverio.R;
import com.norverio.Screens;
import com.norverio.ui.activity.LnztTopicDetailActivity;
import com.norverio.ui.activity.LoginActivity;
import com.norverio.ui.activity.SubmitTopicDetailActivity;
import com.norverio.ui.activity.TopicSubmitActivity;
import com.norverio.ui.activity.ZnzjActivity;
import com.norverio.ui.activity.ZnzjDecActivity;
import com.norverio.ui.activity.ZnzjSubmitTopicDetailActivity;
import com.norverio.ui.activity.ZnzjTopicDetailActivity;
import com.norverio.ui.activity.ZnzjTopicSubmitActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** Mock exam, the answer card, and the score screens with their review and wrong-answer store. */
@RunWith(RobolectricTestRunner.class)
public class ExamJobsTest {

    @Before
    public void setUp() {
        Screens.startServer();
        chooseProfession();
    }

    @Test
    public void mockExamGeneratesAPaperCountsItOnTheCardAndScoresIt() {
        ZnzjActivity menus = Screens.open(ZnzjActivity.class);
        ListView menuList = menus.findViewById(R.id.listview);
        Screens.waitFor(() -> menuList.getAdapter() != null);
        // Takes the first menu entry and then the first paper in it.
        shadowOf(menuList).performItemClick(0);
        ZnzjDecActivity papers = Screens.next(menus, ZnzjDecActivity.class);
        ListView paperList = papers.findViewById(R.id.listview);
        Screens.waitFor(() -> paperList.getAdapter() != null);
        shadowOf(paperList).performItemClick(0);
        ZnzjTopicDetailActivity detail = Screens.next(papers, ZnzjTopicDetailActivity.class);
        ViewPager pager = pager(detail);
        assertEquals("模拟卷一", text(detail, R.id.toolbar_title));
        // The analysis tab stays hidden while an exam is being answered.
        assertEquals(View.GONE, detail.findViewById(R.id.tab_parse).getVisibility());

        // A paper holds at least 7 single questions and the bank only 6 whose answer is A: one is wrong.
        for (int group = 0; group < 7; group++) choose(pager, group, 0);
        View card = openCard(detail);
        // The right count is read from the green cells rather than fixed, because which of the
        // seven A answers is wrong depends on the generated paper.
        int right = 0;
        for (int i = 0; i < 7; i++) right += cellColour(card, i) == R.drawable.pass ? 1 : 0;
        String status = text(card, R.id.topic_status);
        assertTrue(status, status.matches("共\\d+题，已答7题，未答\\d+题，答对" + right + "题"));
        tap(cell(card, 4));
        Screens.waitFor(() -> pager.getCurrentItem() == 4);

        Screens.click(detail, R.id.tab_jiaojuan);
        confirmPrompt();
        ZnzjTopicSubmitActivity score = Screens.next(detail, ZnzjTopicSubmitActivity.class);
        assertEquals(String.valueOf(right), text(score, R.id.rightNum));
        assertTrue(text(score, R.id.useTime), text(score, R.id.useTime).matches("0分\\d+秒"));
        // The grid is laid out first so its cells have views to tap.
        View grid = layOut(score.findViewById(R.id.recycle));
        tap(cell(grid, 0));
        ZnzjSubmitTopicDetailActivity loaded = Screens.next(score, ZnzjSubmitTopicDetailActivity.class);
        assertEquals("你选择的答案是：A", text(loaded, R.id.tv_selected_answer));
        // The last cell is a question never opened while answering, so its correct answer arrives
        // asynchronously and is waited for.
        int count = Integer.parseInt(text(score, R.id.allNum));
        tap(cell(grid, count - 1));
        ZnzjSubmitTopicDetailActivity fetched = Screens.next(score, ZnzjSubmitTopicDetailActivity.class);
        Screens.waitFor(() -> text(fetched, R.id.tv_answer).matches("正确答案是：[A-E]"));

        collectWrongAnswersAfterLogIn(score, "13800000011");
    }

    @Test
    public void answerCardCountsJumpsRedoesAndEnds() {
        LnztTopicDetailActivity detail = Screens.open(LnztTopicDetailActivity.class, PAST_PAPER);
        ViewPager pager = pager(detail);
        // Both first questions get option B; the card shows the first as right and the second as
        // wrong, leaving 1 right out of 2 answered of 14.
        choose(pager, 0, 1);
        choose(pager, 1, 1);
        View card = openCard(detail);
        assertEquals("共14题，已答2题，未答12题，答对1题", text(card, R.id.topic_status));
        assertEquals(R.drawable.pass, cellColour(card, 0));
        assertEquals(R.drawable.fail, cellColour(card, 1));
        assertEquals(R.drawable.no_answer, cellColour(card, 2));

        tap(cell(card, 6));
        Screens.waitFor(() -> pager.getCurrentItem() == 6);
        // Waits for the page count to reach 12 after jumping to cell 10, and only then checks the
        // position.
        tap(cell(openCard(detail), 10));
        Screens.waitFor(() -> pager.getAdapter().getCount() == 12);
        assertEquals(10, pager.getCurrentItem());

        // Reset clears every answer and returns to the first page.
        tap(openCard(detail).findViewById(R.id.resetBtn));
        assertEquals(0, pager.getCurrentItem());
        assertEquals("共14题，已答0题，未答14题，答对0题", text(openCard(detail), R.id.topic_status));

        // Ending closes the screen and leaves exactly one history row, given here in full.
        tap(openCard(detail).findViewById(R.id.endBtn));
        assertTrue(detail.isFinishing());
        assertEquals(Collections.singletonList("历年真题|2024年护士执业资格考试—专业实务|3011|null|1/14|1010"), historyRows());
    }

    @Test
    public void scoreScreenCountsReviewsLoadedAndUnloadedQuestionsAndStoresWrongAnswers() {
        LnztTopicDetailActivity detail = Screens.open(LnztTopicDetailActivity.class, PAST_PAPER);
        ViewPager pager = pager(detail);
        choose(pager, 0, 1);
        choose(pager, 1, 1);
        Screens.click(detail, R.id.tab_jiaojuan);
        confirmPrompt();
        TopicSubmitActivity score = Screens.next(detail, TopicSubmitActivity.class);
        // One of the two answers is right out of 14 questions.
        assertEquals("1", text(score, R.id.rightNum));
        assertEquals("14", text(score, R.id.allNum));
        assertEquals("1", text(score, R.id.result_rightNum));
        assertTrue(text(score, R.id.useTime), text(score, R.id.useTime).matches("0分\\d+秒"));

        View grid = layOut(score.findViewById(R.id.recycle));
        // Cell 1 is the question answered B whose correct answer is A.
        tap(cell(grid, 1));
        SubmitTopicDetailActivity loaded = Screens.next(score, SubmitTopicDetailActivity.class);
        assertEquals("你选择的答案是：B", text(loaded, R.id.tv_selected_answer));
        assertEquals("正确答案是：A", text(loaded, R.id.tv_answer));
        // Cell 13 was never answered, so the selected answer is empty and the correct one is
        // fetched asynchronously.
        tap(cell(grid, 13));
        SubmitTopicDetailActivity fetched = Screens.next(score, SubmitTopicDetailActivity.class);
        Screens.waitFor(() -> text(fetched, R.id.tv_answer).equals("正确答案是：A"));
        assertEquals("你选择的答案是：", text(fetched, R.id.tv_selected_answer));

        collectWrongAnswersAfterLogIn(score, "13800000012");
    }

    /** 收藏错题 asks to log in first; after logging in on the screen it opens, it stores the wrong answers. */
    private static void collectWrongAnswersAfterLogIn(Activity score, String account) {
        // The first tap, made while logged out, only shows the login prompt.
        Screens.click(score, R.id.collectBtn);
        assertEquals("您还未登录，登录后继续操作", prompt());
        confirmPrompt();
        // Each test logs in with its own account, and the second tap on the still-open score
        // screen stores the wrong answers.
        Screens.logIn(Screens.next(score, LoginActivity.class), account);
        Screens.click(score, R.id.collectBtn);
        Screens.waitFor(() -> "错题收藏成功".equals(ShadowToast.getTextOfLatestToast()));
    }
}
