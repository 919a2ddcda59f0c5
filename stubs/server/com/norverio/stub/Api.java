// Stand-in for the app's exam server, for tests and the start command: the state it keeps
// and its /Exam_medicine/ form-POST endpoints, each answering from that state and the catalogue.
package com.norverio.stub;

import com.norverio.stub.Catalogue.Exam;
import com.norverio.stub.Catalogue.Group;
import com.norverio.stub.Catalogue.Juan;
import com.norverio.stub.Catalogue.Node;
import com.norverio.stub.Catalogue.Note;
import com.norverio.stub.Catalogue.Plan;
import com.norverio.stub.Catalogue.Profession;
import com.norverio.stub.Catalogue.Question;
import com.norverio.stub.Catalogue.Strategy;
import com.norverio.stub.Catalogue.Unit;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

final class Api {
    interface Endpoint { Object call(Params p); }

    /** Form parameters of one request; a missing one reads as "". */
    static final class Params {
        final Map<String, String> map;
        Params(Map<String, String> map) { this.map = map; }
        String get(String key) { String v = map.get(key); return v == null ? "" : v.trim(); }
        int num(String key, int dflt) {
            try { return Integer.parseInt(get(key)); } catch (NumberFormatException e) { return dflt; }
        }
    }

    static final class User { String yhId, account, password, username, platform, platformId, loginId; }
    static final class Member { String id, yhId, zyId, integral = "0"; long open, over; }
    /** One collected item: a topic group, an over-year group, a note or a strategy. */
    static final class Stored { String id, yhId, zyId, ref, menuId; }
    static final class CustomNote { String id, yhId, bjId, text; }
    static final class Paper { String id, yhId, juanId; List<Group> groups; }
    /** A wrong answer: unit or menu, question, correct option. */
    static final class WrongAnswer { String yhId, zyId, where, tmId, xxId; }
    static final class Order { String id, num, yhId, zyId, amount, months, platform; }

    private final Catalogue cat;
    final Map<String, Endpoint> routes = new HashMap<>();
    private int seq = 100;
    private final List<User> users = new ArrayList<>();
    private final List<Member> members = new ArrayList<>();
    private final List<Stored> topics = new ArrayList<>(), overTopics = new ArrayList<>(),
            notes = new ArrayList<>(), strategies = new ArrayList<>();
    private final List<CustomNote> customNotes = new ArrayList<>();
    private final List<Paper> papers = new ArrayList<>();
    private final List<WrongAnswer> overyearErrors = new ArrayList<>(), paperErrors = new ArrayList<>();
    private final List<Order> orders = new ArrayList<>();
    private final Random random = new Random();
    List<String> trialForNextUser;          // set only by ExamServer.grantTrialOnNextRegistration
    String version, isForce;

    Api(Catalogue cat) {
        this.cat = cat;
        version = cat.app.App_version;
        isForce = cat.app.isForce;
        // Account
        on("user_addUser", this::register);
        on("user_login", this::login);
        on("user_loginForThirdParty", this::loginThirdParty);
        on("user_isUserHavePreWithProfession", p -> map("isHave", isMember(p.get("yh_id"), p.get("zy_id"))));
        on("member_getMemberListByYHID", this::memberList);
        // Professions, app, plans, orders
        on("profession_getAllProfession", this::professions);
        routes.put("/Exam_medicine/app_getLatestVersionByAppId", this::latestVersion);
        on("recharge_getRechargeListByZYID", this::plans);
        on("order_createOrder", this::createOrder);
        // Trees and lists
        on("topic_getTopicChapterMinutiaInfoByZyid", p -> Catalogue.tree(profession(p.get("zy_id")).chapters, "0"));
        on("note_getNoteChapterMinutiaInfoByZyid", p -> Catalogue.tree(profession(p.get("zy_id")).noteChapters, "0"));
        on("overyears_getAllOveryearsByZyid", p -> exams(profession(p.get("zy_id")).overyears, p.get("zy_id")));
        on("examsprint_getAllExamSprintByZyid", p -> exams(profession(p.get("zy_id")).sprints, p.get("zy_id")));
        on("menu_getAllMenuByZy_id", this::menus);
        on("paper_getAllJuanList", this::juans);
        // Topic pages, group index, one question by index
        on("topic_getTopicInfoByXjid", this::chapterPage);
        on("overyears_getTopicDetailByZtdyId", this::unitPage);
        on("examsprint_getExamSprintTopicDetailByZtdyId", this::unitPage);
        on("paper_create", this::createPaper);
        on("overyears_getGroupIndexBy", p -> map("groupIndex", groupIndex(unitGroups(p), p.num("topicIndex", 1))));
        on("examsprint_getGroupIndexBy", p -> map("groupIndex", groupIndex(unitGroups(p), p.num("topicIndex", 1))));
        on("paper_getGroupIndexBy", p -> map("groupIndex", groupIndex(paperGroups(p), p.num("topicIndex", 1))));
        on("overyears_getOveryearTopicByTopicIndex", p -> byIndex(unitGroups(p), p.num("topicIndex", 1), p.get("ztdy_id"), true));
        on("examsprint_getExamSprintTopicByTopicIndex", p -> byIndex(unitGroups(p), p.num("topicIndex", 1), p.get("ztdy_id"), true));
        on("paper_getTopicByTopicIndex", p -> byIndex(paperGroups(p), p.num("topicIndex", 1), p.get("paper_id"), false));
        // Wrong answers
        on("overyears_addErrorOveryearTopic", p -> map("success", saveWrong(overyearErrors, p)));
        on("paper_storErrorTopics", p -> map("flag", saveWrong(paperErrors, p)));
        // Collections
        on("storage_addTopic", this::addTopic);
        on("storage_deleteTopic", p -> map("success", remove(topics, p.get("storTopic_id"), p.get("yh_id"), true)));
        on("storage_addOverTopic", this::addOverTopic);
        on("storage_deleteOverTopic", p -> map("success", remove(overTopics, p.get("storOverTopic_id"), p.get("yh_id"), true)));
        on("storage_addNote", this::addNote);
        on("storage_deleteNote", p -> map("success", remove(notes, p.get("storNote_id"), p.get("yh_id"), true)));
        on("storage_addStrategy", this::addStrategy);
        on("storage_deleteStrategy", p -> map("success", remove(strategies, p.get("storageStrategy.ID"), null, false)));
        on("storage_getAllStorageTopicInfoByYh_id", this::collectedTopics);
        on("storage_getAllStorageNoteInfoByYh_id", this::collectedNotes);
        on("storage_getAllStorageStrategyInfoByYh_id", p -> map("strategy", collectedStrategies(p.get("yh_id"), p.get("zy_id"))));
        // Notes and strategies
        on("note_getNoteByXjid", this::notePage);
        on("note_addNoteCustom", this::addCustomNote);
        on("note_updateNoteCustom", this::updateCustomNote);
        on("strategy_getAllStrategyInfoForProscenium", this::strategyList);
        on("strategy_getStrategyZwByStrategyId", p -> {
            Strategy s = cat.strategyById.get(p.get("gl_id"));
            return map("ps_zw", s == null ? "" : s.body);
        });
    }

    private void on(String name, Endpoint e) { routes.put("/Exam_medicine/" + name + ".action", e); }

    private String nextId() { return String.valueOf(++seq); }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** Wall-clock time read through java.time, which Robolectric's clock does not replace. */
    private static long now() { return java.time.Instant.now().toEpochMilli(); }

    private static String time(long millis) { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis)); }

    private Profession profession(String zyId) {
        Profession p = cat.professionById.get(zyId);
        return p != null ? p : new Profession();
    }

    // ---------------------------------------------------------------- accounts and membership

    private User user(String yhId) {
        for (User u : users) if (u.yhId.equals(yhId)) return u;
        return null;
    }

    User userByAccount(String account) {
        for (User u : users) if (account.equals(u.account)) return u;
        return null;
    }

    private Map<String, Object> loginBean(boolean ok, String message, User u, boolean giveright) {
        Map<String, Object> m = map("success", ok, "message", message, "giveright", giveright);
        if (u != null) {
            m.put("username", u.username);
            m.put("yh_id", u.yhId);
            m.put("account", u.account);
            if (u.loginId != null) m.put("login_id", u.loginId);
        }
        return m;
    }

    private User newUser(String account, String username) {
        User u = new User();
        u.yhId = nextId();
        u.account = account;
        u.username = username.isEmpty() ? account : username;
        users.add(u);
        return u;
    }

    /** The trial, if a test asked for one, goes to the next new user only. */
    private boolean giveTrial(User u) {
        if (trialForNextUser == null) return false;
        List<String> zyIds = trialForNextUser.isEmpty() ? new ArrayList<>(cat.professionById.keySet()) : trialForNextUser;
        for (String zy : zyIds) addMembership(u, zy, TimeUnit.DAYS.toMillis(3));
        trialForNextUser = null;
        return true;
    }

    void addMembership(User u, String zyId, long millis) {
        Member m = new Member();
        m.id = nextId();
        m.yhId = u.yhId;
        m.zyId = zyId;
        m.open = now();
        m.over = m.open + millis;
        members.add(m);
    }

    private Object register(Params p) {
        String account = p.get("user.ACCOUNT"), password = p.get("user.PASSWORD");
        if (account.isEmpty() || password.isEmpty()) return loginBean(false, "账号和密码不能为空", null, false);
        if (userByAccount(account) != null) return loginBean(false, "该账号已注册", null, false);
        User u = newUser(account, p.get("user.USERNAME"));
        u.password = password;
        return loginBean(true, "注册成功", u, giveTrial(u));
    }

    private Object login(Params p) {
        User u = userByAccount(p.get("user.ACCOUNT"));
        if (u == null || u.password == null || !u.password.equalsIgnoreCase(p.get("user.PASSWORD")))
            return loginBean(false, "用户名或密码错误", null, false);
        u.loginId = UUID.randomUUID().toString();
        return loginBean(true, "登录成功", u, false);
    }

    private Object loginThirdParty(Params p) {
        String platformId = p.get("user.PLATFORM_ID");
        if (platformId.isEmpty()) return loginBean(false, "缺少第三方账号标识", null, false);
        User u = null;
        for (User x : users) if (platformId.equals(x.platformId)) u = x;
        boolean giveright = false;
        if (u == null) {
            u = newUser(platformId, p.get("user.USERNAME"));
            u.platformId = platformId;
            u.platform = p.get("user.PLATFORM");
            giveright = giveTrial(u);
        }
        u.loginId = UUID.randomUUID().toString();
        return loginBean(true, "登录成功", u, giveright);
    }

    private boolean isMember(String yhId, String zyId) {
        long now = now();
        for (Member m : members) if (m.yhId.equals(yhId) && m.zyId.equals(zyId) && m.open <= now && now < m.over) return true;
        return false;
    }

    private Object memberList(Params p) {
        String yhId = p.get("yhid");
        List<Member> mine = new ArrayList<>();
        for (Member m : members) if (m.yhId.equals(yhId)) mine.add(m);
        Collections.sort(mine, (a, b) -> Long.compare(b.over, a.over));   // latest expiry first
        long now = now();
        List<Map<String, Object>> auth = new ArrayList<>();
        for (Member m : mine) {
            Profession pr = profession(m.zyId);
            auth.add(map("memberAuthID", m.id, "memberID", m.id, "professionID", m.zyId, "ZY_ID", m.zyId,
                    "ZY_MC", pr.name == null ? "" : pr.name, "ZY_NF", pr.year, "ZY_XF", pr.level,
                    "openTime", time(m.open), "overTime", time(m.over),
                    "IS_USE", m.open <= now && now < m.over ? "1" : "0", "yhid", m.yhId, "integral", m.integral));
        }
        return map("auth", auth, "yhid", yhId, "integral", "0");
    }

    // ---------------------------------------------------------------- professions, app, plans, orders

    private Object professions(Params p) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Profession pr : cat.professions)
            if (p.get("type").isEmpty() || p.get("type").equals(pr.type))
                list.add(map("zy_id", pr.id, "zy_mc", pr.name, "zy_lx", pr.type, "is_use", "1", "zy_nf", pr.year, "zy_xf", pr.level));
        return list;
    }

    private Object latestVersion(Params p) {
        Catalogue.App a = cat.app;
        return map("app_uuid", UUID.nameUUIDFromBytes((a.App_ID + version).getBytes()).toString(), "App_ID", a.App_ID,
                "App_os", a.App_os, "App_version", version, "App_url", a.App_url, "App_date", a.App_date,
                "App_des", a.App_des, "zy_id", "", "isForce", isForce);
    }

    private Object plans(Params p) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Plan pl : profession(p.get("zyid")).plans)
            list.add(map("rechargeListID", pl.id, "price", pl.price, "professionID", p.get("zyid"),
                    "monthCount", pl.months, "giveIntegral", pl.integral));
        return map("rechargeList", list);
    }

    /** Records an order from the chosen plan; nothing here ever marks it paid. */
    private Object createOrder(Params p) {
        Order o = new Order();
        o.id = nextId();
        o.num = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + o.id;
        o.yhId = p.get("yh_id");
        o.zyId = p.get("zy_id");
        o.months = p.get("month");
        o.amount = p.get("price");
        for (Plan pl : Catalogue.concat(profession(o.zyId).plans, profession("1010").plans))
            if (pl.months.equals(o.months)) { o.amount = pl.price; break; }
        o.platform = p.get("platform").isEmpty() ? "wxpay" : p.get("platform");
        orders.add(o);
        return map("id", o.id, "amount", o.amount, "platform", o.platform, "callbackUrl", "", "num", o.num,
                "yh_id", o.yhId, "count", o.months, "zy_id", o.zyId, "state", false);
    }

    // ---------------------------------------------------------------- trees and lists

    private static List<Map<String, Object>> exams(List<Exam> exams, String zyId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Exam e : exams) {
            List<Map<String, Object>> units = new ArrayList<>();
            for (int i = 0; i < e.units.size(); i++)
                units.add(map("ZTDY_ID", e.units.get(i).id, "LNZT_ID", e.id, "ZTDY_MC", e.units.get(i).name, "ORDER", String.valueOf(i + 1)));
            list.add(map("LNZT_ID", e.id, "LNZT_BT", e.title, "LNZT_NF", e.year, "ZY_ID", zyId, "units", units));
        }
        return list;
    }

    private Object menus(Params p) {
        List<Map<String, Object>> list = new ArrayList<>();
        List<Catalogue.Menu> menus = profession(p.get("zy_id")).menus;
        for (int i = 0; i < menus.size(); i++)
            list.add(map("menu_Id", menus.get(i).id, "parent_Id", "0", "menu_mc", menus.get(i).name, "order", String.valueOf(i + 1),
                    "is_kp", "1", "menu_ms", menus.get(i).desc, "profession_id", p.get("zy_id")));
        return list;
    }

    private Object juans(Params p) {
        List<Map<String, Object>> list = new ArrayList<>();
        Catalogue.Menu m = cat.menuById.get(p.get("menu_id"));
        if (m != null) for (Juan j : m.juans) list.add(map("juanID", j.id, "juanName", j.name));
        return list;
    }

    // ---------------------------------------------------------------- topic pages

    private static String storedId(List<Stored> store, String yhId, String zyId, String ref) {
        for (Stored s : store) if (s.yhId.equals(yhId) && s.zyId.equals(zyId) && s.ref.equals(ref)) return s.id;
        return "-1";
    }

    /** Groups [start, end) as shape T: consecutive groups of one type share a topiclist entry. */
    private Map<String, Object> page(List<Group> groups, Params p, List<Stored> store, boolean overyear) {
        int start = Math.max(0, p.num("start", 0)), end = Math.min(groups.size(), p.num("end", start + 10));
        List<Map<String, Object>> topiclist = new ArrayList<>();
        List<Map<String, Object>> run = null;
        String runType = null;
        for (int i = start; i < end; i++) {
            Group g = groups.get(i);
            if (!g.type.equals(runType)) {
                run = new ArrayList<>();
                runType = g.type;
                topiclist.add(map("topictype", g.type, "list", run));
            }
            run.add(map("groupid", g.id, "menu_id", overyear ? p.get("ztdy_id") : g.leaf.id,
                    "storTopic_id", storedId(store, p.get("yh_id"), p.get("zy_id"), g.id),
                    "multiple", false, "tmz_ms", Catalogue.groupText(g), "topics", Catalogue.details(g, overyear)));
        }
        return map("count", groups.size(), "topiccount", Catalogue.questionCount(groups), "topiclist", topiclist);
    }

    private Object chapterPage(Params p) {
        Node leaf = cat.leafById.get(p.get("xj_id"));
        return page(leaf == null ? new ArrayList<>() : leaf.groups, p, topics, false);
    }

    private List<Group> unitGroups(Params p) {
        Unit u = cat.unitById.get(p.get("ztdy_id"));
        return u == null ? new ArrayList<>() : u.list;
    }

    private Object unitPage(Params p) { return page(unitGroups(p), p, overTopics, true); }

    /** One paper per user and juan: drawn at random from the profession's bank once, then kept. */
    private Object createPaper(Params p) {
        Paper paper = null;
        for (Paper x : papers)
            if (x.id.equals(p.get("exam_id")) || (x.yhId.equals(p.get("yh_id")) && x.juanId.equals(p.get("juan_id")))) paper = x;
        Juan juan = cat.juanById.get(p.get("juan_id"));
        if (paper == null && juan != null) {
            paper = new Paper();
            paper.id = nextId();
            paper.yhId = p.get("yh_id");
            paper.juanId = juan.id;
            List<Group> bank = new ArrayList<>(juan.profession.bank);
            Collections.shuffle(bank, random);
            paper.groups = new ArrayList<>(bank.subList(0, Math.min(juan.size, bank.size())));
            Catalogue.sortByType(paper.groups);
            papers.add(paper);
        }
        Map<String, Object> t = page(paper == null ? new ArrayList<>() : paper.groups, p, topics, false);
        t.put("paper_id", paper == null ? "" : paper.id);
        return t;
    }

    private List<Group> paperGroups(Params p) {
        for (Paper x : papers) if (x.id.equals(p.get("paper_id"))) return x.groups;
        return new ArrayList<>();
    }

    /** 1-based position of the group holding the 1-based question number (clamped to the list). */
    private static int groupIndex(List<Group> groups, int topicIndex) {
        int seen = 0;
        for (int i = 0; i < groups.size(); i++) {
            seen += groups.get(i).q.size();
            if (topicIndex <= seen) return i + 1;
        }
        return groups.size();
    }

    /** TopicSubmitBean for the 1-based question number. */
    private static Object byIndex(List<Group> groups, int topicIndex, String where, boolean overyear) {
        int n = 0;
        for (Group g : groups)
            for (Question q : g.q)
                if (++n == topicIndex) {
                    Map<String, Object> topic = map("TMZ_ID", g.id, "ZTDY_ID", where, "TMZ_MS", Catalogue.groupText(g),
                            "ZT_ID", q.id, "ZT_TG", q.stem, "ZT_DA", q.answer, "ZT_JX", q.analysis,
                            "ZT_SNXH", String.valueOf(n), "ORDER", String.valueOf(n), "TX_MS", Catalogue.txMs(g),
                            "TX_ID", g.type, "multiple", "false", "RIGHT_XXID", Catalogue.rightOptionId(g, q));
                    return map("topic", topic, "options", Catalogue.options(g, q, overyear));
                }
        return map("options", new ArrayList<>());
    }

    /** content = "where,TM_ID,XX_ID@..."; a question answered wrong again replaces its old row. */
    private static boolean saveWrong(List<WrongAnswer> store, Params p) {
        List<WrongAnswer> rows = new ArrayList<>();
        for (String item : p.get("content").split("@")) {
            String[] f = item.split(",");
            if (f.length != 3) return false;
            WrongAnswer w = new WrongAnswer();
            w.yhId = p.get("yh_id");
            w.zyId = p.get("zy_id");
            w.where = f[0].trim();
            w.tmId = f[1].trim();
            w.xxId = f[2].trim();
            rows.add(w);
        }
        for (WrongAnswer w : rows) {
            for (Iterator<WrongAnswer> it = store.iterator(); it.hasNext(); ) {
                WrongAnswer o = it.next();
                if (o.yhId.equals(w.yhId) && o.zyId.equals(w.zyId) && o.tmId.equals(w.tmId)) it.remove();
            }
            store.add(w);
        }
        return true;
    }

    // ---------------------------------------------------------------- collections

    /** Adds ref to the caller's collection (or finds it there); answers {success, idKey}. */
    private Map<String, Object> add(List<Stored> store, boolean known, String ref, String menuId,
                                    String yhId, String zyId, String... idKeys) {
        String id = "-1";
        if (known) {
            id = storedId(store, yhId, zyId, ref);
            if (id.equals("-1")) {
                Stored s = new Stored();
                s.id = id = nextId();
                s.yhId = yhId;
                s.zyId = zyId;
                s.ref = ref;
                s.menuId = menuId;
                store.add(s);
            }
        }
        Map<String, Object> m = map("success", known);
        for (String k : idKeys) m.put(k, id);
        if (!known) m.put("message", "收藏的内容不存在");
        return m;
    }

    private Object addTopic(Params p) {
        Group g = cat.groupById.get(p.get("storageTopic.TOPICGROUP_ID"));
        String menu = p.get("storageTopic.MENU_ID").isEmpty() && g != null ? g.leaf.id : p.get("storageTopic.MENU_ID");
        return add(topics, g != null, p.get("storageTopic.TOPICGROUP_ID"), menu,
                p.get("storageTopic.YH_ID"), p.get("storageTopic.ZY_ID"), "storagetopicid");
    }

    private Object addOverTopic(Params p) {
        String ref = p.get("storageOverTopic.OVERTOPICGROUP_ID");
        return add(overTopics, unitOf(ref) != null, ref, "", p.get("storageOverTopic.YH_ID"),
                p.get("storageOverTopic.ZY_ID"), "storageOverTipicid", "storagetopicid");
    }

    private Object addNote(Params p) {
        Note n = cat.noteById.get(p.get("storageNote.NOTE_ID"));
        return add(notes, n != null, p.get("storageNote.NOTE_ID"), n == null ? "" : n.leaf.id,
                p.get("storageNote.YH_ID"), p.get("storageNote.ZY_ID"), "storageNoteid");
    }

    private Object addStrategy(Params p) {
        String ref = p.get("storageStrategy.STRATEGY_ID");
        return add(strategies, cat.strategyById.containsKey(ref), ref, "", p.get("storageStrategy.YH_ID"),
                p.get("storageStrategy.ZY_ID"), "storageStrategyid");
    }

    private static boolean remove(List<Stored> store, String id, String yhId, boolean checkUser) {
        for (Iterator<Stored> it = store.iterator(); it.hasNext(); ) {
            Stored s = it.next();
            if (s.id.equals(id) && (!checkUser || s.yhId.equals(yhId))) { it.remove(); return true; }
        }
        return false;
    }

    private List<Stored> mine(List<Stored> store, String yhId, String zyId) {
        List<Stored> list = new ArrayList<>();
        for (Stored s : store) if (s.yhId.equals(yhId) && s.zyId.equals(zyId)) list.add(s);
        return list;
    }

    /** The first past-paper or sprint unit that holds the group: it names the collection entry. */
    private Unit unitOf(String groupId) {
        for (Unit u : cat.unitById.values()) if (u.groups.contains(groupId)) return u;
        return null;
    }

    /** CollectTopicBean: type "1" entries per chapter leaf, type "2" entries per past-paper/sprint unit. */
    private Object collectedTopics(Params p) {
        String yhId = p.get("yh_id"), zyId = p.get("zy_id");
        Map<String, List<Object[]>> byName = new LinkedHashMap<>();   // name -> (type, group, Stored)
        for (Stored s : mine(topics, yhId, zyId)) {
            Group g = cat.groupById.get(s.ref);
            byName.computeIfAbsent("1\t" + g.leaf.name, k -> new ArrayList<>()).add(new Object[]{g, s});
        }
        for (Stored s : mine(overTopics, yhId, zyId)) {
            Unit u = unitOf(s.ref);
            byName.computeIfAbsent("2\t" + u.exam.title + "—" + u.name, k -> new ArrayList<>()).add(new Object[]{cat.groupById.get(s.ref), s});
        }
        List<Map<String, Object>> topiclist = new ArrayList<>();
        for (Map.Entry<String, List<Object[]>> e : byName.entrySet()) {
            String type = e.getKey().substring(0, 1);
            List<Object[]> rows = e.getValue();
            Collections.sort(rows, (a, b) -> Integer.compare(Integer.parseInt(((Group) a[0]).type), Integer.parseInt(((Group) b[0]).type)));
            List<Map<String, Object>> grouplist = new ArrayList<>();
            for (Object[] r : rows) {
                Group g = (Group) r[0];
                Stored s = (Stored) r[1];
                Map<String, Object> m = map("yh_id", yhId, "zy_id", zyId, "tx_ms", Catalogue.txMs(g), "tixingID", g.type,
                        "tmz_ms", Catalogue.groupText(g), "multiple", "false");
                if (type.equals("1")) {
                    m.put("stortopic_id", s.id);
                    m.put("tmz_id", g.id);
                    m.put("menu_id", s.menuId);
                    m.put("timuzuMS", Catalogue.groupText(g));
                    m.put("topicVOs", Catalogue.details(g, false));
                } else {
                    m.put("id", s.id);
                    m.put("overtopicgroup_id", g.id);
                    List<Map<String, Object>> vos = Catalogue.details(g, true);
                    for (Map<String, Object> vo : vos) vo.put("overyearsOptions", vo.get("optionsList"));
                    m.put("overyearsTopicVOs", vos);
                }
                grouplist.add(m);
            }
            topiclist.add(map("name", e.getKey().substring(2), "type", type, "grouplist", grouplist));
        }
        return map("topiclist", topiclist);
    }

    private Object collectedNotes(Params p) {
        String yhId = p.get("yh_id");
        Map<String, List<Map<String, Object>>> byLeaf = new LinkedHashMap<>();
        for (Stored s : mine(notes, yhId, p.get("zy_id"))) {
            Note n = cat.noteById.get(s.ref);
            byLeaf.computeIfAbsent(n.leaf.name, k -> new ArrayList<>()).add(bjBean(n, yhId, p.get("zy_id")));
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<String, List<Map<String, Object>>> e : byLeaf.entrySet())
            list.add(map("name", e.getKey(), "notelist", e.getValue()));
        return map("note", list);
    }

    private List<Map<String, Object>> collectedStrategies(String yhId, String zyId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Stored s : mine(strategies, yhId, zyId)) list.add(glyBean(cat.strategyById.get(s.ref), yhId, zyId));
        return list;
    }

    // ---------------------------------------------------------------- notes and strategies

    private CustomNote customNote(String yhId, String bjId) {
        for (CustomNote c : customNotes) if (c.yhId.equals(yhId) && c.bjId.equals(bjId)) return c;
        return null;
    }

    private Map<String, Object> bjBean(Note n, String yhId, String zyId) {
        String stored = storedId(notes, yhId, zyId, n.id);
        CustomNote c = customNote(yhId, n.id);
        return map("bj_id", n.id, "menu_id", n.leaf.id, "bj_bt", n.title, "bj_nr", n.body,
                "storNote_id", stored, "zdybj_id", c == null ? "-1" : c.id, "zdybj_nr", c == null ? "" : c.text,
                "yh_id", yhId, "bj_bjrq", n.date, "bj_create_time", n.date, "bj_update_time", n.date,
                "collectflag", !stored.equals("-1"));
    }

    private Object notePage(Params p) {
        List<Map<String, Object>> list = new ArrayList<>();
        Node leaf = cat.noteLeafById.get(p.get("xj_id"));
        if (leaf == null) return list;
        int start = Math.max(0, p.num("start", 0)), end = Math.min(leaf.notes.size(), p.num("end", start + 10));
        for (int i = start; i < end; i++) list.add(bjBean(leaf.notes.get(i), p.get("yh_id"), p.get("zy_id")));
        return list;
    }

    /** One personal note per user and note: adding again overwrites the text of the same one. */
    private Object addCustomNote(Params p) {
        String yhId = p.get("noteCustom.yh_id"), bjId = p.get("noteCustom.bj_id");
        if (!cat.noteById.containsKey(bjId)) return map("success", false, "zdybj_id", "-1");
        CustomNote c = customNote(yhId, bjId);
        if (c == null) {
            c = new CustomNote();
            c.id = nextId();
            c.yhId = yhId;
            c.bjId = bjId;
            customNotes.add(c);
        }
        c.text = p.map.containsKey("noteCustom.zdybj_nr") ? p.map.get("noteCustom.zdybj_nr") : "";
        return map("success", true, "zdybj_id", c.id);
    }

    private Object updateCustomNote(Params p) {
        for (CustomNote c : customNotes)
            if (c.id.equals(p.get("noteCustom.zdybj_id"))) {
                c.text = p.map.containsKey("noteCustom.zdybj_nr") ? p.map.get("noteCustom.zdybj_nr") : "";
                return map("success", true);
            }
        return map("success", false);
    }

    private Map<String, Object> glyBean(Strategy s, String yhId, String zyId) {
        return map("PS_ID", s.id, "PS_BT", s.title, "PS_ZW", s.body, "PS_cover", s.cover,
                "storStrategyId", storedId(strategies, yhId, zyId, s.id), "PS_author", s.author,
                "PS_createTime", s.date, "PS_clickCount", s.clicks, "PS_revertCount", "0", "PS_lastRevert", "",
                "PS_lastRevertTime", "", "YH_ID", yhId, "ZY_ID", s.profession.id);
    }

    private Object strategyList(Params p) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Strategy s : profession(p.get("zy_id")).strategies) list.add(glyBean(s, p.get("yh_id"), p.get("zy_id")));
        return map("strategyInfos", list);
    }
}
