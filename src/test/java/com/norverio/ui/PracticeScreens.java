package com.norverio.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.norverio.BaseApplication;
import com.norverio.R;
import com.norverio.Screens;
import com.norverio.bean.BaseCollectTopic;
import com.norverio.bean.BaseTopic;
import com.norverio.bean.TopicDetail;
import com.norverio.db.TopicHistoryBean;
import com.norverio.stub.ExamServer;
import com.norverio.ui.activity.LoginActivity;
import com.norverio.ui.activity.ZjlxTopicDetailActivity;
import com.norverio.utils.PrefsHelper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.base.recycler.adapter.BaseRecyclerAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Helpers for the practice, exam and history tests: what a user taps and reads on those screens. */
final class PracticeScreens {
    static final Intent CHAPTER = new Intent().putExtra("title", "基础护理学")
            .putExtra("menu_id", "10101").putExtra("menu_mc", "生命体征");
    /** Unit 3011 (专业实务): questions 1-10 are single groups on the first page, 11-14 sit in two groups after it. */
    static final Intent PAST_PAPER = new Intent().putExtra("ztdy_id", "3011")
            .putExtra("ztdy_mc", "专业实务").putExtra("title", "2024年护士执业资格考试");
    static final Intent SPRINT = new Intent().putExtra("ztdy_id", "4011")
            .putExtra("ztdy_mc", "冲刺练习一").putExtra("title", "考前冲刺卷");
    static final Intent MOCK_PAPER = new Intent().putExtra("menu_id", "601")
            .putExtra("juan_id", "701").putExtra("title", "模拟卷一");
    static final Intent NOTES = new Intent().putExtra("title", "基础护理学")
            .putExtra("menu_id", "50101").putExtra("menu_mc", "生命体征");

    private PracticeScreens() {}

    static PrefsHelper prefs() {
        return new PrefsHelper(RuntimeEnvironment.getApplication());
    }

    /** What MainActivity stores when the user picks the first profession in the drawer. */
    static void chooseProfession() {
        prefs().put("selectProfression", 0);
        prefs().put("zy_id", "1010");
        prefs().put("zy_mc", "护士执业资格");
    }

    /** Chapter practice's pager for a newly registered member of 1010, once its second page of groups has arrived. */
    static ViewPager memberOnTheSecondChapterPage(String account) {
        Screens.register(account, Screens.PASSWORD, account);
        ExamServer.grantMembership(account, "1010");
        Screens.logIn(Screens.open(LoginActivity.class), account);
        ViewPager pager = pager(Screens.open(ZjlxTopicDetailActivity.class, CHAPTER));
        Screens.waitFor(() -> pager.getAdapter().getCount() == 10);
        // Going to group 8 of the ten first loaded should make the screen fetch the next page; the
        // wait then expects 13 groups, three more.
        pager.setCurrentItem(8);
        Screens.waitFor(() -> pager.getAdapter().getCount() == 13);
        return pager;
    }

    /** The detail screen's pager once its first page of groups has arrived. */
    static ViewPager pager(Activity detail) {
        ViewPager pager = detail.findViewById(R.id.viewPager);
        // Until the first page arrives getAdapter() is null, and the callers' getCount() would
        // throw.
        Screens.waitFor(() -> pager.getAdapter() != null);
        return pager;
    }

    /** The page the pager shows. */
    static View page(ViewPager pager) {
        try {
            // The pager keeps neighbouring pages as children too, in no fixed order; the private
            // position field of each child's LayoutParams ties it to its item.
            Field position = ViewPager.LayoutParams.class.getDeclaredField("position");
            position.setAccessible(true);
            for (int i = 0; i < pager.getChildCount(); i++) {
                View child = pager.getChildAt(i);
                if (position.getInt(child.getLayoutParams()) == pager.getCurrentItem()) return child;
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("no page shown");
    }

    /** Goes to the group and taps its option (0 = A); answers the group's first question. */
    static View choose(ViewPager pager, int group, int option) {
        pager.setCurrentItem(group, false);
        idle();
        // Option buttons must carry view ids 1000, 1001, … for A, B, …; a missing id leaves button
        // null and the click throws.
        RadioButton button = page(pager).findViewById(1000 + option);
        button.performClick();
        idle();
        // Looked up again because, with POSITION_NONE, a data change rebuilds the pages, so the
        // view from before the click may be gone.
        return page(pager);
    }

    /**
     * Binds the group into a page view, as the pager's adapter does; the view is made for the group
     * when none is given, else it is one made before, bound again as a pager that recycles does.
     */
    @SuppressWarnings("unchecked")
    static BaseRecyclerAdapter.Holder bind(ViewPager pager, BaseRecyclerAdapter.Holder page, int group) {
        BaseRecyclerAdapter<BaseRecyclerAdapter.Holder> adapter = (BaseRecyclerAdapter<BaseRecyclerAdapter.Holder>) pager.getAdapter();
        if (page == null) page = adapter.onCreateViewHolder(pager, adapter.getItemViewType(group));
        adapter.onBindViewHolder(page, group);
        return page;
    }

    /** The questions of the group as the pager's adapter holds them (its list of groups). */
    static List<TopicDetail> questions(ViewPager pager, int group) {
        try {
            // Takes the first field declared as ArrayList on the adapter's own class; a field
            // declared as List or inherited is skipped, and getDeclaredFields has no fixed order.
            for (Field f : pager.getAdapter().getClass().getDeclaredFields()) {
                if (f.getType() != ArrayList.class) continue;
                f.setAccessible(true);
                Object item = ((List<?>) f.get(pager.getAdapter())).get(group);
                // Any item other than a BaseTopic is cast to BaseCollectTopic, so a third type
                // throws.
                return item instanceof BaseTopic ? ((BaseTopic) item).getTopic().getTopics()
                        : ((BaseCollectTopic) item).getTopic().getOveryearsTopicVOs();
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("no list of groups");
    }

    static int resultIcon(View page) {
        return shadowOf(((ImageView) page.findViewById(R.id.iv_result)).getDrawable()).getCreatedFromResId();
    }

    /** The message of the notice dialog on top, "" while another dialog (loading, answer card) is the latest. */
    static String prompt() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null ? null : dialog.findViewById(R.id.dialog_notice_content);
        return message == null ? "" : message.getText().toString();
    }

    static void confirmPrompt() {
        Screens.click(Screens.latestDialog().findViewById(R.id.dialog_notice_button_ok), R.id.dialog_notice_button_ok);
    }

    static void pressBack(Activity activity) {
        // Only key-down is sent; the platform's Activity handles Back on key-up, so only an
        // activity whose onKeyDown acts on Back responds.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    /** Drags the pager forward from its last page, as a user trying to go on does. */
    static void swipePastEnd(ViewPager pager) {
        pager.setCurrentItem(pager.getAdapter().getCount() - 2, false);
        idle();
        pager.beginFakeDrag();
        // Twenty moves of -40 px drag 800 px towards the next page, idling after each so the pager
        // handles every move.
        for (int i = 0; i < 20; i++) {
            pager.fakeDragBy(-40);
            idle();
        }
        pager.endFakeDrag();
        idle();
    }

    /** Opens the answer card (fragment or dialog) from the detail screen's 答题卡 tab. */
    static View openCard(FragmentActivity detail) {
        Screens.click(detail, R.id.tab_card);
        // A card not added as a DialogFragment under the tag card_dialog makes this line throw.
        View card = ((DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("card_dialog")).getView();
        layOut(card.findViewById(R.id.recycle));
        return card;
    }

    /** Lays a grid out so every cell has a view to tap. */
    static RecyclerView layOut(RecyclerView grid) {
        // Spec 0 is UNSPECIFIED; the fixed 1000×5000 box then decides which cells get views, and
        // cells below it have none for cell() to find.
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 5000);
        idle();
        return grid;
    }

    static View cell(View root, int index) {
        return ((RecyclerView) root.findViewById(R.id.recycle)).findViewHolderForAdapterPosition(index).itemView;
    }

    static int cellColour(View root, int index) {
        return shadowOf(cell(root, index).getBackground()).getCreatedFromResId();
    }

    static List<String> historyRows() {
        List<String> rows = new ArrayList<>();
        for (TopicHistoryBean row : BaseApplication.getInstance().getDaoSession().getTopicHistoryBeanDao().loadAll()) {
            // A null field prints as "null"; counts read finished/total, as in 3/10.
            rows.add(row.getTitle() + "|" + row.getSubtitle() + "|" + row.getMenu_id() + "|" + row.getJuan_id()
                    + "|" + row.getFinishCount() + "/" + row.getTopicCount() + "|" + row.getZy_id());
        }
        return rows;
    }

    static void assertLabel(String expected, View label) {
        Screens.waitFor(() -> expected.equals(((TextView) label).getText().toString()));
        assertEquals(expected, ((TextView) label).getText().toString());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
