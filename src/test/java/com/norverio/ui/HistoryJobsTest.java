/*
 * Drives the practice screens into a left-behind state, then checks that the history screen,
 * Home's finished count and its continue button all reflect it. Before every test, setUp starts
 * the server and chooses a profession, so each test starts from the same state. The chapter unit
 * is left at group index 4, and the past paper, sprint and mock paper are each opened and backed
 * out of. The history test reads one row under each mode's tab and taps it to reach the matching
 * detail screen. The home test watches the count go from 0 to 6 and continue go from the chapter
 * list to the chapter itself.
 */
package com.norverio.ui;

import static com.norverio.Screens.tap;
import static com.norverio.Screens.text;
import static com.norverio.ui.PracticeScreens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.norverio.R;
import com.norverio.Screens;
import com.norverio.ui.activity.BjActivity;
import com.norverio.ui.activity.KqccTopicDetailActivity;
import com.norverio.ui.activity.LnztTopicDetailActivity;
import com.norverio.ui.activity.MainActivity;
import com.norverio.ui.activity.TopicHistoryActivity;
import com.norverio.ui.activity.ZjlxActivity;
import com.norverio.ui.activity.ZjlxTopicDetailActivity;
import com.norverio.ui.activity.ZnzjTopicDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The history screen and Home's continue button read what the practice screens write when left. */
@RunWith(RobolectricTestRunner.class)
public class HistoryJobsTest {

    @Before
    public void setUp() {
        // Runs before each test, so every test sees a started server and a chosen profession.
        Screens.startServer();
        chooseProfession();
    }

    @Test
    public void historyListsEachModeUnderItsTabAndReopensTheUnit() {
        // Group index 4 is what the history row later reports as "已完成：5" and what the reopened
        // pager lands on.
        leaveChapterAtGroup(4);
        leave(LnztTopicDetailActivity.class, PAST_PAPER);
        leave(KqccTopicDetailActivity.class, SPRINT);
        leave(ZnzjTopicDetailActivity.class, MOCK_PAPER);

        // Opened only after all four units have been left, so each mode's tab has a row to show.
        TopicHistoryActivity history = Screens.open(TopicHistoryActivity.class);
        TabLayout tabs = history.findViewById(R.id.tablayout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) titles.add(tabs.getTabAt(i).getText().toString());
        // Tab order is fixed. The last tab, 笔记, has a start button in place of a row list.
        assertEquals(Arrays.asList("章节练习", "历年真题", "智能组卷", "考前冲刺", "笔记"), titles);

        RecyclerView chapters = rows(history, "章节练习");
        // There is exactly one row because only one chapter unit was left.
        assertEquals(1, chapters.getAdapter().getItemCount());
        assertEquals("基础护理学—生命体征", text(row(chapters), R.id.tv_title));
        assertEquals("已完成：5", text(row(chapters), R.id.tv_finish));
        tap(row(chapters));
        ZjlxTopicDetailActivity chapter = Screens.next(history, ZjlxTopicDetailActivity.class);
        assertEquals("生命体征", text(chapter, R.id.toolbar_title));
        // Reopening from history restores the saved group index, 4, and not the first page.
        assertEquals(4, pager(chapter).getCurrentItem());

        tap(row(rows(history, "历年真题")));
        assertEquals("专业实务", text(Screens.next(history, LnztTopicDetailActivity.class), R.id.toolbar_title));
        tap(row(rows(history, "考前冲刺")));
        assertEquals("冲刺练习一", text(Screens.next(history, KqccTopicDetailActivity.class), R.id.toolbar_title));
        tap(row(rows(history, "智能组卷")));
        // The mock paper is identified by its "juan_id" extra rather than by a toolbar title.
        assertEquals("701", Screens.next(history, ZnzjTopicDetailActivity.class).getIntent().getStringExtra("juan_id"));

        tap(tab(history, "笔记").getView().findViewById(R.id.btn_begin));
        // Only the next started intent is checked; BjActivity itself is not opened.
        assertEquals(BjActivity.class.getName(), shadowOf(history).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeShowsTheFinishedCountAndContinuesTheLastUnit() {
        MainActivity main = Screens.open(MainActivity.class);
        // Nothing has been finished yet, so the count reads 0 and continue falls back to the
        // chapter list, ZjlxActivity.
        assertEquals("0", text(main, R.id.tv_topic_count));
        Screens.click(main, R.id.btn_continue);
        Screens.next(main, ZjlxActivity.class);

        leave(LnztTopicDetailActivity.class, PAST_PAPER);
        leaveChapterAtGroup(4);
        // The count sums the units just left. The chapter, left at group index 4, counts 5, so the
        // past paper adds the sixth.
        assertEquals("6", text(main, R.id.tv_topic_count));

        // Continue now reopens the unit left last, the chapter, not the past paper left before it.
        Screens.click(main, R.id.btn_continue);
        ZjlxTopicDetailActivity chapter = Screens.next(main, ZjlxTopicDetailActivity.class);
        assertEquals("基础护理学", chapter.getIntent().getStringExtra("title"));
        assertEquals("生命体征", text(chapter, R.id.toolbar_title));
        assertEquals(4, pager(chapter).getCurrentItem());
    }

    /**
     * Moves the chapter pager to the group without animation and backs out. Leaving a chapter asks
     * for confirmation, so confirmPrompt follows.
     */
    private static void leaveChapterAtGroup(int group) {
        ZjlxTopicDetailActivity chapter = Screens.open(ZjlxTopicDetailActivity.class, CHAPTER);
        pager(chapter).setCurrentItem(group, false);
        pressBack(chapter);
        confirmPrompt();
    }

    /**
     * Unlike leaveChapterAtGroup, no confirmPrompt follows the back press for these screens.
     */
    private static void leave(Class<? extends Activity> screen, Intent intent) {
        Activity detail = Screens.open(screen, intent);
        pager(detail);
        pressBack(detail);
    }

    /**
     * Matches fragments by their "tabTitle" argument. Every fragment in the manager must carry
     * arguments, and an unknown title fails with an AssertionError that names it.
     */
    private static Fragment tab(TopicHistoryActivity history, String title) {
        for (Fragment fragment : history.getSupportFragmentManager().getFragments()) {
            if (title.equals(fragment.getArguments().getString("tabTitle"))) return fragment;
        }
        throw new AssertionError("no tab " + title);
    }

    private static RecyclerView rows(TopicHistoryActivity history, String title) {
        // row() reads a view holder, and RecyclerView has one only after layout, so the list goes
        // through layOut before it is returned.
        RecyclerView list = tab(history, title).getView().findViewById(R.id.recycleview);
        return layOut(list);
    }

    private static android.view.View row(RecyclerView list) {
        // Reads position 0 only. If the list holds no row, the holder is null and this throws.
        return list.findViewHolderForAdapterPosition(0).itemView;
    }
}
