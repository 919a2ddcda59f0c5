/*
 * Covers the recharge plan list on the main screen and in PayActivity, creating an order, and the
 * app's .wxapi entry activities that receive WeChat replies. answerFromWeChat builds a response
 * bundle and sends it through the WeChat SDK's message channel. It then resolves the started
 * intent's activity alias to its target class, so Robolectric can open the real activity.
 * broadcasted scans every broadcast the application has sent during the test. highlighted treats a
 * plan row as selected when its content layout has a background.
 */
package com.norverio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.norverio.Screens.text;
import static com.norverio.ui.PracticeScreens.confirmPrompt;
import static com.norverio.ui.PracticeScreens.prompt;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.widget.ListView;

import com.norverio.R;
import com.norverio.Screens;
import com.norverio.stub.ExamServer;
import com.norverio.ui.activity.LoginActivity;
import com.norverio.ui.activity.MainActivity;
import com.norverio.ui.activity.PayActivity;
import com.norverio.ui.activity.PayDetailActivity;
import com.norverio.utils.PrefsHelper;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The recharge plans, paying for one, and WeChat's answers, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {
    /**
     * Started activities and broadcasts are read from this application's shadow by the helpers
     * below.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Screens.startServer();
    }

    @Test
    public void rechargeTabListsPlansTapSelectsBuyAsksToLogInThenShowsExpiry() {
        String member = "13900000001";
        Screens.register(member, Screens.PASSWORD, member);
        // The user is registered and granted membership before the main screen starts, so the
        // expiry shown after login comes from this grant.
        ExamServer.grantMembership(member, "1010");
        // Built through a controller so the screen can later be paused and resumed.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        final ListView professions = main.findViewById(R.id.id_lv_left_menu);
        Screens.waitFor(() -> professions.getAdapter().getCount() == 2);
        professions.performItemClick(null, 0, 0);
        // Tapping tab_video brings up the plan list, which is then looked up once it exists.
        main.findViewById(R.id.tab_video).performClick();
        Screens.waitFor(() -> main.findViewById(R.id.listview) != null);
        final ListView plans = main.findViewById(R.id.listview);
        Screens.waitFor(() -> plans.getAdapter() != null && plans.getAdapter().getCount() == 4);

        // The first plan is selected by default, and the buy button shows its price, 30.
        assertTrue(highlighted(plans, 0));
        assertEquals("护士执业资格VIP：1个月", text(main, R.id.tv_vip));
        assertEquals("立即充值30元", text(main, R.id.btn_buy));
        // Selecting row 3 moves the highlight off row 0 and updates both labels to the 298
        // permanent plan.
        plans.performItemClick(null, 3, 0);
        assertFalse(highlighted(plans, 0));
        assertTrue(highlighted(plans, 3));
        assertEquals("护士执业资格VIP：永久会员", text(main, R.id.tv_vip));
        assertEquals("立即充值298元", text(main, R.id.btn_buy));

        Screens.click(main, R.id.btn_buy);
        // Buying while logged out asks the user to log in first.
        assertEquals("登录后才可以支付，是否现在登录？", prompt());
        confirmPrompt();
        Screens.logIn(Screens.next(main, LoginActivity.class), member);
        // Pausing and resuming makes the main screen refresh. The expiry line then appears,
        // matching a yyyy-MM-dd date.
        controller.pause().resume();
        Screens.waitFor(() -> text(main, R.id.tv_right).matches("会员有效期：\\d{4}-\\d\\d-\\d\\d .*"));
    }

    @Test
    public void payCreatesAnUnpaidOrderSaysWeChatIsAbsentAndPassesWeChatsResultOn() throws Exception {
        // The user logs in first, so buying goes straight on to PayDetailActivity.
        Screens.logIn(Screens.open(LoginActivity.class), "13900000002");
        PayActivity pay = Screens.open(PayActivity.class);
        final ListView plans = pay.findViewById(R.id.listview);
        Screens.waitFor(() -> plans.getAdapter() != null && plans.getAdapter().getCount() == 4);
        // Row 1 is the 3-month plan at 68, as the detail screen confirms.
        plans.performItemClick(null, 1, 0);
        Screens.click(pay, R.id.btn_buy);
        final PayDetailActivity detail = Screens.next(pay, PayDetailActivity.class);
        assertEquals("3个月", text(detail, R.id.tv_month));
        assertEquals("68元", text(detail, R.id.tv_price));

        Screens.click(detail, R.id.bt_pay);
        // WeChat is not installed under Robolectric. The order is still created unpaid, and its
        // number appears in the message.
        Screens.waitFor(() -> text(detail, R.id.tv_content).matches("订单\\d+未支付：未安装微信，无法支付"));

        // A cancel reply, -2, leaves the order marked unfinished and sends no membership
        // broadcast.
        answerFromWeChat("WXPayEntryActivity", payResp(-2));
        assertEquals("支付未完成", text(detail, R.id.tv_content));
        assertFalse(broadcasted("vip.broadcast.action"));
        // A success reply, 0, shows the toast, updates the screen and sends the broadcast.
        answerFromWeChat("WXPayEntryActivity", payResp(0));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals("支付成功", text(detail, R.id.tv_content));
        assertTrue(broadcasted("vip.broadcast.action"));
        // "isAuth" stays false after payment, so the reply alone does not set it.
        assertFalse(new PrefsHelper(app).get("isAuth", false));
    }

    @Test
    public void weChatEntriesTurnPayAndShareAnswersIntoToastAndBroadcast() throws Exception {
        Activity pay = answerFromWeChat("WXPayEntryActivity", payResp(-2));
        // A pay entry shows the error code in a toast and finishes after handling the reply.
        assertEquals("支付失败：支付已取消（错误码：-2）", ShadowToast.getTextOfLatestToast());
        assertTrue(pay.isFinishing());
        answerFromWeChat("WXPayEntryActivity", payResp(-1));
        assertEquals("支付失败：支付出错（错误码：-1）", ShadowToast.getTextOfLatestToast());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The latest broadcast carries the reply code in its "wxErrCode" extra.
        assertEquals(-1, sent.get(sent.size() - 1).getIntExtra("wxErrCode", 0));

        SendMessageToWX.Resp refused = new SendMessageToWX.Resp();
        // A share reply with code -4 finishes the entry without sending the success broadcast.
        refused.errCode = -4;
        assertTrue(answerFromWeChat("WXEntryActivity", refused).isFinishing());
        assertFalse(broadcasted("com.exam_yrjs.ACTION_SUCCESS"));
        // A fresh response with its default code counts as a successful share and tags the
        // broadcast with "share_way_wx".
        Activity share = answerFromWeChat("WXEntryActivity", new SendMessageToWX.Resp());
        assertTrue(share.isFinishing());
        sent = shadowOf(app).getBroadcastIntents();
        assertEquals("share_way_wx", sent.get(sent.size() - 1).getStringExtra("share_way"));
        assertTrue(broadcasted("com.exam_yrjs.ACTION_SUCCESS"));
    }

    private static PayResp payResp(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        return resp;
    }

    /**
     * Starts the app's .wxapi entry as WeChat does: the SDK's own message channel (which adds the
     * package, content and checksum the receiving SDK checks), plus WeChat's token extra.
     */
    private Activity answerFromWeChat(String entry, BaseResp resp) throws Exception {
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        // This is the token extra an incoming message carries alongside the response bundle.
        extras.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        // Entries live in the app package's .wxapi subpackage, named by the entry argument.
        args.targetClassName = app.getPackageName() + ".wxapi." + entry;
        args.content = "weixin://sendresp?appid=";
        args.bundle = extras;
        // send returns true once it has started the intent. That intent is read back right after.
        assertTrue(MMessageActV2.send(app, args));
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The manifest's .wxapi entries resolve as aliases. targetActivity names the class to
        // instantiate, which the alias name alone would not give.
        ResolveInfo alias = app.getPackageManager().resolveActivity(intent, 0);
        return Screens.open(Class.forName(alias.activityInfo.targetActivity).asSubclass(Activity.class), intent);
    }

    private boolean broadcasted(String action) {
        // Any matching action counts, however many other broadcasts were sent before or after it.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) return true;
        }
        return false;
    }

    private static boolean highlighted(ListView plans, int position) {
        // A fresh view is built from the adapter for the position, so the selection comes from
        // adapter state rather than from a view on screen.
        return plans.getAdapter().getView(position, null, plans).findViewById(R.id.ll_content).getBackground() != null;
    }
}
