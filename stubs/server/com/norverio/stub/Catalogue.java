// Stand-in for the app's exam server, for tests and the start command: the static catalogue
// (read from stubs/server/catalogue.json) and how its questions are written out in the app's
// JSON shapes.
package com.norverio.stub;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Catalogue {
    App app;
    String helpPage, privacyPage;
    List<Profession> professions = new ArrayList<>();

    static class App { String App_ID, App_os, App_version, isForce, App_url, App_date, App_des, apk; }

    static class Profession {
        String id, name, type, year, level;
        List<Node> chapters = new ArrayList<>(), noteChapters = new ArrayList<>();
        List<Exam> overyears = new ArrayList<>(), sprints = new ArrayList<>();
        List<Menu> menus = new ArrayList<>();
        List<Strategy> strategies = new ArrayList<>();
        List<Plan> plans = new ArrayList<>();
        transient List<Group> bank = new ArrayList<>();   // every chapter group, for mock papers
    }

    /** A chapter or note-tree node; a leaf holds groups (chapter tree) or notes (note tree). */
    static class Node {
        String id, name, kp = "1";
        List<Node> children = new ArrayList<>();
        List<Group> groups = new ArrayList<>();
        List<Note> notes = new ArrayList<>();
    }

    /** A question group. type "1" single choice, "6" A3/A4 shared stem, "7" B shared options. */
    static class Group {
        String id, type, stem;
        List<String> options;              // the shared options of a B group
        List<Question> q = new ArrayList<>();
        transient Node leaf;
        transient Profession profession;
    }

    static class Question {
        String stem, answer, analysis;
        List<String> options;              // own options (single choice, A3/A4)
        transient String id;
    }

    /** A past paper or a sprint set, with its units. */
    static class Exam { String id, title, year; List<Unit> units = new ArrayList<>(); }

    static class Unit { String id, name; List<String> groups = new ArrayList<>(); transient Exam exam; transient List<Group> list; }

    static class Menu { String id, name, desc; List<Juan> juans = new ArrayList<>(); }

    static class Juan { String id, name; int size; transient Menu menu; transient Profession profession; }

    static class Note { String id, title, body, date; transient Node leaf; }

    static class Strategy { String id, title, cover, author, date, clicks, body; transient Profession profession; }

    static class Plan { String id, price, months, integral; }

    // ---- indexes, filled by load() ----
    final transient Map<String, Profession> professionById = new HashMap<>();
    final transient Map<String, Node> leafById = new HashMap<>();
    final transient Map<String, Node> noteLeafById = new HashMap<>();
    final transient Map<String, Group> groupById = new HashMap<>();
    final transient Map<String, Unit> unitById = new LinkedHashMap<>();   // catalogue order
    final transient Map<String, Juan> juanById = new HashMap<>();
    final transient Map<String, Menu> menuById = new HashMap<>();
    final transient Map<String, Note> noteById = new HashMap<>();
    final transient Map<String, Strategy> strategyById = new HashMap<>();
    transient File dir;

    static Catalogue load(File dir) throws IOException {
        String json = new String(Files.readAllBytes(new File(dir, "catalogue.json").toPath()), StandardCharsets.UTF_8);
        Catalogue c = new Gson().fromJson(json, Catalogue.class);
        c.dir = dir;
        for (Profession p : c.professions) {
            c.professionById.put(p.id, p);
            c.indexChapters(p, p.chapters);
            c.indexNotes(p.noteChapters);
            for (Exam e : concat(p.overyears, p.sprints))
                for (Unit u : e.units) {
                    u.exam = e;
                    u.list = new ArrayList<>();
                    for (String g : u.groups) u.list.add(c.group(g));
                    sortByType(u.list);
                    c.unitById.put(u.id, u);
                }
            for (Menu m : p.menus) {
                c.menuById.put(m.id, m);
                for (Juan j : m.juans) { j.menu = m; j.profession = p; c.juanById.put(j.id, j); }
            }
            for (Strategy s : p.strategies) { s.profession = p; c.strategyById.put(s.id, s); }
        }
        return c;
    }

    private void indexChapters(Profession p, List<Node> nodes) {
        for (Node n : nodes) {
            if (!n.children.isEmpty()) { indexChapters(p, n.children); continue; }
            leafById.put(n.id, n);
            sortByType(n.groups);
            for (Group g : n.groups) {
                g.leaf = n;
                g.profession = p;
                for (int i = 0; i < g.q.size(); i++) g.q.get(i).id = g.id + String.format("%02d", i + 1);
                groupById.put(g.id, g);
                p.bank.add(g);
            }
        }
    }

    private void indexNotes(List<Node> nodes) {
        for (Node n : nodes) {
            indexNotes(n.children);
            if (n.children.isEmpty()) noteLeafById.put(n.id, n);
            for (Note note : n.notes) { note.leaf = n; noteById.put(note.id, note); }
        }
    }

    private Group group(String id) {
        Group g = groupById.get(id);
        if (g == null) throw new IllegalStateException("catalogue.json: unit names unknown group " + id);
        return g;
    }

    /** Exams put single-choice groups first, then A3/A4, then B; the app numbers questions that way. */
    static void sortByType(List<Group> groups) {
        Collections.sort(groups, (a, b) -> Integer.compare(Integer.parseInt(a.type), Integer.parseInt(b.type)));
    }

    @SafeVarargs
    static <T> List<T> concat(List<T>... lists) {
        List<T> all = new ArrayList<>();
        for (List<T> l : lists) all.addAll(l);
        return all;
    }

    // ---- writing questions in the app's shapes ----

    static String txMs(Group g) { return "6".equals(g.type) ? "A3/A4" : "7".equals(g.type) ? "B" : "A1"; }

    /** tmz_ms: the shared stem (A3/A4), the shared options joined by "<br>" (B), or "" (single). */
    static String groupText(Group g) {
        if ("6".equals(g.type)) return g.stem;
        if (!"7".equals(g.type)) return "";
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < g.options.size(); i++) lines.add(letter(i) + ". " + g.options.get(i));
        return String.join("<br>", lines);
    }

    static String letter(int i) { return String.valueOf((char) ('A' + i)); }

    static List<String> optionTexts(Group g, Question q) { return q.options != null ? q.options : g.options; }

    static String optionId(Question q, int i) { return q.id + (i + 1); }

    static String rightOptionId(Group g, Question q) {
        List<String> texts = optionTexts(g, q);
        for (int i = 0; i < texts.size(); i++) if (letter(i).equals(q.answer)) return optionId(q, i);
        return "";
    }

    /** OptionsBean list, XX_* for the topic bank and papers, ZTXX_* for past papers and sprints. */
    static List<Map<String, Object>> options(Group g, Question q, boolean overyear) {
        List<Map<String, Object>> list = new ArrayList<>();
        List<String> texts = optionTexts(g, q);
        String p = overyear ? "ZTXX_" : "XX_";
        for (int i = 0; i < texts.size(); i++) {
            Map<String, Object> o = new LinkedHashMap<>();
            o.put(p + "ID", optionId(q, i));
            o.put(p + "BZ", letter(i));
            o.put(p + "NR", texts.get(i));
            o.put(overyear ? "ZT_ID" : "TM_ID", q.id);
            o.put("IS_TRUE", letter(i).equals(q.answer) ? "1" : "0");
            list.add(o);
        }
        return list;
    }

    /** TopicDetail of one question; over-year questions also carry the ZT_* names. */
    static Map<String, Object> detail(Group g, Question q, int order, boolean overyear) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("TM_ID", q.id);
        d.put("TMZ_ID", g.id);
        d.put("TM_TG", q.stem);
        d.put("TM_JX", q.analysis);
        d.put("TM_DA", q.answer);
        d.put("TM_RIGHT_XXID", rightOptionId(g, q));
        d.put("TX_MS", txMs(g));
        d.put("TX_ID", g.type);
        d.put("tmz_ms", groupText(g));
        d.put("MENU_ID", g.leaf.id);
        d.put("ORDER", String.valueOf(order));
        if (overyear) {
            d.put("ZT_ID", q.id);
            d.put("ZT_TG", q.stem);
            d.put("ZT_JX", q.analysis);
            d.put("ZT_DA", q.answer);
            d.put("RIGHT_XXID", rightOptionId(g, q));
        }
        d.put("optionsList", options(g, q, overyear));
        return d;
    }

    static List<Map<String, Object>> details(Group g, boolean overyear) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < g.q.size(); i++) list.add(detail(g, g.q.get(i), i + 1, overyear));
        return list;
    }

    static int questionCount(List<Group> groups) {
        int n = 0;
        for (Group g : groups) n += g.q.size();
        return n;
    }

    /** Tree nodes {menu_Id, parent_Id, menu_mc, is_kp, menuList}. */
    static List<Map<String, Object>> tree(List<Node> nodes, String parentId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Node n : nodes) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("menu_Id", n.id);
            m.put("parent_Id", parentId);
            m.put("menu_mc", n.name);
            m.put("is_kp", n.kp);
            m.put("menuList", tree(n.children, n.id));
            list.add(m);
        }
        return list;
    }
}
