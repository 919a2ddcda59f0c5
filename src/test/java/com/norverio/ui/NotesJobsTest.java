/*
 * Exercises the note tree, a note's detail screen, the strategy pages and the article viewer
 * through the app's own activities. The shared entry helpers are pickProfession and openNotesTab.
 * The first opens the main screen, waits for the two professions and picks the first; the second
 * then switches tabs and waits for the tree. writeNote and toggle each press a bottom tab and poll
 * for the toast before checking the tab's new label, because saving and collecting answer
 * asynchronously. The note test then reads the stored history row and reopens the leaf, checking
 * that the saved text and progress outlive the screen.
 */
package com.norverio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.norverio.Screens.tap;
import static com.norverio.Screens.text;
import static com.norverio.ui.PracticeScreens.confirmPrompt;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.request.Request;
import com.norverio.BaseApplication;
import com.norverio.R;
import com.norverio.Screens;
import com.norverio.db.TopicHistoryBean;
import com.norverio.ui.activity.BjActivity;
import com.norverio.ui.activity.BjTopicDetailActivity;
import com.norverio.ui.activity.GlyActivity;
import com.norverio.ui.activity.GlyTopicDetailActivity;
import com.norverio.ui.activity.KvDetailActivity;
import com.norverio.ui.activity.LoginActivity;
import com.norverio.ui.activity.MainActivity;
import com.norverio.ui.activity.TestActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Notes (A14) and strategies (A15), through the app's screens against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NotesJobsTest {

    /**
     * No profession is chosen here. Tests that need one call pickProfession or openNotesTab, while
     * the KvDetailActivity test runs without one.
     */
    @Before
    public void setUp() {
        Screens.startServer();
    }

    @Test
    public void notesTabOpensALeafNoteThenPersonalNoteCollectAndHistory() {
        MainActivity main = openNotesTab();
        ListView tree = main.findViewById(R.id.listview);
        assertEquals("生命体征", rowText(tree, 1));
        // Row 1 is the first leaf. A null view is passed because only the position and id matter
        // to the click.
        tree.performItemClick(null, 1, 1);
        BjTopicDetailActivity detail = Screens.next(main, BjTopicDetailActivity.class);
        ViewPager pager = detail.findViewById(R.id.viewPager);
        Screens.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 10);
        // Reads the title from the current page, which is found by its position tag.
        assertEquals("体温的正常范围", pageText(pager, R.id.tv_title));

        // Collecting while logged out shows a prompt. Confirming it leads to LoginActivity.
        Screens.click(detail, R.id.tab_collect);
        confirmPrompt();
        Screens.logIn(Screens.next(detail, LoginActivity.class), "13900000001");
        // Two toggles in a row return the note to uncollected. Each toggle is told apart by its
        // toast and its new label.
        toggle(detail, "收藏成功", "取消收藏");
        toggle(detail, "取消收藏成功", "收藏");

        // The first save on a page creates the note and the second updates it, as the two
        // different toasts show.
        writeNote(detail, pager, "先记口温", "新增自定义笔记成功");
        writeNote(detail, pager, "口温36.3～37.2", "更新自定义笔记成功");
        pager.setCurrentItem(1);
        // On page 1, with nothing typed, pressing edit and then save gives the empty-note toast
        // instead of a save.
        Screens.click(detail, R.id.tab_edit);
        Screens.click(detail, R.id.tab_edit);
        assertEquals("请输入你的笔记", ShadowToast.getTextOfLatestToast());

        // The back key goes straight to onKeyDown. The screen finishes with no prompt and leaves
        // one history row behind.
        detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(detail.isFinishing());
        List<TopicHistoryBean> rows = BaseApplication.getInstance().getDaoSession().getTopicHistoryBeanDao().loadAll();
        assertEquals(1, rows.size());
        assertEquals("笔记", rows.get(0).getTitle());
        assertEquals("基础护理学—生命体征", rows.get(0).getSubtitle());
        // 2 matches the last page index, 1, plus one. The chapter history shows the same thing,
        // where index 4 gives 5.
        assertEquals(2, rows.get(0).getFinishCount());
        assertEquals("50101", rows.get(0).getMenu_id());

        tree.performItemClick(null, 1, 1);
        BjTopicDetailActivity again = Screens.next(main, BjTopicDetailActivity.class);
        ViewPager pager2 = again.findViewById(R.id.viewPager);
        Screens.waitFor(() -> pager2.getAdapter() != null && pager2.getAdapter().getCount() == 10);
        // The updated text, not the first draft, comes back in the content field after reopening.
        assertEquals("口温36.3～37.2", pageText(pager2, R.id.et_content));
    }

    @Test
    public void bjActivityShowsTheNoteTreeAndOpensALeaf() {
        pickProfession();
        BjActivity bj = Screens.open(BjActivity.class);
        ListView tree = bj.findViewById(R.id.listview);
        // More than two rows are required because row 2 is read next.
        Screens.waitFor(() -> tree.getAdapter() != null && tree.getAdapter().getCount() > 2);
        assertEquals("给药", rowText(tree, 2));
        tree.performItemClick(null, 2, 2);
        // Only the started intent and its extras are checked; the detail screen is not opened.
        Intent started = shadowOf(bj).getNextStartedActivity();
        assertEquals(BjTopicDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("基础护理学", started.getStringExtra("title"));
        // This leaf's menu id is 50102, while row 1's is 50101 in the test above.
        assertEquals("50102", started.getStringExtra("menu_id"));
    }

    @Test
    public void strategiesSixToAPageWithCoversAndAnyOpensWithCollectAndUncollect() {
        pickProfession();
        GlyActivity gly = Screens.open(GlyActivity.class);
        ViewPager pages = gly.findViewById(R.id.viewPager);
        // Two pages of strategies. The first page fills all six slots, as tv_title5 shows.
        Screens.waitFor(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 2);
        View first = pages.getChildAt(0);
        assertEquals("备考计划怎么定", text(first, R.id.tv_title));
        assertEquals("考场时间分配", text(first, R.id.tv_title5));
        ImageView cover = first.findViewById(R.id.iv_icon);
        // The cover's image request is kept in the view tag, and the check waits until that
        // request completes.
        Screens.waitFor(() -> ((Request) cover.getTag()).isComplete());
        // The second page's third slot is hidden, so that page holds fewer than three strategies.
        assertEquals(View.GONE, pages.getChildAt(1).findViewById(R.id.rl_2).getVisibility());

        Screens.click(first, R.id.rl_0);
        GlyTopicDetailActivity detail = Screens.next(gly, GlyTopicDetailActivity.class);
        TextView content = detail.findViewById(R.id.tv_content);
        // Content arrives asynchronously, so the check polls its text.
        Screens.waitFor(() -> content.getText().toString().startsWith("按基础、强化、冲刺三个阶段"));
        Screens.click(detail, R.id.tab_collect);
        confirmPrompt();
        Screens.logIn(Screens.next(detail, LoginActivity.class), "13900000002");
        toggle(detail, "收藏成功", "取消收藏");

        // A new GlyActivity instance still shows the first strategy as collected, so the state
        // outlives the screen it was set on.
        GlyActivity again = Screens.open(GlyActivity.class);
        ViewPager pages2 = again.findViewById(R.id.viewPager);
        Screens.waitFor(() -> pages2.getAdapter() != null && pages2.getAdapter().getCount() == 2);
        Screens.click(pages2.getChildAt(0), R.id.rl_0);
        GlyTopicDetailActivity collected = Screens.next(again, GlyTopicDetailActivity.class);
        assertEquals("取消收藏", text(collected, R.id.tab_collect));
        toggle(collected, "取消收藏成功", "收藏");
    }

    @Test
    public void kvDetailShowsItsExtrasWithInlineImagesAndTestActivityOpens() {
        // The content is HTML: one paragraph and two images with relative paths, passed in through
        // extras.
        KvDetailActivity kv = Screens.open(KvDetailActivity.class, new Intent().putExtra("title", "做题技巧")
                .putExtra("content", "<p>先读题干找关键词。</p><img src=\"/strategy/cover2.png\"><img src=\"/strategy/cover3.png\">"));
        assertEquals("做题技巧", text(kv, R.id.tv_title));
        TextView content = kv.findViewById(R.id.tv_content);
        assertTrue(content.getText().toString().startsWith("先读题干找关键词。"));
        Spanned body = (Spanned) content.getText();
        for (ImageSpan image : body.getSpans(0, body.length(), ImageSpan.class)) {
            // Each image span fills in asynchronously. The check waits until its drawable has
            // non-empty bounds.
            Screens.waitFor(() -> !image.getDrawable().getBounds().isEmpty());
        }
        // The first clickable span, on an image, starts a viewer asynchronously. The one-element
        // array lets the lambda store the intent, because a lambda can only write through an
        // effectively final reference.
        body.getSpans(0, body.length(), ClickableSpan.class)[0].onClick(content);
        Intent[] viewer = new Intent[1];
        Screens.waitFor(() -> (viewer[0] = shadowOf(kv).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, viewer[0].getAction());
        assertEquals("image/*", viewer[0].getType());

        // TestActivity must open with a drawable already set on its img view.
        assertNotNull(((ImageView) Screens.open(TestActivity.class).findViewById(R.id.img)).getDrawable());
    }

    /** Starts the app's main screen and picks the first profession (护士执业资格) in its drawer. */
    static MainActivity pickProfession() {
        // Waits until both professions are listed, then picks position 0.
        MainActivity main = Screens.open(MainActivity.class);
        ListView professions = main.findViewById(R.id.id_lv_left_menu);
        Screens.waitFor(() -> professions.getAdapter().getCount() == 2);
        professions.performItemClick(null, 0, 0);
        return main;
    }

    /** Picks the first profession and opens the notes tab. */
    static MainActivity openNotesTab() {
        MainActivity main = pickProfession();
        // Tapping tab_news brings up the note tree in the same listview id.
        tap(main.findViewById(R.id.tab_news));
        ListView tree = main.findViewById(R.id.listview);
        Screens.waitFor(() -> tree.getAdapter() != null && tree.getAdapter().getCount() > 2);
        return main;
    }

    /** 编辑, type, 保存, and wait for the toast the save ends with. */
    static void writeNote(Activity detail, ViewPager pager, String text, String toast) {
        Screens.click(detail, R.id.tab_edit);
        assertEquals("保存", text(detail, R.id.tab_edit));
        ((EditText) pager.findViewWithTag(pager.getCurrentItem()).findViewById(R.id.et_content)).setText(text);
        Screens.click(detail, R.id.tab_edit);
        // The toast is matched exactly. This is how a create and an update are told apart.
        Screens.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("编辑", text(detail, R.id.tab_edit));
    }

    /** Taps 收藏/取消收藏, waits for the toast, then checks the button's new label. */
    static void toggle(Activity detail, String toast, String label) {
        Screens.click(detail, R.id.tab_collect);
        Screens.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(label, text(detail, R.id.tab_collect));
    }

    static String rowText(ListView list, int position) {
        // Builds a fresh row view from the adapter instead of reading on-screen children, so the
        // row need not be laid out.
        return text(list.getAdapter().getView(position, null, list), R.id.title_tv);
    }

    static String pageText(ViewPager pager, int id) {
        // Pages carry their position as their tag, so the current page is found through
        // getCurrentItem.
        return text(pager.findViewWithTag(pager.getCurrentItem()), id);
    }
}
