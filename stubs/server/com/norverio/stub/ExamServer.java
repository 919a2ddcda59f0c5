// Stand-in for the app's exam server, for tests and the start command.
// Listens on 127.0.0.1:8080; the app reaches it through the JVM proxy setting
// (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=8080, same for https), so requests arrive with
// absolute-form request lines for whatever host the app named, and are routed by path alone.
// Data: stubs/server/catalogue.json plus the images, pages and APK next to it (directory taken
// relative to the working directory, or from -Dexamserver.dir=...).
package com.norverio.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class ExamServer {
    public static final String HOST = "127.0.0.1";
    public static final int PORT = 8080;

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static HttpServer server;
    private static Catalogue catalogue;
    private static Api api;

    private ExamServer() {}

    /** Starts the stand-in once per JVM (later calls do nothing). */
    public static synchronized void start() {
        if (server != null) return;
        File dir = new File(System.getProperty("examserver.dir", "stubs/server"));
        try {
            catalogue = Catalogue.load(dir);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + new File(dir, "catalogue.json").getAbsolutePath()
                    + " (run from the project root or set -Dexamserver.dir)", e);
        }
        api = new Api(catalogue);
        try {
            server = HttpServer.create(new InetSocketAddress(HOST, PORT), 0);
        } catch (BindException e) {
            throw new IllegalStateException(HOST + ":" + PORT + " is already in use", e);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.createContext("/", ExamServer::handle);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    /** Forgets users, memberships, collections, notes, papers, wrong answers, orders and test settings. */
    public static synchronized void reset() {
        if (catalogue != null) api = new Api(catalogue);
    }

    // ---- test-only controls: Java calls, not reachable over HTTP ----

    /** Gives the registered account (or third-party PLATFORM_ID) a one-year membership of zyId. */
    public static synchronized void grantMembership(String account, String zyId) {
        Api.User u = started().userByAccount(account);
        if (u == null) throw new IllegalArgumentException("no such account: " + account);
        api.addMembership(u, zyId, TimeUnit.DAYS.toMillis(365));
    }

    /**
     * The next new user (user_addUser, or a first third-party login) is answered giveright:true
     * and gets a 3-day membership of the given professions (of every profession if none given).
     */
    public static synchronized void grantTrialOnNextRegistration(String... zyIds) {
        started().trialForNextUser = new ArrayList<>(Arrays.asList(zyIds));
    }

    /** What app_getLatestVersionByAppId answers from now on, e.g. ("2.0", "0") or ("2.0", "1") to force. */
    public static synchronized void setLatestVersion(String version, String isForce) {
        started().version = version;
        api.isForce = isForce;
    }

    private static Api started() {
        if (api == null) throw new IllegalStateException("ExamServer.start() first");
        return api;
    }

    // ---- HTTP ----

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> form = form(ex);
            Object answer;
            synchronized (ExamServer.class) {
                Api.Endpoint e = api.routes.get(path);
                answer = e == null ? null : e.call(new Api.Params(form));
            }
            if (answer != null) {
                send(ex, 200, "application/json;charset=UTF-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
                return;
            }
            File file = staticFile(path);
            if (file != null && file.isFile()) send(ex, 200, contentType(file), Files.readAllBytes(file.toPath()));
            else send(ex, 404, "text/plain", new byte[0]);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", new byte[0]);
        } finally {
            ex.close();
        }
    }

    /** Pages, images (/img<src>) and the update APK, as files under the data directory. */
    private static File staticFile(String path) throws IOException {
        File dir = catalogue.dir;
        if (path.equals("/Exam_medicine/phoneAbout_hsall.jsp")) return new File(dir, catalogue.helpPage);
        if (path.equals("/Exam_sys/hsall.html")) return new File(dir, catalogue.privacyPage);
        if (path.equals("/Exam_medicine/" + catalogue.app.App_url)) return new File(dir, catalogue.app.apk);
        if (path.startsWith("/img/")) {
            File img = new File(dir, "img"), f = new File(img, path.substring(5));
            return f.getCanonicalPath().startsWith(img.getCanonicalPath() + File.separator) ? f : null;
        }
        return null;
    }

    private static String contentType(File f) {
        String n = f.getName();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".apk")) return "application/vnd.android.package-archive";
        if (n.endsWith(".html")) return "text/html;charset=UTF-8";
        return "application/octet-stream";
    }

    /** The url-encoded UTF-8 form of the body (and any query string). Keys may be empty. */
    private static Map<String, String> form(HttpExchange ex) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
        }
        String query = ex.getRequestURI().getRawQuery();
        String all = (query == null ? "" : query + "&") + new String(body.toByteArray(), StandardCharsets.UTF_8);
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : all.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return form;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
    }

    /** Start command: runs the stand-in until the process is stopped. */
    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("exam stand-in server on " + HOST + ":" + PORT + ", data in "
                + catalogue.dir.getAbsolutePath());
        new CountDownLatch(1).await();
    }
}
