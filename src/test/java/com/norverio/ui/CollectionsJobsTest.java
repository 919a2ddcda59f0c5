/*
 * Robolectric tests for the collections screen (TopicCollectActivity), opened from the home tile.
 * It has three tabs: collected topics, notes and strategies, served by the local server that setUp
 * starts. Each test first collects items for the logged-in user by calling server actions directly
 * through store and call. openTab then starts a fresh collections screen and waits for the shown
 * tab's RecyclerView to reach an expected row count. Rows open detail screens through tapRow and
 * Screens.next, and toggle there changes the collection state; the still-open list is then watched
 * through adapter counts or row text. The collect field holds the latest collections screen, so
 * openTab must run before visibleList, pullToRefresh or Screens.next(collect, ...).
 */
package com.norverio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.norverio.ui.NotesJobsTest.pageText;
import static com.norverio.ui.NotesJobsTest.pickProfession;
import static com.norverio.Screens.tap;
import static com.norverio.Screens.text;
import static com.norverio.ui.NotesJobsTest.toggle;
import static com.norverio.ui.NotesJobsTest.writeNote;
import static com.norverio.ui.PracticeScreens.bind;
import static com.norverio.ui.PracticeScreens.confirmPrompt;
import static com.norverio.ui.PracticeScreens.pager;
import static com.norverio.ui.PracticeScreens.questions;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.request.Request;
import com.norverio.R;
import com.norverio.Screens;
import com.norverio.bean.TopicDetail;
import com.norverio.data.api.ApiServiceImpl;
import com.norverio.net.ResultCallback;
import com.norverio.ui.activity.CollectGlyDetailActivity;
import com.norverio.ui.activity.CollectNoteDetailActivity;
import com.norverio.ui.activity.CollectTopicDetailActivity;
import com.norverio.ui.activity.CollectTopicType2DetailActivity;
import com.norverio.ui.activity.LoginActivity;
import com.norverio.ui.activity.MainActivity;
import com.norverio.ui.activity.TopicCollectActivity;
import com.norverio.ui.fragment.CollectFragment;
import com.norverio.utils.PrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.base.recycler.adapter.BaseRecyclerAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Collections (A16): TopicCollectActivity's three tabs, from the home tile, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CollectionsJobsTest {
    private MainActivity main;
    private TopicCollectActivity collect;

    @Before
    public void setUp() {
        Screens.startServer();
        // pickProfession returns the home screen that every test later taps; the first tap on the
        // collect tile leads through a confirm prompt to the login screen.
        main = pickProfession();
        Screens.click(main, R.id.rl_collect);
        confirmPrompt();
        // The yh_id and zy_id that store reads from PrefsHelper are read after this login.
        Screens.logIn(Screens.next(main, LoginActivity.class), "13900000003");
    }

    @Test
    public void collectedTopicsOfBothKindsUncollectAndRecollect() {
        // Two collected chapter groups and one past-paper group; the asserts below expect the
        // chapter groups to share one row counting 2 questions, with the past paper as the second
        // row.
        store("storage_addTopic", "storageTopic", "TOPICGROUP_ID", "1001");
        store("storage_addTopic", "storageTopic", "TOPICGROUP_ID", "1002");
        store("storage_addOverTopic", "storageOverTopic", "OVERTOPICGROUP_ID", "1003");
        RecyclerView list = openTab(R.id.tab_topic, 2);
        assertEquals("生命体征", rowText(list, 0, R.id.tv_title));
        assertEquals("共2题", rowText(list, 0, R.id.tv_num));
        assertEquals("2024年护士执业资格考试—专业实务", rowText(list, 1, R.id.tv_title));

        // Uncollecting and recollecting inside the chapter changes the count on the list
        // underneath, so the list updates without being reopened.
        tapRow(list, 0);
        CollectTopicDetailActivity chapter = Screens.next(collect, CollectTopicDetailActivity.class);
        toggle(chapter, "取消收藏成功", "收藏");
        Screens.waitFor(() -> "共1题".equals(rowText(list, 0, R.id.tv_num)));
        toggle(chapter, "收藏成功", "取消收藏");
        Screens.waitFor(() -> "共2题".equals(rowText(list, 0, R.id.tv_num)));

        // The past paper has a single collected group, so uncollecting it removes the whole row (2
        // rows to 1) rather than lowering a count.
        tapRow(list, 1);
        CollectTopicType2DetailActivity paper = Screens.next(collect, CollectTopicType2DetailActivity.class);
        toggle(paper, "取消收藏成功", "收藏");
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 1);
        toggle(paper, "收藏成功", "取消收藏");
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 2);

        // Collected straight on the server, this item only reaches the list after a refresh; the
        // count going from 2 to 3 shows it forms a new row.
        store("storage_addTopic", "storageTopic", "TOPICGROUP_ID", "1014");
        pullToRefresh(list);
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 3);
    }

    @Test
    public void collectedPastPaperPageViewsBoundAgainShowTheAnalysisOfTheirQuestion() {
        // All four past-paper groups land in one row, as openTab waiting for 1 row expects.
        for (String group : new String[]{"1001", "1003", "1010", "1012"})
            store("storage_addOverTopic", "storageOverTopic", "OVERTOPICGROUP_ID", group);
        tapRow(openTab(R.id.tab_topic, 1), 0);
        ViewPager pager = pager(Screens.next(collect, CollectTopicType2DetailActivity.class));
        // Each pass blanks the question's analysis, binds a new page (null holder), restores the
        // analysis and binds again into that same holder. The analysis view must then be visible,
        // so a reused page recomputes its state instead of keeping what the empty analysis
        // produced.
        for (int group = 1; group < 4; group++) {            // a single question, a shared stem, shared options
            TopicDetail question = questions(pager, group).get(0);
            String analysis = question.getZT_JX();
            question.setZT_JX("");
            BaseRecyclerAdapter.Holder page = bind(pager, null, group);
            question.setZT_JX(analysis);
            assertEquals(View.VISIBLE, bind(pager, page, group).itemView.findViewById(R.id.tv_analysis).getVisibility());
        }
    }

    @Test
    public void collectedNotesShowThePersonalNoteAndUncollectAndRecollect() {
        // Collects note 8001 and then saves a personal note text for it under the same user id,
        // before the list is opened.
        store("storage_addNote", "storageNote", "NOTE_ID", "8001");
        Map<String, String> note = new HashMap<>();
        note.put("noteCustom.bj_id", "8001");
        note.put("noteCustom.yh_id", prefs().getString("yh_id", ""));
        note.put("noteCustom.zdybj_nr", "口温最常用");
        call("note_addNoteCustom", note);
        RecyclerView list = openTab(R.id.tab_note, 1);
        // Collected after the tab has loaded, so only the refresh brings the count from 1 to 2.
        store("storage_addNote", "storageNote", "NOTE_ID", "8013");
        pullToRefresh(list);
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("生命体征", rowText(list, 0, R.id.tv_title));
        assertEquals("给药", rowText(list, 1, R.id.tv_title));

        tapRow(list, 0);
        CollectNoteDetailActivity first = Screens.next(collect, CollectNoteDetailActivity.class);
        ViewPager pager = first.findViewById(R.id.viewPager);
        // The personal note stored before opening shows in the editable field; writing again
        // therefore reports an update, while the second note, which has none, reports an addition.
        assertEquals("口温最常用", pageText(pager, R.id.et_content));
        writeNote(first, pager, "口温36.3～37.2", "更新自定义笔记成功");

        tapRow(list, 1);
        CollectNoteDetailActivity second = Screens.next(collect, CollectNoteDetailActivity.class);
        ViewPager pager2 = second.findViewById(R.id.viewPager);
        assertEquals("给药原则", pageText(pager2, R.id.tv_title));
        writeNote(second, pager2, "三查八对", "新增自定义笔记成功");
        toggle(second, "取消收藏成功", "收藏");
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 1);
        toggle(second, "收藏成功", "取消收藏");
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 2);

        // Reopening after uncollect and recollect shows the text written earlier, so the personal
        // note outlives the uncollect.
        tapRow(list, 1);
        CollectNoteDetailActivity again = Screens.next(collect, CollectNoteDetailActivity.class);
        assertEquals("三查八对", pageText(again.findViewById(R.id.viewPager), R.id.et_content));
    }

    @Test
    public void collectedStrategiesUncollectShowsOnRefreshAndRecollectSendsTheStrategyId() {
        store("storage_addStrategy", "storageStrategy", "STRATEGY_ID", "9001");
        store("storage_addStrategy", "storageStrategy", "STRATEGY_ID", "9002");
        RecyclerView list = openTab(R.id.tab_gly, 2);
        assertEquals("备考计划怎么定", rowText(list, 0, R.id.tv_title));
        // The cover's tag holds the image-loading Request; waiting for it to complete lets the
        // image load finish while the row is still on screen.
        ImageView cover = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_icon);
        Screens.waitFor(() -> ((Request) cover.getTag()).isComplete());

        tapRow(list, 0);
        CollectGlyDetailActivity strategy = Screens.next(collect, CollectGlyDetailActivity.class);
        assertTrue(text(strategy, R.id.tv_content).startsWith("按基础、强化、冲刺"));
        // On this tab the uncollect only reaches the list through a refresh, while the recollect
        // below shows without one.
        toggle(strategy, "取消收藏成功", "收藏");
        pullToRefresh(list);
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("基础护理学复习要点", rowText(list, 0, R.id.tv_title));
        toggle(strategy, "收藏成功", "取消收藏");
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 2);
    }

    @Test
    public void uncollectingTheLastItemOfEachTabEmptiesItsList() {
        // All three items are stored before any tab opens; each helper call starts its own
        // collections screen.
        store("storage_addTopic", "storageTopic", "TOPICGROUP_ID", "1001");
        store("storage_addNote", "storageNote", "NOTE_ID", "8001");
        store("storage_addStrategy", "storageStrategy", "STRATEGY_ID", "9001");
        uncollectTheOnlyRow(R.id.tab_topic, CollectTopicDetailActivity.class);
        uncollectTheOnlyRow(R.id.tab_note, CollectNoteDetailActivity.class);
        uncollectTheOnlyRow(R.id.tab_gly, CollectGlyDetailActivity.class);
    }

    @Test
    public void turningTheScreenKeepsOneListOnTheChosenTab() {
        // Logged in by setUp, the tile now opens the collections screen directly. It is built
        // through a Robolectric controller from the started intent so a configuration change can
        // be driven.
        Screens.click(main, R.id.rl_collect);
        ActivityController<TopicCollectActivity> screen =
                Robolectric.buildActivity(TopicCollectActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        tap(screen.get().findViewById(R.id.tab_note));
        // Switches the qualifiers to landscape; configurationChange then recreates the activity
        // under them.
        RuntimeEnvironment.setQualifiers("+land");
        collect = screen.configurationChange().get();
        PracticeScreens.idle();
        // After recreation there are exactly two fragments, the first hidden and the chosen
        // CollectFragment shown, so rotation neither adds fragments nor resets the tab.
        List<Fragment> tabs = collect.getSupportFragmentManager().getFragments();
        assertEquals(2, tabs.size());
        assertTrue(tabs.get(0).isHidden());
        assertTrue(tabs.get(1) instanceof CollectFragment && !tabs.get(1).isHidden());
    }

    /** Opens the tab's only row, uncollects it there and waits for the list to empty. */
    private void uncollectTheOnlyRow(int tab, Class<? extends Activity> detail) {
        RecyclerView list = openTab(tab, 1);
        tapRow(list, 0);
        // Clears recorded toasts, since each tab's uncollect shows the same text.
        ShadowToast.reset();
        toggle(Screens.next(collect, detail), "取消收藏成功", "收藏");
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 0);
    }

    /** Opens collections from the home tile and shows the tab, waiting for its rows. */
    private RecyclerView openTab(int tab, int rows) {
        // Each call starts a new collections screen and reassigns collect, which the other helpers
        // read.
        Screens.click(main, R.id.rl_collect);
        collect = Screens.next(main, TopicCollectActivity.class);
        tap(collect.findViewById(tab));
        RecyclerView list = visibleList();
        // The adapter may still be null before the tab's data arrives, hence the null check before
        // counting.
        Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        return list;
    }

    private RecyclerView visibleList() {
        // Uses the single visible fragment's list; fails the test if no tab is shown.
        for (Fragment f : collect.getSupportFragmentManager().getFragments())
            if (f.isVisible()) return f.getView().findViewById(R.id.recycleview);
        throw new AssertionError("no tab shown");
    }

    /** What the list's pull gesture calls. */
    private void pullToRefresh(RecyclerView list) {
        // Calls onRefresh on the visible fragment directly, which requires that fragment to
        // implement SwipeRefreshLayout.OnRefreshListener or the cast fails.
        for (Fragment f : collect.getSupportFragmentManager().getFragments())
            if (f.isVisible()) ((SwipeRefreshLayout.OnRefreshListener) f).onRefresh();
    }

    /** Lays the list out (as the next frame would) and reads a row's text. */
    private static String rowText(RecyclerView list, int position, int id) {
        // Without a measure and layout, rows added since the last frame have no view holder and
        // findViewHolderForAdapterPosition returns null. A 0 spec is UNSPECIFIED, and the 480x800
        // layout gives the rows room.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return text(list.findViewHolderForAdapterPosition(position).itemView, id);
    }

    private static void tapRow(RecyclerView list, int position) {
        // Called only for its layout side effect, so the row's holder exists before tapping it.
        rowText(list, position, R.id.tv_title);
        tap(list.findViewHolderForAdapterPosition(position).itemView);
    }

    private static PrefsHelper prefs() {
        return new PrefsHelper(RuntimeEnvironment.getApplication());
    }

    /** Collects an item on the stand-in for the logged-in user, as the app's detail screens do. */
    private static void store(String action, String bean, String key, String id) {
        Map<String, String> params = new HashMap<>();
        // Keys are bean plus field, e.g. store("storage_addTopic", "storageTopic",
        // "TOPICGROUP_ID", "1001") sends storageTopic.TOPICGROUP_ID=1001 with storageTopic.ZY_ID
        // and storageTopic.YH_ID. A missing preference is sent as an empty string.
        params.put(bean + "." + key, id);
        params.put(bean + ".ZY_ID", prefs().getString("zy_id", ""));
        params.put(bean + ".YH_ID", prefs().getString("yh_id", ""));
        call(action, params);
    }

    private static void call(String action, Map<String, String> params) {
        // A one-element array lets the callback hand its result back to this method.
        final String[] answer = new String[1];
        // saveNote is used as a general post of params to whichever action is named.
        new ApiServiceImpl().saveNote("http://www.exam-server.example:8080/Exam_medicine/" + action + ".action",
                new ResultCallback<String>() {
                    public void onSuccess(String data) { answer[0] = data; }
                    public void onError(String code, String msg) { answer[0] = msg; }
                    public void onNoNetwork() { answer[0] = "no network"; }
                }, RuntimeEnvironment.getApplication(), params);
        // Any of the three callbacks ends the wait; the check below then fails with the server's
        // data or error text as the message unless it reports success.
        Screens.waitFor(() -> answer[0] != null);
        assertTrue(answer[0], answer[0].contains("\"success\":true"));
    }
}
