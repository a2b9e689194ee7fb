// Stand-in for the service's backend: an in-process HTTP server on 127.0.0.1 that answers the app's calls from records seeded by seed.json.
package com.obdavex.app.wqhouse.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

/**
 * The service's backend, in process: each POST /api/&lt;ApiClient method&gt; is answered by one handler
 * from the form fields and the in-memory records; GET/HEAD /files/&lt;name&gt; serves made-up bytes
 * with Range support; /refuse/&lt;status&gt; answers that HTTP status.
 */
public class BackendServer {

    /** A call as the server received it. */
    public static class Call {
        public final String path;
        public final Map<String, String> fields;

        Call(String path, Map<String, String> fields) {
            this.path = path;
            this.fields = fields;
        }

        @Override
        public String toString() {
            return path + " " + fields;
        }
    }

    /** An answer with a code other than "0". */
    static class ApiError extends RuntimeException {
        final String code;

        ApiError(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    interface Handler {
        Object handle(Req r);
    }

    /** The fields of one call, with the logged-in user behind its token. */
    class Req {
        final Map<String, String> fields;

        Req(Map<String, String> fields) {
            this.fields = fields;
        }

        String opt(String name, String def) {
            String v = fields.get(name);
            return v == null || v.isEmpty() ? def : v;
        }

        String need(String name) {
            String v = fields.get(name);
            if (v == null || v.isEmpty()) {
                throw new ApiError("1001", "缺少参数 " + name);
            }
            return v;
        }

        int num(String name, int def) {
            try {
                return Integer.parseInt(opt(name, String.valueOf(def)));
            } catch (NumberFormatException e) {
                throw new ApiError("1001", "参数错误 " + name);
            }
        }

        JSONObject user() {
            String token = fields.get("token");
            JSONObject u = token == null ? null : first("users", x -> token.equals(x.getString("id")));
            if (u == null) {
                throw new ApiError("1002", "请先登录");
            }
            return u;
        }

        String uid() {
            return user().getString("id");
        }
    }

    public static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /** Last-Modified of every served file: files are made from their names, so they never change. */
    private static final long FILE_TIME = 1583798400000L;

    private static volatile boolean paid;

    /** Payment answers unpaid unless a test sets this. */
    public static void setPaid(boolean value) {
        paid = value;
    }

    /** What the payment channel stand-in answers: paid only while a test has set it. */
    public static boolean isPaid() {
        return paid;
    }

    private final Map<String, Handler> api = new HashMap<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final List<Call> calls = new CopyOnWriteArrayList<>();
    private final Random random = new Random();
    private JSONObject db;
    private HttpServer http;
    private ExecutorService executor;
    private int port;
    private int nextId = 1000;

    public BackendServer() {
        routes();
    }

    /** Loads the seed records and listens on a free port of 127.0.0.1; returns the port. */
    public synchronized int start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        port = http.getAddress().getPort();
        db = JSON.parseObject(seed().replace("{base}", baseUrl()));
        executor = Executors.newCachedThreadPool();
        http.setExecutor(executor);
        http.createContext("/", this::exchange);
        http.start();
        System.out.println("BackendServer listening on " + baseUrl());
        return port;
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
            http = null;
        }
    }

    public int getPort() {
        return port;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port;
    }

    /** The SMS code last made for this phone, or null. */
    public String codeFor(String phone) {
        return codes.get(phone);
    }

    /** The calls received so far, oldest first. */
    public List<Call> calls() {
        return new ArrayList<>(calls);
    }

    /** The records of one kind (e.g. "users", "orders"), as they are now. */
    public synchronized JSONArray records(String kind) {
        return db.getJSONArray(kind);
    }

    private String seed() throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("seed.json")) {
            if (in == null) {
                throw new IOException("seed.json is not on the class path");
            }
            String text = new String(readAll(in), StandardCharsets.UTF_8);
            // "now+15m" / "now-2d" in the seed become times relative to the start, so countdowns run.
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"now([+-]\\d+)([mhd])\"").matcher(text);
            StringBuffer out = new StringBuffer();
            while (m.find()) {
                long unit = "m".equals(m.group(2)) ? 60000L : "h".equals(m.group(2)) ? 3600000L : 86400000L;
                m.appendReplacement(out, "\"" + time(System.currentTimeMillis() + Long.parseLong(m.group(1)) * unit) + "\"");
            }
            m.appendTail(out);
            return out.toString();
        }
    }

    // ---- HTTP ----

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/api/") && "POST".equals(ex.getRequestMethod())) {
                String form = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
                send(ex, 200, "application/json;charset=utf-8", answer(path.substring(5), parseForm(form)).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/files/")) {
                serveFile(ex, path.substring(7), parseForm(ex.getRequestURI().getRawQuery()));
            } else if (path.startsWith("/refuse/")) {
                send(ex, Integer.parseInt(path.substring(8)), "text/plain", "refused".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException | RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** The JSON answer of one API call. */
    String answer(String name, Map<String, String> fields) {
        calls.add(new Call(name, Collections.unmodifiableMap(fields)));
        JSONObject res = new JSONObject(true);
        try {
            Handler h = api.get(name);
            if (h == null) {
                throw new ApiError("404", "接口不存在: " + name);
            }
            Object data;
            synchronized (this) {
                data = h.handle(new Req(fields));
            }
            res.put("code", "0");
            res.put("msg", "");
            res.put("data", data);
        } catch (ApiError e) {
            res.put("code", e.code);
            res.put("msg", e.getMessage());
        } catch (RuntimeException e) {
            res.put("code", "500");
            res.put("msg", "服务器错误: " + e.getMessage());
        }
        return res.toJSONString();
    }

    private void serveFile(HttpExchange ex, String name, Map<String, String> query) throws IOException {
        byte[] body = fileBytes(name, Integer.parseInt(query.getOrDefault("size", "200000")));
        int delay = Integer.parseInt(query.getOrDefault("delay", "0"));
        SimpleDateFormat httpDate = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        httpDate.setTimeZone(TimeZone.getTimeZone("GMT"));
        ex.getResponseHeaders().set("Last-Modified", httpDate.format(new Date(FILE_TIME)));
        ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + name + "\"");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        int from = 0;
        int to = body.length - 1;
        int status = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            String[] p = range.substring(6).split("-", -1);
            from = p[0].isEmpty() ? body.length - Integer.parseInt(p[1]) : Integer.parseInt(p[0]);
            if (!p[0].isEmpty() && !p[1].isEmpty()) {
                to = Math.min(to, Integer.parseInt(p[1]));
            }
            if (from < 0 || from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + body.length);
                send(ex, 416, "text/plain", new byte[0]);
                return;
            }
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
        }
        ex.getResponseHeaders().set("Content-Type", name.endsWith(".pdf") ? "application/pdf" : "application/octet-stream");
        int length = to - from + 1;
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(length));
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, length);
        try (OutputStream out = ex.getResponseBody()) {
            for (int i = from; i <= to; i += 8192) {
                out.write(body, i, Math.min(8192, to + 1 - i));
                out.flush();
                if (delay > 0) {
                    Thread.sleep(delay);
                }
            }
        } catch (InterruptedException | IOException e) {
            // the client went away (a paused or cancelled download)
        }
    }

    /** The bytes of a file, made from its name: a small PDF for *.pdf, else a pattern of the given size. */
    static byte[] fileBytes(String name, int size) {
        if (name.endsWith(".pdf")) {
            StringBuilder pdf = new StringBuilder("%PDF-1.4\n% ").append(name).append('\n');
            while (pdf.length() < size) {
                pdf.append("% contract text line ").append(pdf.length()).append('\n');
            }
            return pdf.append("%%EOF\n").toString().getBytes(StandardCharsets.US_ASCII);
        }
        byte[] b = new byte[size];
        int seed = name.hashCode();
        for (int i = 0; i < size; i++) {
            b[i] = (byte) (seed + i * 31);
        }
        return b;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    static Map<String, String> parseForm(String form) throws IOException {
        Map<String, String> fields = new LinkedHashMap<>();
        if (form == null || form.isEmpty()) {
            return fields;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            fields.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return fields;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    // ---- record helpers ----

    JSONArray all(String kind) {
        JSONArray a = db.getJSONArray(kind);
        if (a == null) {
            db.put(kind, a = new JSONArray());
        }
        return a;
    }

    List<JSONObject> where(String kind, Predicate<JSONObject> p) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < all(kind).size(); i++) {
            JSONObject o = all(kind).getJSONObject(i);
            if (p.test(o)) {
                out.add(o);
            }
        }
        return out;
    }

    JSONObject first(String kind, Predicate<JSONObject> p) {
        List<JSONObject> found = where(kind, p);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The record of this kind whose key field equals value; an unknown one is an error. */
    JSONObject find(String kind, String key, String value) {
        JSONObject o = first(kind, x -> value.equals(x.getString(key)));
        if (o == null) {
            throw new ApiError("1004", "记录不存在");
        }
        return o;
    }

    JSONObject byId(String kind, String id) {
        return find(kind, "id", id);
    }

    /** The records of one user (field user_id). */
    List<JSONObject> mine(String kind, Req r) {
        String uid = r.uid();
        return where(kind, x -> uid.equals(x.getString("user_id")));
    }

    /** One page of a list, by the fields page (from 1) and size (or pageSize where a call sends one). */
    static <T> List<T> page(List<T> list, Req r) {
        int page = Math.max(1, r.num("page", 1));
        int size = Math.max(1, r.num("pageSize", r.num("size", 10)));
        int from = Math.min(list.size(), (page - 1) * size);
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    JSONObject insert(String kind, JSONObject o) {
        o.put("id", String.valueOf(nextId++));
        all(kind).add(o);
        return o;
    }

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    /** A copy without the fields a client never sees. */
    static JSONObject view(JSONObject o, String... hidden) {
        JSONObject c = (JSONObject) o.clone();
        for (String h : hidden) {
            c.remove(h);
        }
        return c;
    }

    static String time(long millis) {
        return new SimpleDateFormat(TIME_FORMAT, Locale.CHINA).format(new Date(millis));
    }

    static String sign(String text) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(d);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- handlers ----

    private void routes() {
        // log in
        api.put("login", this::passwordLogin);
        api.put("passwordLogin", this::passwordLogin);
        api.put("requestLoginCode", this::makeCode);
        api.put("requestPhoneCode", this::makeCode);
        api.put("checkPhoneCode", r -> {
            checkCode(r.user().getString("phone"), r.need("code"));
            return null;
        });
        api.put("loginByCode", this::loginByCode);
        api.put("requestGrantToken", r -> obj("grant_token", sign("grant:" + r.uid() + ":" + System.nanoTime())));
        // the user
        api.put("updateUserName", r -> {
            r.user().put("name", r.need("name"));
            r.user().put("pic", r.opt("pic", r.user().getString("pic")));
            return null;
        });
        api.put("updateOaCode", r -> {
            r.user().put("oa_code", r.need("oaCode"));
            return null;
        });
        api.put("getContractMsg", r -> r.user().getJSONObject("contract"));
        api.put("postUserOperateActions", r -> {
            all("user_actions").addAll(JSON.parseArray(r.need("json")));
            return null;
        });
        api.put("getInviteRegisterInfo", r -> {
            JSONObject u = r.user();
            String url = baseUrl() + "/h5/invite?inviter=" + u.getString("id");
            return obj("share_title", u.getString("name") + "邀请您加入经纪人", "share_content", "注册成为经纪人，推荐客户赚佣金",
                    "share_sms_content", u.getString("name") + "邀请您注册经纪人：" + url, "share_url", url, "share_longurl", url + "&long=1");
        });
        api.put("getMyExamUrl", r -> obj("url", r.user().getIntValue("is_broker") == 1 ? baseUrl() + "/h5/exam?user_id=" + r.uid() : ""));
        api.put("createShareWordCommand", r -> {
            // the word stands between two ₤ in the copied text
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("₤([^₤]+)₤").matcher(r.need("command"));
            if (!m.find()) {
                throw new ApiError("1006", "口令无效");
            }
            return find("share_words", "word", m.group(1));
        });
        api.put("getOverseasCountryName", r -> {
            String name = r.need("countryName");
            JSONObject c = first("countries", x -> name.equalsIgnoreCase(x.getString("name")) || name.equals(x.getString("title")));
            if (c == null) {
                throw new ApiError("1004", "暂不支持该国家: " + name);
            }
            return view(c, "name");
        });
        // wallet and real name
        api.put("getNewWalletState", r -> wallet(r));
        api.put("getNewWalletUrl", r -> baseUrl() + "/h5/wallet/open?user_id=" + r.uid());
        api.put("getWalletStatus", r -> obj("wallet_code", wallet(r).getIntValue("wallet_code"), "first_bind_card", wallet(r).getBooleanValue("first_bind_card")));
        api.put("getWxWalletIdentity", r -> obj("name", wallet(r).getString("real_name"), "id_card_no", wallet(r).getString("id_card_no")));
        api.put("getUserRealDetail", r -> obj("real", obj("name", wallet(r).getString("real_name"), "id_no", wallet(r).getString("id_card_no"))));
        api.put("submitRealName", r -> {
            String idNum = r.need("idNum");
            if (!idNum.matches("\\d{17}[\\dXx]")) {
                throw new ApiError("1006", "身份证号码格式错误");
            }
            JSONObject w = wallet(r);
            w.put("real_name", r.need("name"));
            w.put("id_card_no", idNum);
            w.put("realname_status", 1);
            return null;
        });
        // broker dashboard
        api.put("getInvitedDataCount", r -> {
            List<JSONObject> invited = mine("invitations", r);
            int open = 0;
            for (JSONObject i : invited) {
                open += i.getString("open_wallet_time").isEmpty() ? 0 : 1;
            }
            return obj("open_wallet_num", open, "no_open_wallet_num", invited.size() - open);
        });
        api.put("getInvitedDataList", r -> {
            String type = r.need("type");
            List<JSONObject> list = mine("invitations", r);
            list.removeIf(x -> !type.equals(x.getString("type")));
            return obj("list", page(list, r));
        });
        api.put("getMingYuanToken", r -> obj("access_token", mingYuanToken(r.uid())));
        api.put("isMineAgentRegister", r -> {
            String phone = r.need("phone");
            String accessToken = r.need("mingYuanToken");
            if (first("users", x -> accessToken.equals(mingYuanToken(x.getString("id")))) == null) {
                throw new ApiError("1010", "授权已失效");
            }
            JSONObject b = first("brokers", x -> phone.equals(x.getString("broker_tel")));
            if (b == null) {
                throw new ApiError("1004", "该手机号未注册经纪人");
            }
            return b;
        });
        api.put("getMyDealDetail", r -> find("deals", "user_id", r.uid()));
        api.put("getMyClients", r -> {
            String broker = r.need("brokerId");
            return obj("items", page(where("clients", x -> broker.equals(x.getString("broker_id"))), r));
        });
        // agent verifications and promotions
        api.put("getMyVerifyCardList", r -> verifyCounts(r).fluentPut("cardlist", page(mine("cards", r), r)));
        api.put("getMyVerifyOrderList", r -> verifyCounts(r).fluentPut("orderlist", page(verifiedOrders(r), r)));
        api.put("getMyVerifyCrowdFundingList", r -> verifyCounts(r).fluentPut("orderLists", page(mine("crowdfundings", r), r)));
        api.put("fetchSignUsers", r -> {
            String id = byId("promotions", r.need("promotionId")).getString("id");
            return page(where("sign_users", x -> id.equals(x.getString("promotion_id"))), r);
        });
        // houses and orders
        api.put("getHouseDetail", r -> house(r.need("houseId")));
        api.put("getPreBuildDetail", r -> {
            JSONObject b = byId("buildings", r.need("preBuildId"));
            if (!b.getBooleanValue("is_pre")) {
                throw new ApiError("1004", "记录不存在");
            }
            return b;
        });
        api.put("getActivityBannerInfo", r -> byId("city_activities", r.need("activityId")));
        api.put("checkOrderLegal", r -> {
            checkLegal(r, house(r.need("houseId")));
            return null;
        });
        api.put("getOrderLegal", r -> obj("order_legal", "<p>《" + house(r.need("houseId")).getString("title") + "诚意金协议》</p><p>诚意金可在开盘前申请退还。</p>"));
        api.put("createOrder", this::createOrder);
        api.put("payOrder", r -> pay(myOrder(r, r.need("orderId")), "AliPay"));
        api.put("createPayOrder", r -> pay(myOrder(r, r.need("orderId")), r.need("payChannel")));
        api.put("getOrderDetail", r -> myOrder(r, r.need("orderId")));
        api.put("getMyOrderList", r -> {
            List<JSONObject> list = mine("orders", r);
            Collections.reverse(list);
            return obj("total", list.size(), "list", page(list, r));
        });
        api.put("getAgentList", r -> {
            String type = r.need("houseTypeId");
            List<JSONObject> list = where("consultants", x -> type.equals(x.getString("house_type_id")));
            return obj("list", page(list, r), "total_size", list.size());
        });
        // home
        api.put("getAds", r -> where("ads", x -> "popup".equals(x.getString("position"))));
        api.put("checkNewAwardList", r -> mine("awards", r));
        api.put("getXiBao", r -> obj("list", all("xibao")));
        api.put("getHomePageArea", r -> homeArea(r.need("cityId")));
        api.put("getHomePreBuildList", r -> page(buildings(r.need("cityId"), true), r));
        api.put("getHomeBuildList", r -> page(buildings(r.need("cityId"), false), r));
        api.put("getSurroundingBuildList", r -> obj("list", page(buildings(r.need("cityId"), false), r)));
        api.put("getCommonConfigByGroup", r -> all("configs"));
        api.put("getCityActivities", r -> {
            String city = r.need("cityId");
            String type = r.need("type");
            List<JSONObject> list = where("city_activities", x -> city.equals(x.getString("city_id")) && type.equals(x.getString("type")));
            return obj("list", page(list, r), "total", list.size());
        });
        api.put("getOverseasActUrl", r -> obj("url", baseUrl() + "/h5/overseas"));
        // live rooms
        api.put("getLiveActList", r -> obj("list", page(mine("live_acts", r), r)));
        api.put("getTIMUserSig", r -> obj("userSign", sign("tim:" + r.need("userId") + ":" + r.need("userName"))));
    }

    private Object passwordLogin(Req r) {
        String name = r.need("userName");
        String password = r.need("password");
        JSONObject u = first("users", x -> name.equals(x.getString("user_name")) || name.equals(x.getString("phone")));
        if (u == null || !password.equals(u.getString("password"))) {
            throw new ApiError("1003", "用户名或密码错误");
        }
        return view(u, "password", "user_name", "contract");
    }

    private Object makeCode(Req r) {
        String phone = r.need("phone");
        if (!phone.matches("1\\d{10}")) {
            throw new ApiError("1005", "手机号码格式错误");
        }
        String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        codes.put(phone, code);
        System.out.println("BackendServer SMS code for " + phone + " (type " + r.opt("type", "") + "): " + code);
        return obj("url", "");
    }

    private void checkCode(String phone, String code) {
        if (phone == null || !code.equals(codes.get(phone))) {
            throw new ApiError("1005", "验证码错误");
        }
    }

    /** SMS login; an unknown phone is registered as a new plain user. */
    private Object loginByCode(Req r) {
        String phone = r.need("phone");
        checkCode(phone, r.need("code"));
        codes.remove(phone);
        JSONObject u = first("users", x -> phone.equals(x.getString("phone")));
        if (u == null) {
            u = insert("users", obj("name", phone.substring(0, 3) + "****" + phone.substring(7), "pic", "", "phone", phone,
                    "user_name", phone, "password", "", "agency_id", "0", "oa_code", "", "channel_source", r.opt("channelSource", ""),
                    "register_type", r.opt("registerType", ""), "contract", obj("contract_status", 5)));
        }
        return view(u, "password", "user_name", "contract");
    }

    private JSONObject wallet(Req r) {
        return find("wallets", "user_id", r.uid());
    }

    private String mingYuanToken(String uid) {
        return sign("mingyuan:" + uid);
    }

    private JSONObject verifyCounts(Req r) {
        return obj("cardtotal", mine("cards", r).size(), "ordertotal", verifiedOrders(r).size(), "acttotal", mine("crowdfundings", r).size());
    }

    /** Earnest-money orders checked by this agent. */
    private List<JSONObject> verifiedOrders(Req r) {
        String uid = r.uid();
        return where("orders", x -> uid.equals(x.getString("agent_id")));
    }

    private JSONObject house(String id) {
        return byId("houses", id);
    }

    private JSONObject myOrder(Req r, String id) {
        JSONObject o = byId("orders", id);
        if (!r.uid().equals(o.getString("user_id")) && !r.uid().equals(o.getString("agent_id"))) {
            throw new ApiError("1004", "记录不存在");
        }
        return o;
    }

    /** An order needs a house on sale that the user has not booked yet. */
    private void checkLegal(Req r, JSONObject h) {
        if (!"1".equals(h.getString("status"))) {
            throw new ApiError("1007", "该房源暂未开售");
        }
        String uid = r.uid();
        if (first("orders", x -> uid.equals(x.getString("user_id")) && h.getString("id").equals(x.getJSONObject("house").getString("id"))
                && !"3".equals(x.getString("status"))) != null) {
            throw new ApiError("1008", "您已预订该房源，请勿重复下单");
        }
    }

    private Object createOrder(Req r) {
        JSONObject u = r.user();
        JSONObject h = house(r.need("houseId"));
        checkLegal(r, h);
        long now = System.currentTimeMillis();
        JSONObject type = h.getJSONObject("house_type");
        JSONObject o = insert("orders", obj("user_id", u.getString("id"), "agent_id", "", "status", "2", "is_rob", "0",
                "amount", type.getString("earnest_money"), "create_time", time(now), "end_time", time(now + 15 * 60000L),
                "name", r.need("realname"), "mobile", r.need("phone"), "credential_type", r.need("idType"),
                "credential_id", r.need("realno"), "attend_activity", r.opt("remark", ""), "title_tips", "请在15分钟内完成支付",
                "refund_status", "0", "refund_type", "0",
                "house", obj("id", h.getString("id"), "building_id", h.getString("building_id"), "building_name", h.getString("building_name"),
                        "mainPicUrl", h.getJSONArray("pics").getJSONObject(0).getString("url"), "houseTilte", h.getString("title"),
                        "total_price", h.getString("total_price"), "money_type", h.getString("money_type"), "area", h.getString("area"),
                        "average_price", h.getString("average_price"), "property_cate", h.getIntValue("property_cate"), "house_type", type),
                "schedule", new JSONArray().fluentAdd(obj("title", "提交订单", "time", time(now)))));
        String id = o.getString("id");
        o.put("pay_no", "P" + now + id);
        o.put("legal_contract", baseUrl() + "/files/contract-" + id + ".pdf");
        o.put("share_title", h.getString("building_name") + "诚意金订单");
        o.put("share_content", h.getString("title"));
        o.put("share_wxtimeline_title", h.getString("building_name") + " " + h.getString("title"));
        o.put("share_sms_content", "我在" + h.getString("building_name") + "预订了房源");
        o.put("share_url", baseUrl() + "/h5/order?id=" + id);
        o.put("share_longurl", baseUrl() + "/h5/order?id=" + id + "&long=1");
        return pay(o, "AliPay");
    }

    /**
     * The payment charge of an order (status 2: to pay within 15 minutes); it is marked paid
     * (status 1, then 24 hours for the deal) only while a test has set the switch.
     */
    private Object pay(JSONObject order, String channel) {
        if (!"2".equals(order.getString("status"))) {
            throw new ApiError("1009", "订单状态不可支付");
        }
        if (paid) {
            order.put("status", "1");
            order.put("title_tips", "已支付诚意金，请在24小时内完成交易");
            order.put("end_time", time(System.currentTimeMillis() + 24 * 3600000L));
            order.getJSONArray("schedule").add(obj("title", "支付成功", "time", time(System.currentTimeMillis())));
        }
        return obj("is_need_pay", paid ? "0" : "1", "order_id", order.getString("id"), "channel", channel,
                "amount", order.getString("amount"), "order_no", order.getString("pay_no"), "subject", order.getJSONObject("house").getString("houseTilte"),
                "paid", paid);
    }

    private List<JSONObject> buildings(String cityId, boolean pre) {
        return where("buildings", x -> cityId.equals(x.getString("city_id")) && pre == x.getBooleanValue("is_pre"));
    }

    private Object homeArea(String cityId) {
        List<JSONObject> houses = where("houses", x -> cityId.equals(x.getString("city_id")));
        List<JSONObject> limited = new ArrayList<>(houses);
        limited.removeIf(x -> !x.getBooleanValue("limit_time"));
        JSONArray custom = new JSONArray();
        for (JSONObject a : where("custom_areas", x -> cityId.equals(x.getString("city_id")))) {
            String area = a.getString("area_id");
            List<JSONObject> in = new ArrayList<>(houses);
            in.removeIf(x -> !area.equals(x.getString("area_id")));
            custom.add(view(a, "city_id").fluentPut("houses", in));
        }
        return obj("ads", where("ads", x -> cityId.equals(x.getString("city_id")) && "banner".equals(x.getString("position"))), "icon_list", all("icons"),
                "limit_time_area", obj("houses", limited, "remaining_num", limited.size(), "total_num", houses.size()),
                "custom_area", custom);
    }
}
