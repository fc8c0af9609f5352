// Stand-in for the app's API server, the backend that BaseNewRequest calls (mms-app/mms/...). One HTTP server on
// 127.0.0.1. Each endpoint takes a POST whose body is the request's JSON as BaseNewRequest sends it (a leading F, the
// mark of the body protection, before the JSON) and answers in the envelope BaseRsp reads:
// {"code":"200","msg":…,"data":{…,"resultCode":"0000" or an error code,"resultMsg":…}}. A request carrying a session
// (ssoTokenId) that the server did not open, or whose userId is not the session's, gets the log-out code "401". An
// unknown path gets HTTP 404. Every request is kept in `received` (the access log).
// Endpoints: verifyCode/sendVerifyCode records a six-digit code for the mobile (codeSentTo; printed when run alone).
// verifyCode/showImageVerifyCode tells whether the mobile needs an image captcha (once it was sent a code), GET
// verifyCode/getImageVerifyCode serves one (PNG), a send then needs its code; verifyCode/checkVerifyCode checks a code.
// Add an endpoint with endpoint(path, handler) in the constructor.
// Run alone: java -cp target/classes:<gson jar> standin.api.ApiServer <port>
package standin.api;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

public class ApiServer {

    /** One received request: its path (without the leading slash), headers and JSON body. */
    public static class Call {
        public final String path;
        public final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        public final JsonObject body;

        Call(String path, JsonObject body) {
            this.path = path;
            this.body = body;
        }

        public String param(String name) {
            return body.has(name) && !body.get(name).isJsonNull() ? body.get(name).getAsString() : null;
        }
    }

    /** A business error: answered in data as resultCode / resultMsg. */
    public static class Refusal extends Exception {
        final String resultCode;

        public Refusal(String resultCode, String resultMsg) {
            super(resultMsg);
            this.resultCode = resultCode;
        }
    }

    /** An endpoint: the fields of data for a call (resultCode "0000" is added), or a Refusal. */
    public interface Endpoint {
        Map<String, Object> answer(Call call) throws Refusal;
    }

    private static final Gson GSON = new Gson();
    private final HttpServer http;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    /** Open sessions: ssoTokenId -> userId. */
    final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** The last verification code sent to each mobile. */
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    public final List<Call> received = new CopyOnWriteArrayList<>();
    private boolean verbose;

    private ApiServer(int port) throws IOException {
        // Data services: the methods are at the end of this class.
        endpoint("mms-app/mms/common/queryCityList", this::cityList);
        endpoint("mms-app/mms/common/queryCurrentTime", call -> answer("time", String.valueOf(now())));
        endpoint("mms-app/mms/common/queryCustomerServiceMobile", call -> answer("phone", data("service.json").get(0).get("phone")));
        endpoint("mms-app/mms/notice/queryNoticeList", this::notice);
        endpoint("mms-app/mms/upgrade/queryUserBriefInfo", this::userBriefInfo);
        endpoint("mms-app/mms/login/switchUser", this::switchUser);
        // Verification codes: captcha needed?, captcha image (GET), send behind the captcha, code check.
        endpoint("mms-app/mms/verifyCode/showImageVerifyCode", this::showImageVerifyCode);
        endpoint("mms-app/mms/verifyCode/sendVerifyCode", call -> sendVerifyCode(checkImageCode(call)));
        endpoint("mms-app/mms/verifyCode/checkVerifyCode", this::checkVerifyCode);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.createContext("/mms-app/mms/verifyCode/getImageVerifyCode", this::imageVerifyCode);
        http.start();
    }

    /** Starts a server on the port (0: a free one). */
    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port);
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        server.verbose = true;
        System.out.println("API base " + server.url());
    }

    /** The base URL, ending with "/", as HttpBaseConfig.setConfig takes it. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    void endpoint(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    public String codeSentTo(String mobile) {
        return codes.get(mobile);
    }

    private Map<String, Object> sendVerifyCode(Call call) throws Refusal {
        String mobile = call.param("mobile");
        String type = call.param("type");
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            throw new Refusal("MC100001", "手机号格式不正确");
        }
        if (!"1".equals(type) && !"2".equals(type)) {
            throw new Refusal("MC100002", "验证码类型不正确");
        }
        if (call.param("moduleType") == null) {
            throw new Refusal("MC100003", "验证码模块不能为空");
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(mobile, code);
        if (verbose) {
            System.out.println(("1".equals(type) ? "SMS" : "Voice call") + " to " + mobile + ": code " + code);
        }
        return new LinkedHashMap<>();
    }

    // ---- Verification codes. A mobile that was already sent a code needs an image captcha for the next send: the
    // image holds a four-digit code kept per mobile (imageCodeFor), good for one send.
    private final Map<String, String> imageCodes = new ConcurrentHashMap<>();

    public String imageCodeFor(String mobile) {
        return imageCodes.get(mobile);
    }

    private Map<String, Object> showImageVerifyCode(Call call) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("showFlag", codes.containsKey(String.valueOf(call.param("mobile"))) ? "1" : "0");
        return data;
    }

    private Call checkImageCode(Call call) throws Refusal {
        String mobile = String.valueOf(call.param("mobile"));
        if (codes.containsKey(mobile)) {
            String expected = imageCodes.remove(mobile);
            if (expected == null || !expected.equals(call.param("imageIdentifyCode"))) {
                throw new Refusal("MC100004", "图形验证码错误");
            }
        }
        return call;
    }

    private Map<String, Object> checkVerifyCode(Call call) throws Refusal {
        String code = codes.get(String.valueOf(call.param("mobile")));
        if (code == null) {
            throw new Refusal("MC100005", "请先获取验证码");
        }
        if (!code.equals(call.param("verifyCode"))) {
            throw new Refusal("MC100006", "验证码错误");
        }
        return new LinkedHashMap<>();
    }

    /** GET ?mobile=…&time=…: a PNG of a new image code for the mobile, drawn as seven-segment digits (no fonts). */
    private void imageVerifyCode(HttpExchange exchange) throws IOException {
        JsonObject query = new JsonObject();
        String text = exchange.getRequestURI().getRawQuery();
        for (String pair : text == null ? new String[0] : text.split("&")) {
            String[] kv = pair.split("=", 2);
            query.addProperty(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        Call call = new Call("mms-app/mms/verifyCode/getImageVerifyCode", query);
        received.add(call);
        String mobile = call.param("mobile");
        if (mobile == null || mobile.isEmpty()) {
            send(exchange, 400, "Bad Request");
            return;
        }
        String code = String.format("%04d", random.nextInt(10_000));
        imageCodes.put(mobile, code);
        if (verbose) {
            System.out.println("Image code for " + mobile + ": " + code);
        }
        int[] digits = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F}; // segments a..g as bits 0..6
        int[][] segments = {{0, 0, 18, 4}, {14, 0, 4, 16}, {14, 16, 4, 16}, {0, 28, 18, 4}, {0, 16, 4, 16},
                {0, 0, 4, 16}, {0, 14, 18, 4}};
        BufferedImage image = new BufferedImage(120, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xEEF3FF));
        g.fillRect(0, 0, 120, 48);
        for (int i = 0; i < 4; i++) {
            g.setColor(new Color(0x1F3A93 + 0x301000 * i));
            for (int s = 0; s < 7; s++) {
                if ((digits[code.charAt(i) - '0'] >> s & 1) != 0) {
                    int[] r = segments[s];
                    g.fillRect(12 + 27 * i + r[0], 8 + r[1] + (i % 2) * 2, r[2], r[3]);
                }
            }
            g.drawLine(0, 4 + random.nextInt(40), 120, 4 + random.nextInt(40)); // noise, clear of the top rows
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.size());
        try (OutputStream out = exchange.getResponseBody()) {
            png.writeTo(out);
        }
    }
    // ---- end of verification codes

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            Endpoint endpoint = endpoints.get(path);
            if (endpoint == null) {
                send(exchange, 404, "Not Found");
                return;
            }
            if (!"POST".equals(exchange.getRequestMethod())) {
                send(exchange, 405, "Method Not Allowed");
                return;
            }
            String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            if (text.startsWith("F")) {
                text = text.substring(1);
            }
            JsonObject body;
            try {
                body = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
            } catch (RuntimeException e) {
                send(exchange, 400, "Bad Request");
                return;
            }
            Call call = new Call(path, body);
            exchange.getRequestHeaders().forEach((name, values) -> call.headers.put(name, values.get(0)));
            received.add(call);

            Map<String, Object> envelope = new LinkedHashMap<>();
            String token = call.headers.get("ssoTokenId");
            if (token != null && !token.isEmpty() && !sessions.getOrDefault(token, "").equals(call.headers.get("userId"))) {
                envelope.put("code", "401");
                envelope.put("msg", "登录已失效，请重新登录");
            } else {
                Map<String, Object> data;
                try {
                    data = endpoint.answer(call);
                    data.put("resultCode", "0000");
                    data.put("resultMsg", "成功");
                } catch (Refusal r) {
                    data = new LinkedHashMap<>();
                    data.put("resultCode", r.resultCode);
                    data.put("resultMsg", r.getMessage());
                }
                envelope.put("code", "200");
                envelope.put("msg", "成功");
                envelope.put("data", data);
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            send(exchange, 200, GSON.toJson(envelope));
        } catch (RuntimeException e) {
            send(exchange, 500, String.valueOf(e));
        }
    }

    private static void send(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---- Data services ----
    // queryCityList: the city tree of stubs/data/api/city.json as one page. queryCurrentTime: the server's clock (epoch
    // ms, clockOffset ahead of the machine's). queryCustomerServiceMobile: the phone of service.json. queryNoticeList:
    // the first notice of notices.json whose page ("homePage", "orderPage" or "cargoPage") the request flags with "1"
    // (no title when none). queryUserBriefInfo: the session's user from users.json. switchUser: a user switches to one
    // of his fleet bosses (bossId); the session is replaced by a new one, answered with the login. Data files are read
    // from the project root (the run's working directory).
    static final java.io.File DATA = new java.io.File("stubs/data/api");
    /** How far the server's clock runs ahead of the machine's, in ms. */
    public volatile long clockOffset;

    private long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    private static List<Map<String, Object>> data(String name) {
        try (java.io.Reader in = java.nio.file.Files.newBufferedReader(new java.io.File(DATA, name).toPath())) {
            return GSON.fromJson(in, new com.google.gson.reflect.TypeToken<List<Map<String, Object>>>() {}.getType());
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    private static Map<String, Object> answer(String name, Object value) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put(name, value);
        return data;
    }

    /** Opens a session for a user of users.json, as the login does; returns its ssoTokenId. */
    public String openSession(String userId) {
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(now());
        sessions.put(token, userId);
        return token;
    }

    private Map<String, Object> cityList(Call call) {
        List<Map<String, Object>> tree = data("city.json");
        Map<String, Object> page = answer("rootArray", tree);
        page.put("pageSize", tree.size());
        page.put("nowPage", 1);
        page.put("totalSize", tree.size());
        page.put("totalPage", 1);
        return page;
    }

    private Map<String, Object> notice(Call call) {
        for (Map<String, Object> notice : data("notices.json")) {
            if ("1".equals(call.param((String) notice.get("page")))) {
                Map<String, Object> data = new LinkedHashMap<>(notice);
                data.remove("page");
                return data;
            }
        }
        return new LinkedHashMap<>();
    }

    private Map<String, Object> sessionUser(Call call) throws Refusal {
        Object userId = sessions.get(String.valueOf(call.headers.get("ssoTokenId")));
        for (Map<String, Object> user : data("users.json")) {
            if (user.get("userId").equals(userId)) {
                return user;
            }
        }
        throw new Refusal("MC000001", "请先登录");
    }

    private Map<String, Object> userBriefInfo(Call call) throws Refusal {
        Map<String, Object> data = new LinkedHashMap<>(sessionUser(call));
        data.remove("bosses");
        return data;
    }

    private Map<String, Object> switchUser(Call call) throws Refusal {
        Map<String, Object> login = userBriefInfo(call);
        String bossId = call.param("bossId");
        if (!((List<?>) sessionUser(call).getOrDefault("bosses", List.of())).contains(bossId)) {
            throw new Refusal("MC300400", "未关联该车队老板");
        }
        Map<String, Object> boss = data("users.json").stream()
                .filter(user -> user.get("userId").equals(bossId)).findFirst().get();
        sessions.remove(call.headers.get("ssoTokenId"));
        login.put("ssoTokenId", openSession((String) login.get("userId")));
        login.put("carrierBossId", bossId);
        login.put("carrierBossUserName", boss.get("memberName"));
        login.put("carrierBossMobile", boss.get("mobile"));
        login.put("carrierBossUserType", boss.get("userType"));
        login.put("mac", call.param("mac"));
        return login;
    }
}
