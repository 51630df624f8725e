/*
 * Stand-in for the course API server (api.example, mapi.example, mapi.app.example) and its file hosts
 * (videodl.example, downloaddl.example, study.example, ...), which these machines cannot reach. It answers the
 * /jj/api/ routes of com.taldero.common.tasks from data.json (tokens, synced time and feedback live in memory)
 * and serves videos, lecture pages, captions, images and web pages. http on port 80, https on 443, loopback only.
 * Run: java -cp <test classes>:<fastjson jar> com.taldero.stubserver.CourseApiServer [data.json] [server.p12]
 */
package com.taldero.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.*;

import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.Predicate;
import java.util.regex.*;
import javax.imageio.ImageIO;
import javax.net.ssl.*;

public class CourseApiServer implements HttpHandler {
    static final int PAGE = 10;
    static final String FILES = "http://videodl.example/cw/", IMG = "http://study.example/img/", WEB = "http://study.example/mobile/cms/";
    // login types 1..6: the user field that param1 names, and the one param2 must match (none for type 6)
    static final String[] ACCOUNT = {null, "username", "idCard", "accountantNo", "username", "username", "idCard"};
    static final String[] SECRET = {null, "password", "realName", "realName", "password", "idCard", null};

    final String dataFile;
    JSONObject data;
    final Map<String, String> tokens = new ConcurrentHashMap<>();
    final List<String> feedback = new CopyOnWriteArrayList<>();
    final byte[] png;

    static class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    CourseApiServer(String dataFile) throws IOException {
        this.dataFile = dataFile;
        reset(dataFile);
        BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 256; i++) img.setRGB(i % 16, i / 16, 0x3a7bd5);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        png = out.toByteArray();
    }

    public static void main(String[] args) throws Exception {
        CourseApiServer handler = new CourseApiServer(args.length > 0 ? args[0] : "stubs/server/data.json");
        // the address that the hosts file (-Djdk.net.hosts.file) gives the API host
        InetAddress lo = InetAddress.getByName("api.example");
        HttpServer http = HttpServer.create(new InetSocketAddress(lo, 80), 0);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(lo, 443), 0);
        char[] pw = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(args.length > 1 ? args[1] : "target/stub/server.p12")) {
            ks.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer s : new HttpServer[] {http, https}) {
            s.createContext("/", handler);
            s.setExecutor(Executors.newCachedThreadPool());
            s.start();
        }
        System.out.println("course API stand-in on " + lo + " ports 80, 443");
    }

    /** Back to the data file's state (or to the file of /reset?data=FILE), with no feedback kept (each test starts from it). */
    synchronized void reset(String file) throws IOException {
        data = JSON.parseObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        tokens.clear();
        feedback.clear();
        for (JSONObject u : list("users")) tokens.put(u.getString("token"), u.getString("userId"));
    }

    @Override
    public void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.equals("/reset")) {
                String q = ex.getRequestURI().getQuery();
                reset(q != null && q.startsWith("data=") ? q.substring(5) : dataFile);
                send(ex, 200, "text/plain", new byte[0]);
                return;
            }
            if (path.equals("/feedback")) { // what userFeedback received, one "userId: text" a line
                send(ex, 200, "text/plain;charset=UTF-8", String.join("\n", feedback).getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (!path.startsWith("/jj/api/")) {
                file(ex, path);
                return;
            }
            Object reply;
            try {
                reply = api(path.substring(8), params(ex));
            } catch (ApiError e) { // read by the tasks as ErrorEnitty
                reply = obj("errcode", e.code, "errmsg", e.getMessage());
            }
            send(ex, 200, "application/json;charset=UTF-8", JSON.toJSONString(reply).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 500, "text/plain", ("" + e).getBytes());
            } catch (IOException ignored) {
            }
        } finally {
            ex.close();
        }
    }

    Object api(String route, Map<String, String> p) {
        String year = p.getOrDefault("year", "");
        Predicate<JSONObject> ofYear = c -> year.isEmpty() || year.equals("0") || year.equals(c.getString("year"));
        switch (route) {
            case "cityList":
                return obj("citys", filter(list("regions"), r -> r.getString("name").contains(p.getOrDefault("searchStr", ""))));
            case "loginPre":
                for (JSONObject u : list("users")) {
                    for (String key : new String[] {"username", "idCard", "accountantNo"}) {
                        // regions with a one-field login (type 6) are logged in at once, the others confirm first
                        if (u.getString(key).equals(p.get("param1"))) return userInfo(u, region(u).getIntValue("loginType") == 6 ? 1 : 0);
                    }
                }
                return obj("userInfo", obj("code", -2));
            case "login": { // code -2: no such account, -1: wrong password, 1: logged in
                int type = Integer.parseInt(p.getOrDefault("loginType", "1"));
                String area = p.getOrDefault("areaId", "");
                if (type < 1 || type > 6) throw new ApiError(1, "登录方式错误");
                for (JSONObject u : list("users")) {
                    if (u.getString(ACCOUNT[type]).equals(p.get("param1")) && (area.isEmpty() || area.equals(u.getString("areaId")))) {
                        if (SECRET[type] != null && !u.getString(SECRET[type]).equals(p.get("param2"))) return obj("userInfo", obj("code", -1));
                        return userInfo(u, 1);
                    }
                }
                return obj("userInfo", obj("code", -2));
            }
            case "defaultHome": {
                JSONObject home = data.getJSONObject("home");
                List<JSONObject> free = list("freeCourses");
                free.sort((a, b) -> b.getIntValue("year") - a.getIntValue("year"));
                return obj("banners", home.get("banners"), "customItems", home.get("customItems"),
                        "freeCourses", courses(free.subList(0, Math.min(Integer.parseInt(p.getOrDefault("size", "4")), free.size())), null),
                        "freeMoreCourse", home.get("freeMoreCourse"), "signInTip", home.get("signInTip"));
            }
            case "userFeedback": {
                String text = p.getOrDefault("content", "").trim();
                if (!text.isEmpty()) feedback.add(p.getOrDefault("userId", "") + ": " + text);
                return obj("result", !text.isEmpty());
            }
            case "freeCourseCategory":
                return obj("courseCategorys", data.get("freeCategories"));
            case "freeCourseList":
                return obj("freeCourses", page(courses(filter(list("freeCourses"), c -> c.getString("type").equals(p.get("courseTypeId"))), null), p));
            case "freeCourseDetail": {
                JSONObject c = find(list("freeCourses"), "courseId", p.get("courseId"));
                String teacher = p.getOrDefault("teacherId", c.getString("teacherId"));
                return obj("courses", page(related(c, ofYear), p), "teacherCourses", page(byTeacher(teacher, c, ofYear), p),
                        "courseWares", coursewares(c, null));
            }
            case "freeCourseDetailLoadTeacher":
                return obj("teacherCourses", page(byTeacher(p.get("teacherId"), find(list("freeCourses"), "courseId", p.get("courseId")), ofYear), p));
            case "freeCourseDetailLoadCousers":
                return obj("courses", page(related(find(list("freeCourses"), "courseId", p.get("courseId")), ofYear), p));
            case "couserWareList":
                return obj("courseWares", coursewares(find(allCourses(), "courseId", p.get("courseId")), null));
            case "teacherCategorys":
                return obj("teacherCategorys", data.get("teacherCategories"));
            case "teacherCategoryList": {
                List<JSONObject> ts = filter(list("teachers"), t -> t.getString("categoryId").equals(p.get("categoryId")));
                for (JSONObject t : ts) t.fluentPut("imgUrl", IMG + t.getString("id") + ".png").put("teacherLogo", IMG + t.getString("id") + "_logo.png");
                return obj("teachers", ts);
            }
            case "tercherDetail":
                return obj("teacherCourses", page(byTeacher(p.get("teacherId"), null, c -> true), p));
            case "userMessageList": {
                String type = p.getOrDefault("type", "");
                List<JSONObject> ms = page(filter(list("messages"), m -> m.getString("userId").equals(p.get("userId"))
                        && (type.isEmpty() || type.equals(m.getString("type")))), p);
                return obj("readedList", filter(ms, m -> m.getBooleanValue("readed")), "unreadList", filter(ms, m -> !m.getBooleanValue("readed")));
            }
            case "userCourseList": case "syncCourseList": case "userCourseDetail": case "userCenter": case "listen_sync":
                return userApi(route, p, year);
            default:
                throw new ApiError(404, "no route " + route);
        }
    }

    /** The routes that take mobile_access_token; a token that is unknown or not the userId's gets errcode -2. */
    Object userApi(String route, Map<String, String> p, String year) {
        String uid = tokens.get(p.getOrDefault("mobile_access_token", ""));
        if (uid == null || !uid.equals(p.getOrDefault("userId", uid))) throw new ApiError(-2, "登录已失效，请重新登录");
        JSONObject u = find(list("users"), "userId", uid);
        List<JSONObject> mine = filter(list("courses"), c -> c.getJSONArray("users").contains(uid) && c.getString("year").equals(year));
        switch (route) {
            case "userCourseList": {
                List<JSONObject> required = filter(mine, c -> !c.getBooleanValue("elective"));
                JSONObject r = obj("courseType", Integer.valueOf(p.getOrDefault("courseType", "0")), "userStudyYearInfo", center(u, year, mine));
                if ("1".equals(p.get("courseType"))) {
                    r.put("requiredCourse", courses(required, u));
                    r.put("electiveCourses", courses(filter(mine, c -> c.getBooleanValue("elective")), u));
                } else {
                    r.put("courses", courses(mine, u));
                }
                // 0 opens the elective page once every required course is done
                return r.fluentPut("defaultCourseType", filter(courses(required, u), c -> c.getIntValue("status") != 3).isEmpty() ? 0 : 1);
            }
            case "syncCourseList":
                return obj("courses", courses(mine, u));
            case "userCourseDetail":
                return obj("courseWares", coursewares(find(mine, "courseId", p.get("courseId")), u), "courseYear", year);
            case "userCenter":
                return obj("userStudyYearInfo", center(u, year, mine));
            default: // listen_sync: adds the uploaded seconds of the user's coursewares
                if (!md5(uid + "SIGN_SALT_PLACEHOLDER").equalsIgnoreCase(p.get("sign"))) throw new ApiError(2, "签名错误");
                for (Object log : JSON.parseObject(p.get("listenStr")).getJSONArray("logs")) {
                    JSONObject l = (JSONObject) log;
                    for (JSONObject cw : l.getJSONArray("cws").toJavaList(JSONObject.class)) {
                        String id = cw.getString("id");
                        for (JSONObject c : filter(list("courses"), c -> c.getJSONArray("users").contains(uid)
                                && c.getString("year").equals(l.getString("year")) && !filter(cws(c), w -> w.getString("id").equals(id)).isEmpty())) {
                            listened(u).put(id, listened(u).getLongValue(id) + (long) cw.getDoubleValue("listenedSecond"));
                            u.fluentPut("last_" + c.getString("courseId"), id).put("lastCourse", c.getString("courseId"));
                        }
                    }
                }
                return obj("resultCode", 1);
        }
    }

    JSONObject userInfo(JSONObject u, int code) {
        JSONObject o = pick(u, "userId", "username", "idCard", "accountantNo", "realName", "sex", "areaId", "lessonCountType");
        String id = u.getString("idCard");
        o.fluentPut("idCardShort", id.substring(0, 4) + "**********" + id.substring(id.length() - 4))
                .fluentPut("headPortraitUrl", IMG + u.getString("userId") + ".png").fluentPut("areaName", region(u).getString("name"))
                .fluentPut("loginType", region(u).getIntValue("loginType")).fluentPut("signInTip", data.getJSONObject("home").get("signInTip"));
        for (String page : new String[] {"notice", "attention", "exam"}) o.put(page + "Url", WEB + page);
        List<JSONObject> years = new ArrayList<>();
        for (JSONObject y : u.getJSONArray("years").toJavaList(JSONObject.class)) years.add(pick(y, "year", "showElective", "studyState", "needDoneWhenNext"));
        JSONObject r = obj("userInfo", o.fluentPut("yearInfos", years).fluentPut("code", code));
        if (code == 1) {
            String token = UUID.randomUUID().toString();
            tokens.put(token, u.getString("userId"));
            r.put("mobile_access_token", token);
        }
        return r;
    }

    /** The user's study year: credits chosen and earned (required, elective), minutes studied and still needed. */
    JSONObject center(JSONObject u, String year, List<JSONObject> mine) {
        JSONObject y = find(u.getJSONArray("years").toJavaList(JSONObject.class), "year", year);
        double[] select = new double[2], done = new double[2];
        long seconds = 0;
        for (JSONObject c : mine) {
            int e = c.getBooleanValue("elective") ? 1 : 0;
            select[e] += c.getDoubleValue("credit");
            if (courses(Collections.singletonList(c), u).get(0).getIntValue("status") == 3) done[e] += c.getDoubleValue("credit");
            for (JSONObject w : cws(c)) seconds += listened(u).getLongValue(w.getString("id"));
        }
        double required = y.getDoubleValue("requireCredit"), elective = y.getDoubleValue("electiveRequireCredit"), minutes = seconds / 60.0;
        List<JSONObject> last = filter(mine, c -> c.getString("courseId").equals(u.getString("lastCourse")));
        return pick(y, "year", "exam", "closeCourseDays").fluentPut("requireCredit", required + elective)
                .fluentPut("selectCredit", select[0] + select[1]).fluentPut("studyCredit", done[0] + done[1])
                .fluentPut("requiredCourseRequireCredit", required).fluentPut("requiredCourseSelectCredit", select[0])
                .fluentPut("requiredCourseStudyCredit", done[0]).fluentPut("electiveCourseRequireCredit", elective)
                .fluentPut("electiveCourseSelectCredit", select[1]).fluentPut("electiveCourseStudyCredit", done[1])
                .fluentPut("studyMinutes", minutes).fluentPut("needStudyMinutes", Math.max(0, y.getDoubleValue("needMinutes") - minutes))
                .fluentPut("totalCourseCount", mine.size())
                .fluentPut("course", mine.isEmpty() ? null : courses(last.isEmpty() ? mine.subList(0, 1) : last, u).get(0));
    }

    /** Course beans; for a user with listened time, status (1 new, 2 begun, 3 done) and last courseware. */
    List<JSONObject> courses(List<JSONObject> cs, JSONObject u) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : cs) {
            JSONObject o = pick(c, "courseId", "courseName", "courseIntroduction", "teacherId", "year", "timeLength")
                    .fluentPut("teacherName", find(list("teachers"), "id", c.getString("teacherId")).get("name"))
                    .fluentPut("imgUrl", IMG + c.getString("courseId") + ".png");
            if (u != null) {
                long length = 0, heard = 0;
                for (JSONObject w : cws(c)) {
                    long s = seconds(w.getString("timeLength"));
                    length += s;
                    heard += Math.min(s, listened(u).getLongValue(w.getString("id")));
                }
                o.fluentPut("timeLength", hms(length)).fluentPut("alreadyLinstenTimeLength", hms(heard))
                        .fluentPut("status", heard >= length ? 3 : heard > 0 ? 2 : 1).put("lastCoursewareId", u.get("last_" + c.getString("courseId")));
            }
            out.add(o);
        }
        return out;
    }

    /** Courseware beans with their file URLs; for a user with listened seconds and the in-video questions. */
    List<JSONObject> coursewares(JSONObject c, JSONObject u) {
        List<JSONObject> out = new ArrayList<>();
        String cid = c.getString("courseId");
        for (JSONObject w : cws(c)) {
            String id = w.getString("id");
            JSONObject o = pick(w, "id", "title", "timeLength").fluentPut("memo", w.get("title")).fluentPut("orderNo", out.size() + 1)
                    .fluentPut("courseId", cid).fluentPut("curriculumId", cid).fluentPut("mobileVideo", FILES + id + "/video.mp4")
                    .fluentPut("mobileNotes", FILES + id + "/lecture.html");
            if (u != null) {
                List<JSONObject> dtos = new ArrayList<>();
                JSONArray qs = w.containsKey("questions") ? w.getJSONArray("questions") : new JSONArray();
                for (int j = 0; j < qs.size(); j++) {
                    dtos.add(obj("verifyCode", id + "-" + j, "verifySecond", qs.getJSONObject(j).getIntValue("verifySecond"), "question",
                            obj("id", id + "-q" + j, "examId", "exam-" + cid, "bigSubject", "1", "smallSubject", "" + (j + 1), "choiceType", 1,
                                    "realAnswer", qs.getJSONObject(j).get("realAnswer"), "scoreValue", 1, "status", 0)));
                }
                o.fluentPut("listenLength", listened(u).getLongValue(id)).put("dtos", dtos);
            }
            out.add(o);
        }
        return out;
    }

    /** Free courses of the course's category other than itself. */
    List<JSONObject> related(JSONObject c, Predicate<JSONObject> ofYear) {
        return courses(filter(list("freeCourses"), f -> f.getString("type").equals(c.getString("type")) && f != c && ofYear.test(f)), null);
    }

    List<JSONObject> byTeacher(String teacher, JSONObject except, Predicate<JSONObject> ofYear) {
        return courses(filter(list("freeCourses"), f -> f.getString("teacherId").equals(teacher) && f != except && ofYear.test(f)), null);
    }

    JSONObject region(JSONObject u) {
        return find(list("regions"), "id", u.getString("areaId"));
    }

    static JSONObject listened(JSONObject u) {
        if (!u.containsKey("listened")) u.put("listened", new JSONObject());
        return u.getJSONObject("listened");
    }

    static List<JSONObject> cws(JSONObject c) {
        return c.containsKey("cws") ? c.getJSONArray("cws").toJavaList(JSONObject.class) : new ArrayList<>();
    }

    List<JSONObject> allCourses() {
        List<JSONObject> all = list("courses");
        all.addAll(list("freeCourses"));
        return all;
    }

    /** The live objects of a data array (changes to them stay in the data). */
    List<JSONObject> list(String key) {
        return data.getJSONArray(key).toJavaList(JSONObject.class);
    }

    static List<JSONObject> page(List<JSONObject> all, Map<String, String> p) {
        int start = Integer.parseInt(p.getOrDefault("startIndex", "0").isEmpty() ? "0" : p.getOrDefault("startIndex", "0"));
        return new ArrayList<>(all.subList(Math.min(start, all.size()), Math.min(start + PAGE, all.size())));
    }

    static List<JSONObject> filter(List<JSONObject> in, Predicate<JSONObject> keep) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : in) if (keep.test(o)) out.add(o);
        return out;
    }

    static JSONObject find(List<JSONObject> in, String key, String value) {
        for (JSONObject o : in) if (o.getString(key).equals(value)) return o;
        throw new ApiError(1, "未找到 " + key + "=" + value);
    }

    static JSONObject pick(JSONObject src, String... keys) {
        JSONObject o = new JSONObject(true);
        for (String k : keys) if (src.containsKey(k)) o.put(k, src.get(k));
        return o;
    }

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    static long seconds(String hms) {
        String[] t = hms.split(":");
        return Long.parseLong(t[0]) * 3600 + Long.parseLong(t[1]) * 60 + Long.parseLong(t[2]);
    }

    static String hms(long s) {
        return String.format("%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }

    static String md5(String s) {
        try {
            return String.format("%032x", new java.math.BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static Map<String, String> params(HttpExchange ex) throws IOException {
        String q = ex.getRequestURI().getRawQuery();
        Map<String, String> p = new HashMap<>();
        for (String part : (q + "&" + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) p.put(URLDecoder.decode(part.substring(0, eq), "UTF-8"), URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
        }
        return p;
    }

    /** Files: /cw/<courseware id>/(video.mp4|caption.lrc|lecture.html|lecture.css|lecture.js|fig.png), /img/*.png, /mobile/cms/*. */
    void file(HttpExchange ex, String path) throws IOException {
        Matcher m = Pattern.compile("/cw/([^/]+)/(.+)").matcher(path);
        String id = m.matches() && !filter(allCourses(), c -> !filter(cws(c), w -> w.getString("id").equals(m.group(1))).isEmpty()).isEmpty()
                ? m.group(1) : null;
        String name = id == null ? path : m.group(2);
        if ("video.mp4".equals(name)) {
            video(ex, id);
        } else if ("lecture.html".equals(name)) {
            page(ex, "讲义 " + id, "<link rel=\"stylesheet\" href=\"lecture.css\"><script src=\"lecture.js\"></script><script>lectureReady();</script>", "<img src=\"fig.png\">");
        } else if ("lecture.css".equals(name)) {
            send(ex, 200, "text/css", "body{font-family:sans-serif;color:#222}h1{color:#2a6}".getBytes());
        } else if ("lecture.js".equals(name)) {
            send(ex, 200, "application/javascript", "function lectureReady(){return true;}".getBytes());
        } else if ("fig.png".equals(name) || name.startsWith("/img/") && name.endsWith(".png")) {
            send(ex, 200, "image/png", png);
        } else if ("caption.lrc".equals(name)) { // a lesson's caption, next to its video; lines "begin end text" as mobile.media.utils.CaptionUtil reads them
            send(ex, 200, "text/plain;charset=UTF-8", "00:00:00:000 00:00:05:000 欢迎学习本课程\r\n00:00:05:000 00:00:10:000 请认真听讲"
                    .getBytes(StandardCharsets.UTF_8));
        } else if (name.startsWith("/mobile/cms/")) {
            StringBuilder body = new StringBuilder();
            if (name.endsWith("/areas")) for (JSONObject r : list("regions")) body.append("<p>").append(r.getString("name")).append("继续教育</p>");
            page(ex, name.substring(12), "", body.toString());
        } else {
            send(ex, 404, "text/plain", ("not found: " + path).getBytes());
        }
    }

    void page(HttpExchange ex, String title, String head, String body) throws IOException {
        send(ex, 200, "text/html;charset=UTF-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title>" + head
                + "</head><body><h1>" + title + "</h1>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    /** 4 KB of placeholder bytes per courseware; "Range: bytes=a-[b]" gets 206 with Content-Range. */
    void video(HttpExchange ex, String id) throws IOException {
        byte[] v = Arrays.copyOf(("placeholder video " + id + "\n").getBytes(), 4096);
        Matcher r = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher("" + ex.getRequestHeaders().getFirst("Range"));
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (!r.find()) {
            send(ex, 200, "video/mp4", v);
            return;
        }
        int from = Math.min(Integer.parseInt(r.group(1)), v.length), to = r.group(2).isEmpty() ? v.length - 1 : Math.min(Integer.parseInt(r.group(2)), v.length - 1);
        ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + v.length);
        send(ex, 206, "video/mp4", Arrays.copyOfRange(v, from, Math.max(from, to + 1)));
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
