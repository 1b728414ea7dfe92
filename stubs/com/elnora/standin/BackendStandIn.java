/*
 * Stand-in for the app's backend (the hosts ApiFactory, UpgradeUtil, the OSS upload and the file links name;
 * the real servers can't be had here). An HttpsServer on 127.0.0.1:443 that answers every method of the
 * Retrofit interfaces in com.soldevel.network.api at the verb and path their annotations (ApiPaths) name, the
 * @Url methods at the api paths its home config hands out, all from backend.json beside this file. It checks passwords and the SMS
 * and picture codes it issued, signs jwts (401: missing or unknown, 409: replaced by a newer login), filters
 * orders by the date range, seller and keys the app sends, takes the OSS multipart upload, keeps push bindings
 * and serves stored files. Key and trust store: the PKCS12 file named by javax.net.ssl.trustStore.
 */
package com.elnora.standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.soldevel.network.api.ApiPaths;
import com.soldevel.network.api.ApiService;
import com.soldevel.network.api.AppPushService;
import com.soldevel.network.api.UpgradeService;
import com.soldevel.network.api.UserService;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public class BackendStandIn {
    private static final ObjectMapper JSON = new ObjectMapper();
    /** which method answers the api a home-config module (or report type) names */
    private static final String[][] CONFIG_APIS = {{"title", "getUnreadMessageCount"}, {"card", "getPerformance"},
            {"notice", "getNotice"}, {"todo", "getTodoList"}, {"GRID", "getCustomerOrderAnalysis"},
            {"PIE", "getCustomerGoodAnalysisByCategory"}, {"LIST", "getCustomerGoodAnalysisByGood"}, {"LINE", "getLineReport"}};
    /** digits 0-9 of the picture code, 5 rows of 3 pixels each (bit 4 = left) */
    private static final String FONT = "75557262277174771717557117471774757711117575775717";

    private final JsonNode data;
    private final HttpsServer server;
    private final Map<String, Method> routes = new HashMap<>();
    private final byte[] secret = new byte[32];
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Map<String, String> captchas = new ConcurrentHashMap<>();
    private volatile String lastCaptcha;
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final Map<String, Map<String, String>> pushBindings = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Set<String> outages = ConcurrentHashMap.newKeySet();
    private final AtomicInteger inFlight = new AtomicInteger();
    private volatile long lastSeen;

    public static BackendStandIn start() throws Exception {
        BackendStandIn standIn = new BackendStandIn();
        standIn.server.start();
        return standIn;
    }

    private BackendStandIn() throws Exception {
        try (InputStream in = BackendStandIn.class.getResourceAsStream("backend.json")) {
            data = JSON.readTree(in);
        }
        new SecureRandom().nextBytes(secret);
        data.path("files").fields().forEachRemaining(e -> files.put(e.getKey(), e.getValue().asText().getBytes(StandardCharsets.UTF_8)));
        // the pictures its own data names (tool icons, product images): a square of one colour each
        for (String field : new String[]{"iconUrl", "imgUrl"}) {
            for (JsonNode url : data.findValues(field)) {
                BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
                int[] pixels = new int[64 * 64];
                Arrays.fill(pixels, 0x808080 ^ (url.asText().hashCode() & 0x7F7F7F));
                image.setRGB(0, 0, 64, 64, pixels, 0, 64);
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(image, "png", png);
                files.put(url.asText().replaceFirst("^(https?://[^/]+)?/", ""), png.toByteArray());
            }
        }
        Map<String, Method> byName = new HashMap<>();
        for (Class<?> api : new Class<?>[]{ApiService.class, UserService.class, UpgradeService.class, AppPushService.class}) {
            for (Method m : api.getMethods()) {
                byName.put(m.getName(), m);
                GET get = m.getAnnotation(GET.class);
                String path = get != null ? get.value() : m.getAnnotation(POST.class).value();
                if (!path.isEmpty()) {
                    routes.put((get != null ? "GET " : "POST ") + path, m);
                }
            }
        }
        for (JsonNode module : data.at("/config/modules")) {
            configApi(byName, module.path("type").asText(), module.path("api").asText());
            for (JsonNode item : module.path("list")) {
                configApi(byName, "report".equals(module.path("type").asText()) ? item.path("type").asText()
                        : module.path("type").asText(), item.path("api").asText());
            }
        }
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(System.getProperty("standin.address", "127.0.0.1"), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl) {
            @Override
            public void configure(HttpsParameters params) {
                lastSeen = System.currentTimeMillis();
                super.configure(params);
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", ex -> {
            inFlight.incrementAndGet();
            try {
                handle(ex);
            } finally {
                lastSeen = System.currentTimeMillis();
                inFlight.decrementAndGet();
            }
        });
    }

    /** a @Url method answers at "/api" + the api its config entry names (as the app's UrlHelper builds it) */
    private void configApi(Map<String, Method> byName, String kind, String api) {
        for (String[] entry : CONFIG_APIS) {
            if (entry[0].equals(kind) && !api.isEmpty()) {
                Method m = byName.get(entry[1]);
                routes.put((m.isAnnotationPresent(GET.class) ? "GET /api" : "POST /api") + api, m);
            }
        }
    }

    /** stops once the app's requests are answered and no connection or request has come for a moment (at most 5 s), so no answer lands after a test */
    public void stop() {
        long end = System.currentTimeMillis() + 5000;
        while ((inFlight.get() > 0 || System.currentTimeMillis() - lastSeen < 200) && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }
        server.stop(0);
    }

    /** the last SMS code "sent" to a phone, as the phone's owner would read it */
    public String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** the last picture code issued, as the user would read it off the image */
    public String lastCaptcha() {
        return lastCaptcha;
    }

    /** a test's own outage: the named service method answers 500 until set back */
    public void outage(String methodName, boolean down) {
        if (down) {
            outages.add(methodName);
        } else {
            outages.remove(methodName);
        }
    }

    public Map<String, String> pushBinding(String identifyId) {
        return pushBindings.get(identifyId);
    }

    private void handle(HttpExchange ex) {
        try {
            ex.getResponseHeaders().set("Cache-Control", "no-cache");
            byte[] body = readAll(ex.getRequestBody());
            String path = ex.getRequestURI().getRawPath();
            Map<String, List<String>> query = parseQuery(ex.getRequestURI().getRawQuery());
            Method method = routes.get(ex.getRequestMethod() + " " + path);
            if (method == null && path.startsWith(data.at("/oss/signaturePath").asText())) {
                method = ApiService.class.getMethod("getResSignature", String.class, String.class, String.class);
            }
            Object result;
            try {
                if (method != null) {
                    result = call(method, ex, query, body);
                } else if ("POST".equals(ex.getRequestMethod())
                        && String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).startsWith("multipart/form-data")) {
                    result = upload(ex.getRequestHeaders().getFirst("Content-Type"), body);
                } else if ("GET".equals(ex.getRequestMethod()) && files.containsKey(ex.getRequestURI().getPath().substring(1))) {
                    result = new Raw("application/octet-stream", files.get(ex.getRequestURI().getPath().substring(1)));
                } else {
                    throw new Fail(404, 404, "未找到");
                }
                if (!(result instanceof Raw)) {
                    result = new Raw("application/json;charset=UTF-8", answer(200, "成功", result));
                }
            } catch (Fail f) {
                reply(ex, f.status, new Raw("application/json;charset=UTF-8", answer(f.code, f.getMessage(), null)));
                return;
            }
            reply(ex, 200, (Raw) result);
        } catch (Exception e) {
            e.printStackTrace();
            ex.close();
        }
    }

    private Object call(Method method, HttpExchange ex, Map<String, List<String>> query, byte[] body) throws Exception {
        Map<String, String> p = new HashMap<>();
        JsonNode json = null;
        JsonNode user = null;
        for (Annotation[] annotations : method.getParameterAnnotations()) {
            for (Annotation a : annotations) {
                if (a instanceof Query) {
                    p.put(((Query) a).value(), String.join(",", query.getOrDefault(((Query) a).value(), new ArrayList<>())));
                } else if (a instanceof Body) {
                    json = body.length == 0 ? JSON.createObjectNode() : JSON.readTree(body);
                } else if (a instanceof Header && ApiPaths.JWT.equals(((Header) a).value())) {
                    user = authenticate(ex.getRequestHeaders().getFirst(ApiPaths.JWT));
                }
            }
        }
        if (outages.contains(method.getName())) {
            throw new Fail(500, 500, "服务暂不可用");
        }
        switch (method.getName()) {
            case "getPhoneVerifyCode":
                if (userBy("phone", p.get("phone")) == null) {
                    throw new Fail(200, 1002, "手机号未注册");
                }
                String code = String.format("%06d", new SecureRandom().nextInt(1_000_000));
                smsCodes.put(p.get("phone"), code);
                System.out.println("[backend stand-in] SMS to " + p.get("phone") + ": 验证码 " + code);
                return null;
            case "checkPhoneVerifyCode":
                checkSms(p.get("phone"), p.get("verifyCode"), false);
                return "验证通过";
            case "getImgVerifyCode":
                return captcha(ex);
            case "login":
                return login(json, ex);
            case "resetPassword":
                checkSms(json.path("phone").asText(), json.path("verifyCode").asText(), true);
                if (json.path("password").asText().length() < 6) {
                    throw new Fail(200, 1005, "密码至少6位");
                }
                ((ObjectNode) userBy("phone", json.path("phone").asText())).put("password", json.path("password").asText());
                return null;
            case "getUserDetail":
                return user.get("detail");
            case "getConfig":
                return data.get("config");
            case "getEmployeesOrganization":
                return user.get("organization");
            case "getSettings":
                return data.get("settings");
            case "getPermissions":
                Set<Integer> permissions = new TreeSet<>();
                for (JsonNode roleId : user.at("/organization/roleIds")) {
                    if (("," + p.get("roleIds") + ",").contains("," + roleId.asText() + ",")) {
                        data.at("/roles/" + roleId.asText()).forEach(n -> permissions.add(n.asInt()));
                    }
                }
                return permissions;
            case "getUnreadMessageCount":
                int unread = 0;
                for (JsonNode notice : data.get("notices")) {
                    unread += notice.path("read").asBoolean() ? 0 : 1;
                }
                return map("category", 0, "unReadCount", unread);
            case "getNotice":
                return map("items", data.get("notices"));
            case "getTodoList":
                Map<String, Integer> todos = new LinkedHashMap<>();
                for (String key : p.get("keys").split(",")) {
                    int count = 0;
                    for (JsonNode order : data.get("orders")) {
                        count += key.equals(order.path("status").asText()) ? 1 : 0;
                    }
                    todos.put(key, count);
                }
                return todos;
            case "getPerformance":
                List<JsonNode> today = orders(LocalDate.now(), LocalDate.now(), "");
                return map("orderCount", today.size(), "orderMoney", sum(today, "amount"), "customerCount", customers(today, false));
            case "getCustomerOrderAnalysis":
                return orderAnalysis(json);
            case "getCustomerGoodAnalysisByCategory":
            case "getCustomerGoodAnalysisByGood":
                return goods(json, method.getName().endsWith("Category") ? "category" : "product");
            case "getLineReport":
            case "getRevenue":
                return revenueByDay(json);
            case "getResSignature":
                return signature(ex.getRequestURI().getRawPath(), p.get("fileName"));
            case "getPrintSettings":
                JsonNode footer = data.at("/printSettings/" + user.at("/profile/userName").asText());
                return footer.isMissingNode() ? null : map("value", JSON.writeValueAsString(footer));
            case "checkAppUpgrade":
                ObjectNode upgrade = data.get("upgrade").deepCopy();
                byte[] apk = files.get(upgrade.path("apkUrl").asText().replaceFirst("^https?://[^/]+/", ""));
                upgrade.put("fileSize", apk == null ? 0 : apk.length);
                upgrade.put("isAllowUpdate", upgrade.path("versionCode").asInt() > toInt(p.get("versionCode")));
                return upgrade;
            case "bindPush":
                if (p.get("pushBindToken").isEmpty()) {
                    throw new Fail(200, 1006, "缺少推送标识");
                }
                p.put("userName", user.at("/profile/userName").asText());
                // Huawei binds with no client id: its token stands for the device
                pushBindings.put(p.get("identifyId").isEmpty() ? p.get("pushBindToken") : p.get("identifyId"), p);
                return null;
            case "deletePush":
                if (pushBindings.remove(p.get("identifyId")) == null) {
                    throw new Fail(200, 1007, "设备未绑定");
                }
                return null;
            default:
                throw new Fail(404, 404, "未找到");
        }
    }

    private JsonNode authenticate(String jwt) throws Exception {
        String[] parts = jwt == null ? new String[0] : jwt.split("\\.");
        if (parts.length != 3 || !sign(parts[0] + "." + parts[1]).equals(parts[2])) {
            throw new Fail(401, 401, "登录已失效，请重新登录");
        }
        JsonNode claims = JSON.readTree(Base64.getUrlDecoder().decode(parts[1]));
        JsonNode user = userBy("userName", claims.path("sub").asText());
        if (user == null) {
            throw new Fail(401, 401, "登录已失效，请重新登录");
        }
        if (!claims.path("jti").asText().equals(sessions.get(claims.path("sub").asText()))) {
            throw new Fail(409, 409, "账号已在其他设备登录");
        }
        return user;
    }

    private Object login(JsonNode params, HttpExchange ex) throws Exception {
        String userName = params.path("userName").asText();
        JsonNode user;
        if (params.path("loginType").asInt() == 2) {
            user = userBy("phone", userName);
            checkSms(userName, params.path("activeCode").asText(), true);
        } else {
            user = userBy("userName", userName);
            if (user == null) {
                user = userBy("phone", userName);
            }
            if (params.has("verifyCode") && !params.path("verifyCode").asText().equals(captchas.remove(session(ex)))) {
                throw new Fail(200, 1004, "图形验证码错误");
            }
            if (user == null || !user.path("password").asText().equals(params.path("password").asText())) {
                throw new Fail(200, 1001, "用户名或密码错误");
            }
        }
        String name = user.at("/profile/userName").asText();
        String jti = UUID.randomUUID().toString();
        sessions.put(name, jti);
        String head = Base64.getUrlEncoder().withoutPadding().encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8));
        String claims = Base64.getUrlEncoder().withoutPadding().encodeToString(JSON.writeValueAsBytes(
                map("sub", name, "jti", jti, "iat", System.currentTimeMillis() / 1000)));
        ObjectNode result = user.get("profile").deepCopy();
        result.put("jwtToken", head + "." + claims + "." + sign(head + "." + claims));
        return result;
    }

    private void checkSms(String phone, String code, boolean consume) {
        if (code == null || code.isEmpty() || !code.equals(smsCodes.get(phone))) {
            throw new Fail(200, 1003, "短信验证码错误");
        }
        if (consume) {
            smsCodes.remove(phone);
        }
    }

    private Raw captcha(HttpExchange ex) throws Exception {
        String session = session(ex);
        if (session == null) {
            session = UUID.randomUUID().toString();
            ex.getResponseHeaders().add("Set-Cookie", "captcha_session=" + session + "; Path=/; Max-Age=600");
        }
        String code = String.format("%04d", new SecureRandom().nextInt(10_000));
        captchas.put(session, code);
        lastCaptcha = code;
        int scale = 8;
        BufferedImage image = new BufferedImage(4 * 4 * scale + scale, 7 * scale, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                int col = x / scale - 1;
                int row = y / scale - 1;
                boolean on = col >= 0 && col % 4 < 3 && col / 4 < 4 && row >= 0 && row < 5
                        && ((FONT.charAt((code.charAt(col / 4) - '0') * 5 + row) - '0') & (4 >> (col % 4))) != 0;
                image.setRGB(x, y, on ? 0x1F3A7A : 0xF0F4FF);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return new Raw("image/png", png.toByteArray());
    }

    private String session(HttpExchange ex) {
        for (String cookie : ex.getRequestHeaders().getOrDefault("Cookie", new ArrayList<>())) {
            for (String pair : cookie.split(";\\s*")) {
                if (pair.startsWith("captcha_session=")) {
                    return pair.substring("captcha_session=".length());
                }
            }
        }
        return null;
    }

    /** orders dated within [from, to] (daysAgo counts back from today), of one seller kind unless "" / other */
    private List<JsonNode> orders(LocalDate from, LocalDate to, String seller) {
        List<JsonNode> result = new ArrayList<>();
        for (JsonNode order : data.get("orders")) {
            LocalDate date = LocalDate.now().minusDays(order.path("daysAgo").asLong());
            boolean sellerOk = !("customer".equals(seller) || "member".equals(seller)) || seller.equals(order.path("seller").asText());
            if (!date.isBefore(from) && !date.isAfter(to) && sellerOk) {
                result.add(order);
            }
        }
        return result;
    }

    /** [from, to] from the app's report body: dateSegment N = the last N days, "-1" = beginTime..endTime */
    private LocalDate[] range(JsonNode body) {
        String segment = body.path("dateSegment").asText();
        if ("-1".equals(segment)) {
            return new LocalDate[]{LocalDate.parse(body.path("beginTime").asText().substring(0, 10)),
                    LocalDate.parse(body.path("endTime").asText().substring(0, 10))};
        }
        return new LocalDate[]{LocalDate.now().minusDays(Math.max(1, toInt(segment)) - 1), LocalDate.now()};
    }

    private Map<String, Object> orderAnalysis(JsonNode body) {
        LocalDate[] range = range(body);
        long days = range[1].toEpochDay() - range[0].toEpochDay() + 1;
        String seller = body.path("sellerType").asText();
        List<JsonNode> now = orders(range[0], range[1], seller);
        List<JsonNode> before = orders(range[0].minusDays(days), range[0].minusDays(1), seller);
        List<JsonNode> all = orders(LocalDate.MIN, LocalDate.MAX, seller);
        double amount = sum(now, "amount");
        double average = now.isEmpty() ? 0 : amount / customers(now, false);
        double averageBefore = before.isEmpty() ? 0 : sum(before, "amount") / customers(before, false);
        Map<String, Object> result = map("amount", money(amount), "orderAmount", money(amount),
                "royaltyAmount", money(sum(now, "royalty")), "totalRoyaltyAmount", money(sum(all, "royalty")),
                "buyerCustomerCount", "" + customers(now, false), "orderCustomerCounts", "" + customers(now, false),
                "newCustomerCount", "" + customers(now, true), "newCustomerCounts", "" + customers(now, true));
        result.putAll(map("totalCustomer", "" + customers(all, false), "totalNewCustomerCounts", "" + customers(all, true),
                "avPerCustomerTrans", money(average), "amountRatio", ratio(amount, sum(before, "amount")),
                "buyerCustomerRatio", ratio(customers(now, false), customers(before, false)),
                "avPCustomerTransRatio", ratio(average, averageBefore),
                "newCustomerRatio", ratio(customers(now, true), customers(before, true))));
        return result;
    }

    private List<Map<String, Object>> goods(JsonNode body, String groupBy) {
        LocalDate[] range = range(body);
        List<JsonNode> orders = orders(range[0], range[1], body.path("statisticType").asText());
        Map<String, Double> amounts = new LinkedHashMap<>();
        Map<String, String> images = new HashMap<>();
        for (JsonNode order : orders) {
            amounts.merge(order.path(groupBy).asText(), order.path("amount").asDouble(), Double::sum);
            images.put(order.path(groupBy).asText(), order.path("imgUrl").asText());
        }
        double total = sum(orders, "amount");
        List<Map<String, Object>> result = new ArrayList<>();
        amounts.entrySet().stream().sorted((a, b) -> Double.compare(b.getValue(), a.getValue())).forEach(e -> {
            String share = String.format("%.1f", 100 * e.getValue() / total);
            result.add("category".equals(groupBy)
                    ? map("name", e.getKey(), "amount", money(e.getValue()), "amountProportion", share)
                    : map("productName", e.getKey(), "imgUrl", images.get(e.getKey()), "amount", money(e.getValue()),
                    "scale", "占比 " + share + "%"));
        });
        return result;
    }

    private List<Map<String, Object>> revenueByDay(JsonNode body) {
        LocalDate[] range = range(body);
        List<Map<String, Object>> result = new ArrayList<>();
        for (LocalDate day = range[0]; !day.isAfter(range[1]); day = day.plusDays(1)) {
            double customer = sum(orders(day, day, "customer"), "amount");
            double member = sum(orders(day, day, "member"), "amount");
            result.add(map("dateLabel", day.format(DateTimeFormatter.ofPattern("MM-dd")), "amount", customer + member,
                    "customerRevenue", customer, "memberRevenue", member, "totalRevenue", customer + member));
        }
        return result;
    }

    /** OSS-style direct upload: the policy names the object key and expiry, signed with the server secret */
    private Map<String, Object> signature(String path, String fileName) throws Exception {
        String code = path.substring(path.lastIndexOf('/') + 1);
        String key = code + "/" + UUID.randomUUID().toString().substring(0, 8) + "/" + URLDecoder.decode(fileName, "UTF-8");
        String policy = Base64.getEncoder().encodeToString(JSON.writeValueAsBytes(
                map("key", key, "expiration", System.currentTimeMillis() + 30 * 60_000)));
        return map("key", key, "policy", policy, "signature", sign(policy), "accessId", data.at("/oss/accessId").asText(),
                "host", data.at("/oss/host").asText(),
                "callback", Base64.getEncoder().encodeToString("{\"callbackBody\":\"key=${object}\"}".getBytes(StandardCharsets.UTF_8)));
    }

    private Map<String, Object> upload(String contentType, byte[] body) throws Exception {
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
        Map<String, String> fields = new HashMap<>();
        String fileName = null;
        byte[] file = null;
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String content = part.substring(split + 4, part.length() - 2);
            String name = headers.replaceAll("(?s).*name=\"([^\"]*)\".*", "$1");
            if (headers.contains("filename=")) {
                fileName = new String(headers.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1").getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                file = content.getBytes(StandardCharsets.ISO_8859_1);
            } else {
                fields.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        String policy = fields.getOrDefault("policy", "");
        JsonNode terms = policy.isEmpty() ? JSON.createObjectNode() : JSON.readTree(Base64.getDecoder().decode(policy));
        if (file == null || !sign(policy).equals(fields.get("signature")) || !terms.path("key").asText().equals(fields.get("key"))
                || !data.at("/oss/accessId").asText().equals(fields.get("OSSAccessKeyId"))
                || terms.path("expiration").asLong() < System.currentTimeMillis()) {
            throw new Fail(403, 403, "上传签名无效");
        }
        files.put(fields.get("key"), file);
        return map("name", URLDecoder.decode(fileName, "UTF-8"), "key", fields.get("key"), "size", file.length,
                "url", data.at("/oss/fileHost").asText() + "/" + fields.get("key"));
    }

    private JsonNode userBy(String field, String value) {
        for (JsonNode user : data.get("users")) {
            if (user.path("profile").path(field).asText().equals(value)) {
                return user;
            }
        }
        return null;
    }

    private static int customers(List<JsonNode> orders, boolean onlyNew) {
        Set<String> names = new HashSet<>();
        for (JsonNode order : orders) {
            if (!onlyNew || order.path("newCustomer").asBoolean()) {
                names.add(order.path("customer").asText());
            }
        }
        return names.size();
    }

    private static double sum(List<JsonNode> orders, String field) {
        double total = 0;
        for (JsonNode order : orders) {
            total += order.path(field).asDouble();
        }
        return total;
    }

    private static String money(double value) {
        return String.format("%.2f", value);
    }

    private static String ratio(double now, double before) {
        return before == 0 ? "--" : String.format("%+.1f%%", 100 * (now - before) / before);
    }

    private static int toInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private String sign(String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(secret, "HmacSHA256"));
        return Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static byte[] answer(int code, String message, Object data) throws Exception {
        return JSON.writeValueAsBytes(map("code", code, "message", message, "data", data));
    }

    private static Map<String, List<String>> parseQuery(String query) throws Exception {
        Map<String, List<String>> result = new TreeMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                result.computeIfAbsent(URLDecoder.decode(kv[0], "UTF-8"), k -> new ArrayList<>())
                        .add(kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return result;
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange ex, int status, Raw raw) throws Exception {
        ex.getResponseHeaders().set("Content-Type", raw.type);
        ex.sendResponseHeaders(status, raw.bytes.length);
        ex.getResponseBody().write(raw.bytes);
        ex.close();
    }

    private static class Raw {
        final String type;
        final byte[] bytes;

        Raw(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    /** an error answer: HTTP status, and the body's code and message */
    private static class Fail extends RuntimeException {
        final int status;
        final int code;

        Fail(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }
}
