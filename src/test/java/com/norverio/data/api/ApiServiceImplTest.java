package com.norverio.data.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.norverio.bean.CollectTopicBean;
import com.norverio.bean.LoginBean;
import com.norverio.bean.ProfressionBean;
import com.norverio.bean.Topic;
import com.norverio.bean.TopicBean;
import com.norverio.net.ResultCallback;
import com.norverio.stub.ExamServer;
import com.norverio.utils.AppUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/** The app's ApiServiceImpl, called as the screens call it, against the stand-in exam server. */
@RunWith(RobolectricTestRunner.class)
public class ApiServiceImplTest {
    private static final String BASE = "http://www.exam-server.example:8080/Exam_medicine/";

    private final ApiServiceImpl api = new ApiServiceImpl();
    private Context context;

    @BeforeClass
    public static void startStandIn() {
        // Nothing may leave the machine: the app's hosts must go through the proxy to the stand-in.
        List<Proxy> proxies = ProxySelector.getDefault().select(URI.create(BASE));
        InetSocketAddress address = (InetSocketAddress) proxies.get(0).address();
        if (proxies.get(0).type() != Proxy.Type.HTTP || !"127.0.0.1".equals(address.getHostString())
                || address.getPort() != 8080) {
            throw new AssertionError("http.proxyHost/http.proxyPort must be 127.0.0.1:8080, got " + proxies);
        }
        ExamServer.start();
    }

    @Before
    public void setUp() {
        ExamServer.reset();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void listsProfessionsOfTheNursingType() {
        Result<ProfressionBean> r = new Result<>();
        api.getProfessions(r, context, "护");
        List<ProfressionBean> list = r.await().getData();
        assertEquals(2, list.size());
        assertEquals("1010", list.get(0).getZy_id());
        assertEquals("护士执业资格", list.get(0).getZy_mc());
    }

    @Test
    public void logsInWithTheRegisteredPasswordOnly() {
        Map<String, String> reg = new HashMap<>();
        reg.put("user.ACCOUNT", "13800000001");
        reg.put("user.PASSWORD", AppUtils.md5("secret1"));
        reg.put("user.USERNAME", "小张");
        reg.put("user.OSLX", "Android");
        Result<LoginBean> registered = new Result<>();
        api.registerUser(registered, context, reg);
        assertTrue(registered.await().isSuccess());
        assertFalse(registered.data.isGiveright());

        LoginBean ok = login("13800000001", "secret1");
        assertTrue(ok.isSuccess());
        assertEquals("小张", ok.getUsername());
        assertFalse(ok.getYh_id().isEmpty());
        assertFalse(ok.getLogin_id().isEmpty());

        LoginBean wrong = login("13800000001", "secret2");
        assertFalse(wrong.isSuccess());
        assertEquals("用户名或密码错误", wrong.getMessage());
    }

    @Test
    public void pagesAChapterTenGroupsAtATime() {
        String member = registeredMember("13800000002");
        Topic first = chapterPage(member, 0, 10);
        Topic next = chapterPage(member, 10, 20);
        assertEquals(13, first.getCount());
        assertEquals(13, next.getCount());
        assertEquals(first.getTopiccount(), next.getTopiccount());
        List<String> ids = groupIds(first);
        assertEquals(10, ids.size());
        assertEquals(3, groupIds(next).size());
        ids.addAll(groupIds(next));
        assertEquals(13, new HashSet<>(ids).size());
        assertEquals("1", first.getTopiclist().get(0).getTopictype());
        assertEquals("-1", first.getTopiclist().get(0).getList().get(0).getStorTopic_id());
    }

    @Test
    public void collectsListsAndRemovesATopicGroup() throws Exception {
        String yhId = "u-test";
        TopicBean group = chapterPage(yhId, 0, 10).getTopiclist().get(0).getList().get(0);

        Map<String, String> add = new HashMap<>();
        add.put("storageTopic.MENU_ID", group.getMenu_id());
        add.put("storageTopic.TOPICGROUP_ID", group.getGroupid());
        add.put("storageTopic.ZY_ID", "1010");
        add.put("storageTopic.YH_ID", yhId);
        Result<String> added = new Result<>();
        api.loadText(BASE + "storage_addTopic.action", added, context, add);
        JSONObject addAnswer = new JSONObject(added.await());
        assertTrue(addAnswer.getBoolean("success"));
        String storedId = addAnswer.getString("storagetopicid");
        assertNotEquals("-1", storedId);
        assertEquals(storedId, chapterPage(yhId, 0, 10).getTopiclist().get(0).getList().get(0).getStorTopic_id());

        CollectTopicBean collected = collected(yhId);
        assertEquals(1, collected.getTopiclist().size());
        assertEquals("1", collected.getTopiclist().get(0).getType());
        CollectTopicBean.CollectGroup stored = collected.getTopiclist().get(0).getGrouplist().get(0);
        assertEquals(storedId, stored.getStortopic_id());
        assertEquals(group.getGroupid(), stored.getTmz_id());
        assertNotNull(stored.getTopicVOs().get(0).getOptionsList());

        Map<String, String> delete = new HashMap<>();
        delete.put("storTopic_id", storedId);
        delete.put("yh_id", yhId);
        Result<String> deleted = new Result<>();
        api.loadRaw(BASE + "storage_deleteTopic.action", deleted, context, delete);
        assertTrue(new JSONObject(deleted.await()).getBoolean("success"));
        assertTrue(collected(yhId).getTopiclist().isEmpty());
    }

    private String registeredMember(String account) {
        Map<String, String> reg = new HashMap<>();
        reg.put("user.ACCOUNT", account);
        reg.put("user.PASSWORD", AppUtils.md5("pw"));
        Result<LoginBean> registered = new Result<>();
        api.registerUser(registered, context, reg);
        registered.await();
        ExamServer.grantMembership(account, "1010");
        return login(account, "pw").getYh_id();
    }

    private LoginBean login(String account, String password) {
        Map<String, String> params = new HashMap<>();
        params.put("user.ACCOUNT", account);
        params.put("user.PASSWORD", AppUtils.md5(password));
        Result<LoginBean> r = new Result<>();
        api.login(BASE + "user_login.action", r, context, params);
        return r.await();
    }

    private Topic chapterPage(String yhId, int start, int end) {
        Map<String, String> params = new HashMap<>();
        params.put("xj_id", "10101");
        params.put("login_id", "");
        params.put("zy_id", "1010");
        params.put("yh_id", yhId);
        params.put("start", "" + start);
        params.put("end", "" + end);
        Result<Topic> r = new Result<>();
        api.getTopic(BASE + "topic_getTopicInfoByXjid.action", r, context, params);
        return r.await();
    }

    private CollectTopicBean collected(String yhId) {
        Map<String, String> params = new HashMap<>();
        params.put("yh_id", yhId);
        params.put("zy_id", "1010");
        Result<CollectTopicBean> r = new Result<>();
        api.getCollectTopics(BASE + "storage_getAllStorageTopicInfoByYh_id.action", r, context, params);
        return r.await();
    }

    private static List<String> groupIds(Topic topic) {
        List<String> ids = new ArrayList<>();
        for (TopicBean type : topic.getTopiclist()) {
            for (TopicBean group : type.getList()) {
                ids.add(group.getGroupid());
            }
        }
        return ids;
    }

    /** Captures one callback; await() runs the paused main looper until it has arrived. */
    private static class Result<T> implements ResultCallback<T> {
        T data;
        String failure;
        boolean done;

        @Override
        public void onSuccess(T data) {
            this.data = data;
            done = true;
        }

        @Override
        public void onError(String errorCode, String errorMsg) {
            failure = errorCode + " " + errorMsg;
            done = true;
        }

        @Override
        public void onNoNetwork() {
            failure = "no network";
            done = true;
        }

        T await() {
            for (int i = 0; i < 250 && !done; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                if (!done) {
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        throw new AssertionError(e);
                    }
                }
            }
            assertTrue("no answer within 5 s", done);
            if (failure != null) {
                throw new AssertionError("request failed: " + failure);
            }
            return data;
        }
    }
}
