/*
 * A stand-in for the app's backend (the xyo server the app calls at 203.0.113.1, .10 and .20, port 8080),
 * which can't be had. It keeps its state in memory, seeded from xyo/seed.json on the class path, and
 * listens on 127.0.0.1 only. The app reaches it through the JVM proxy setting
 * (http.proxyHost=127.0.0.1, http.proxyPort=port()), so requests arrive with an absolute URI and are
 * dispatched on the path alone, whatever the host.
 *
 * Every answer is HTTP 200 with {"code":0|1,"message":...,"result":...} (0 success, 1 failure).
 * Times are epoch milliseconds in strings; prices plain decimals; quantities plain integers.
 * Any GET that is not an uploaded avatar answers a small solid-colour placeholder PNG.
 */
package xyo;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class XyoServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final byte[] PLACEHOLDER_PNG = solidPng(64, 64, 0xE0, 0xE0, 0xE0);

    private final HttpServer http;
    private final List<JsonObject> schools = new ArrayList<>(), goodsTypes = new ArrayList<>(),
            goods = new ArrayList<>(), adverts = new ArrayList<>(), lotteries = new ArrayList<>(),
            users = new ArrayList<>(), news = new ArrayList<>(), orders = new ArrayList<>(),
            cart = new ArrayList<>(), entries = new ArrayList<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, String> brokenReplies = new HashMap<>();
    private final Random random = new Random();
    private int seq = 1000; // ids handed out after the seed (seed ids stay below 1000)

    /** A refused request: answered as code 1 with this message. */
    private static class Fail extends RuntimeException {
        final JsonElement result;
        Fail(String message) { this(message, new JsonPrimitive("")); }
        Fail(String message, JsonElement result) { super(message); this.result = result; }
    }

    /** Success messages the app shows; the rest answer "成功". */
    private static final Map<String, String> OK_MESSAGES = Map.of(
            "user/sendSms.do", "验证码已发送", "user/register.do", "注册成功", "user/login.do", "登录成功");

    /** One request's fields (query, form or multipart) and the uploaded file, if any. */
    private static class Req {
        final Map<String, String> p = new HashMap<>();
        byte[] file;
        String get(String k) {
            String v = p.get(k);
            return v == null || v.isEmpty() || v.equals("null") ? null : v;
        }
        String need(String k) {
            String v = get(k);
            if (v == null) throw new Fail("缺少参数 " + k);
            return v;
        }
    }

    private XyoServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        loadSeed();
    }

    /** Binds 127.0.0.1 on a free port, loads the seed and starts serving. */
    public static XyoServer start() {
        try {
            XyoServer s = new XyoServer();
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() { http.stop(0); }

    /** Answers the next request to this endpoint (as "user/login.do") with this raw body, as a broken backend or a page in between would. */
    public synchronized void replyOnce(String endpoint, String body) { brokenReplies.put(endpoint, body); }

    // ---------------------------------------------------------------- seed

    private void loadSeed() {
        InputStream in = XyoServer.class.getClassLoader().getResourceAsStream("xyo/seed.json");
        if (in == null) throw new IllegalStateException("xyo/seed.json not on the class path");
        JsonObject seed = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        fill(schools, seed, "schools");
        fill(goodsTypes, seed, "goodsTypes");
        fill(goods, seed, "goods");
        fill(adverts, seed, "adverts");
        fill(lotteries, seed, "lotteries");
        fill(users, seed, "users");
        fill(news, seed, "news");
        fill(orders, seed, "orders");
        for (JsonObject o : orders) {
            JsonObject u = find(users, "userId", s(o, "userId"));
            if (u != null) snapshotContact(o, u);
            JsonArray lines = new JsonArray();
            for (JsonElement e : o.getAsJsonArray("goodsList")) {
                JsonObject l = e.getAsJsonObject();
                lines.add(orderLine(find(goods, "gsId", s(l, "gsId")), Integer.parseInt(s(l, "gsCount"))));
            }
            o.add("goodsList", lines);
            if (s(o, "orderType").equals("0")) o.addProperty("orderAmount", amount(lines));
            else if (!o.has("orderAmount")) o.addProperty("orderAmount", "0");
        }
    }

    private static void fill(List<JsonObject> list, JsonObject seed, String key) {
        if (seed.has(key)) for (JsonElement e : seed.getAsJsonArray(key)) list.add(e.getAsJsonObject());
    }

    // ---------------------------------------------------------------- HTTP

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path == null) path = "/";
            if (!path.endsWith(".do")) {
                byte[] img = uploads.get(path);
                send(ex, img != null ? imageType(img) : "image/png", img != null ? img : PLACEHOLDER_PNG);
                return;
            }
            JsonObject env = new JsonObject();
            String ep = path.substring(path.indexOf("/xyo/") + 5);
            String broken = brokenReplies.remove(ep);
            if (broken != null) {
                send(ex, "text/html; charset=utf-8", broken.getBytes(StandardCharsets.UTF_8));
                return;
            }
            try {
                Object result = dispatch(ep, read(ex));
                env.addProperty("code", 0);
                env.addProperty("message", OK_MESSAGES.getOrDefault(ep, "成功"));
                env.add("result", result instanceof JsonElement ? (JsonElement) result : new JsonPrimitive(String.valueOf(result)));
            } catch (Fail f) {
                env.addProperty("code", 1);
                env.addProperty("message", f.getMessage());
                env.add("result", f.result);
            } catch (RuntimeException e) {
                env.addProperty("code", 1);
                env.addProperty("message", "请求有误: " + e);
                env.addProperty("result", "");
            }
            send(ex, "application/json; charset=utf-8", GSON.toJson(env).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        parseForm(ex.getRequestURI().getRawQuery(), r.p);
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/")) {
            parseMultipart(body, type, r);
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), r.p);
        }
        return r;
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void parseMultipart(byte[] body, String type, Req r) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        if (!bm.find()) throw new Fail("multipart 缺少 boundary");
        byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // the CRLF after the boundary
            int next = indexOf(body, delim, start);
            int headEnd = indexOf(body, blank, start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String headers = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (name.find()) {
                if (headers.contains("filename=")) r.file = data;
                else r.p.put(name.group(1), new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static String imageType(byte[] b) {
        if (b.length > 3 && (b[0] & 0xFF) == 0x89 && b[1] == 'P') return "image/png";
        if (b.length > 2 && (b[0] & 0xFF) == 0xFF && (b[1] & 0xFF) == 0xD8) return "image/jpeg";
        if (b.length > 3 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') return "image/gif";
        return "application/octet-stream";
    }

    // ---------------------------------------------------------------- endpoints

    private Object dispatch(String ep, Req r) {
        switch (ep) {
            case "user/sendSms.do": return sendSms(r);
            case "user/register.do": return register(r);
            case "user/login.do": return login(r);
            case "user/getUser.do": return userDetails(user(r.get("userId")));
            case "user/thirdRegister.do": return thirdRegister(r);
            case "user/updateUser.do": return updateUser(r);
            case "user/updateImage.do": return updateImage(r);
            case "user/getNews.do": return getNews(r);
            case "user/deleteNews.do": return deleteNews(r);
            case "user/logout.do": return "1";
            case "goods/getSchools.do": return schoolList();
            case "goods/getAdress.do": return getAdress(r);
            case "goods/getAdverts.do": return getAdverts(r);
            case "goods/getGoodClass.do": return getGoodClass(r);
            case "goods/getGoodsType.do": return GSON.toJsonTree(goodsTypes);
            case "goods/getGoods.do": return getGoods(r);
            case "goods/getGoodsDetil.do": return goodsDetail(r);
            case "goods/addGoodsCar.do": return addGoodsCar(r);
            case "goods/getGoodsCar.do": return getGoodsCar(r);
            case "goods/deleteGoodsCar.do": return deleteGoodsCar(r);
            case "goods/addOrder.do": return addOrder(r);
            case "goods/addOneOrder.do": return addOneOrder(r);
            case "goods/getOrder.do": return getOrder(r);
            case "goods/updateOrder.do": return updateOrder(r);
            case "goods/addJudge.do": return addJudge(r);
            case "goods/getJudge.do": return getJudge(r);
            case "goods/getChoujiang.do": return getChoujiang(r);
            case "goods/getCjPerson.do": return getCjPerson(r);
            case "goods/addCjPerson.do": return addCjPerson(r);
            default: throw new Fail("没有这个接口: " + ep);
        }
    }

    // ----- users

    private Object sendSms(Req r) {
        r.need("userTel");
        return String.format("%06d", random.nextInt(1_000_000));
    }

    private static final String[] PROFILE_KEYS = {"userName", "userSchoolNumber", "userQqEmail", "userLike",
            "userNickName", "userSex", "schoolArea", "schoolBuild", "schoolRoom"};

    private Object register(Req r) {
        String phone = r.need("userTelephone"), pwd = r.need("userPwd");
        if (find(users, "userTelephone", phone) != null) throw new Fail("该手机号已注册");
        JsonObject u = new JsonObject();
        u.addProperty("userId", String.valueOf(++seq));
        u.addProperty("userTelephone", phone);
        u.addProperty("userPwd", pwd);
        for (String k : PROFILE_KEYS) if (r.get(k) != null) u.addProperty(k, r.get(k));
        if (r.get("userSchool") != null) u.addProperty("schoolId", r.get("userSchool"));
        users.add(u);
        return s(u, "userId");
    }

    private Object login(Req r) {
        JsonObject u = find(users, "userTelephone", r.need("userTelephone"));
        if (u == null) throw new Fail("该手机号未注册");
        if (!s(u, "userPwd").equals(r.get("userPwd"))) throw new Fail("密码错误");
        JsonObject out = new JsonObject();
        out.addProperty("userId", s(u, "userId"));
        out.addProperty("userName", s(u, "userName"));
        out.addProperty("userSchool", schoolName(s(u, "schoolId")));
        out.addProperty("userTelephone", s(u, "userTelephone"));
        return out;
    }

    private Object thirdRegister(Req r) {
        String account = r.need("thirdAccount"), type = r.get("thirdAccountType") == null ? "qq" : r.get("thirdAccountType");
        for (JsonObject u : users) {
            if (s(u, "thirdAccount").equals(account) && s(u, "thirdAccountType").equals(type)) return userDetails(u);
        }
        JsonObject u = new JsonObject();
        u.addProperty("userId", String.valueOf(++seq));
        u.addProperty("thirdAccount", account);
        u.addProperty("thirdAccountType", type);
        u.addProperty("userTelephone", "");
        if (r.get("nickName") != null) u.addProperty("userNickName", r.get("nickName"));
        if (r.get("userPic") != null) u.addProperty("userHeadIcm", r.get("userPic"));
        if (r.get("userSex") != null) u.addProperty("userSex", r.get("userSex"));
        users.add(u);
        return userDetails(u);
    }

    private Object updateUser(Req r) {
        JsonObject vo = new JsonParser().parse(r.need("userVO")).getAsJsonObject();
        String id = str(vo, "userId"), phone = str(vo, "userTelephone"), pwd = str(vo, "userPwd");
        if (id == null) { // forgotten password: {userTelephone, userPwd}
            if (phone == null || pwd == null) throw new Fail("缺少参数 userId");
            JsonObject u = find(users, "userTelephone", phone);
            if (u == null) throw new Fail("该手机号未注册");
            u.addProperty("userPwd", pwd);
            return "1";
        }
        JsonObject u = user(id);
        if (phone != null && !phone.equals(s(u, "userTelephone")) && find(users, "userTelephone", phone) != null) {
            throw new Fail("该手机号已被绑定");
        }
        for (String k : PROFILE_KEYS) if (str(vo, k) != null) u.addProperty(k, str(vo, k));
        if (phone != null) u.addProperty("userTelephone", phone);
        if (pwd != null) u.addProperty("userPwd", pwd);
        if (str(vo, "userSchool") != null) u.addProperty("schoolId", str(vo, "userSchool"));
        return "1";
    }

    private Object updateImage(Req r) {
        JsonObject u = user(r.get("userId"));
        if (r.file == null || r.file.length == 0) throw new Fail("没有收到图片");
        String path = "/xyo/upload/head/" + s(u, "userId") + "-" + (++seq) + ".png";
        uploads.put(path, r.file);
        u.addProperty("userHeadIcm", path);
        return path;
    }

    private Object getNews(Req r) {
        String id = s(user(r.get("userId")), "userId");
        JsonArray out = new JsonArray();
        for (JsonObject n : news) {
            if (!s(n, "userId").equals(id)) continue;
            JsonObject m = new JsonObject();
            m.addProperty("newsId", s(n, "newsId"));
            m.addProperty("newsContent", s(n, "newsContent"));
            m.addProperty("createDate", s(n, "createDate"));
            out.add(m);
        }
        return out;
    }

    private Object deleteNews(Req r) {
        if (!news.remove(find(news, "newsId", r.need("newsId")))) throw new Fail("消息不存在");
        return "1";
    }

    private JsonObject user(String id) {
        JsonObject u = id == null ? null : find(users, "userId", id);
        if (u == null) throw new Fail("用户不存在");
        return u;
    }

    private JsonObject userDetails(JsonObject u) {
        JsonObject out = new JsonObject();
        for (String k : new String[]{"userId", "userName", "userNickName", "userSex", "userSchoolNumber",
                "userTelephone", "userQqEmail", "userHeadIcm", "userLike", "schoolId"}) {
            out.addProperty(k, s(u, k));
        }
        out.addProperty("userSchool", schoolName(s(u, "schoolId")));
        out.addProperty("userAdress", address(u));
        return out;
    }

    private static String address(JsonObject u) {
        return s(u, "schoolArea") + s(u, "schoolBuild") + s(u, "schoolRoom");
    }

    private String schoolName(String schId) {
        JsonObject sc = find(schools, "schId", schId);
        return sc == null ? "" : s(sc, "schName");
    }

    // ----- schools, adverts, goods

    private Object schoolList() {
        JsonArray out = new JsonArray();
        for (JsonObject sc : schools) {
            JsonObject o = new JsonObject();
            o.addProperty("schId", s(sc, "schId"));
            o.addProperty("schName", s(sc, "schName"));
            out.add(o);
        }
        return out;
    }

    private Object getAdress(Req r) {
        JsonObject sc = find(schools, "schId", r.get("school"));
        return sc == null ? new JsonArray() : sc.getAsJsonArray("addresses");
    }

    private Object getAdverts(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject a : adverts) {
            if (matches(a, "type", r.get("type")) && matches(a, "schId", r.get("schId"))) out.add(a);
        }
        return out;
    }

    private Object getGoodClass(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject g : goods) {
            if (matches(g, "gsClass", r.get("gsClass")) && matches(g, "schId", r.get("schId"))) out.add(goodsOut(g));
        }
        return out;
    }

    private Object getGoods(Req r) {
        String name = r.get("gsName"), orderBy = r.get("orderBy");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject g : goods) {
            if (!matches(g, "schId", r.get("schId")) || !matches(g, "gsType", r.get("gsType"))) continue;
            if ("Y".equals(r.get("gsIsHot")) && !s(g, "gsIsHot").equals("Y")) continue;
            if ("Y".equals(r.get("gsIsNew")) && !s(g, "gsIsNew").equals("Y")) continue;
            if (name != null && !s(g, "gsName").contains(name)) continue;
            if ("4".equals(orderBy) && !s(g, "rank").equals("boys")) continue;
            if ("5".equals(orderBy) && !s(g, "rank").equals("girls")) continue;
            if ("6".equals(orderBy) && !s(g, "rank").equals("fruit")) continue;
            list.add(g);
        }
        Comparator<JsonObject> price = Comparator.comparing(g -> new BigDecimal(s(g, "gsPrice")));
        Comparator<JsonObject> sales = Comparator.comparing(g -> Integer.parseInt(s(g, "gsSellCount")));
        if ("0".equals(orderBy)) list.sort(price);
        else if ("1".equals(orderBy)) list.sort(price.reversed());
        else if ("3".equals(orderBy)) list.sort(sales);
        else if (orderBy != null) list.sort(sales.reversed()); // 2 and the ranking tabs: best sellers first
        JsonArray arr = new JsonArray();
        for (JsonObject g : list) arr.add(goodsOut(g));
        JsonObject out = new JsonObject();
        out.add("goods", arr);
        return out;
    }

    private Object goodsDetail(Req r) {
        JsonObject g = find(goods, "gsId", r.get("gsId"));
        if (g == null) throw new Fail("商品不存在", goodsOut(BLANK_GOODS)); // the screen reads it whatever the code
        return goodsOut(g);
    }

    private static final JsonObject BLANK_GOODS = new JsonParser().parse("{gsPrice:'0',gsSellCount:'0'}").getAsJsonObject();

    private static JsonObject goodsOut(JsonObject g) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"gsId", "gsName", "gsPicture", "gsPrice", "gsSellCount", "gsRemark", "gsComment"}) {
            o.addProperty(k, s(g, k));
        }
        return o;
    }

    // ----- cart

    private Object addGoodsCar(Req r) {
        String uid = s(user(r.get("userId")), "userId");
        JsonObject vo = new JsonParser().parse(r.need("goodsVO")).getAsJsonObject();
        JsonObject g = find(goods, "gsId", str(vo, "gsId"));
        if (g == null) throw new Fail("商品不存在");
        int n = str(vo, "gsCount") == null ? 1 : count(str(vo, "gsCount"));
        for (JsonObject line : cart) { // the same goods again adds to its line
            if (s(line, "userId").equals(uid) && s(line, "gsId").equals(s(g, "gsId"))) {
                line.addProperty("gsCount", String.valueOf(Integer.parseInt(s(line, "gsCount")) + n));
                return s(line, "gslId");
            }
        }
        JsonObject line = new JsonObject();
        line.addProperty("gslId", String.valueOf(++seq));
        line.addProperty("userId", uid);
        line.addProperty("gsId", s(g, "gsId"));
        line.addProperty("gsCount", String.valueOf(n));
        cart.add(line);
        return s(line, "gslId");
    }

    private Object getGoodsCar(Req r) {
        String uid = s(user(r.get("userId")), "userId");
        JsonArray out = new JsonArray();
        for (JsonObject line : cart) {
            if (!s(line, "userId").equals(uid)) continue;
            JsonObject g = find(goods, "gsId", s(line, "gsId"));
            JsonObject o = new JsonObject();
            o.addProperty("gslId", s(line, "gslId"));
            o.addProperty("gsId", s(g, "gsId"));
            o.addProperty("gsName", s(g, "gsName"));
            o.addProperty("gsPicture", s(g, "gsPicture"));
            o.addProperty("gsPrice", s(g, "gsPrice"));
            o.addProperty("gsCount", s(line, "gsCount"));
            out.add(o);
        }
        return out;
    }

    private Object deleteGoodsCar(Req r) {
        int removed = 0;
        for (String id : r.need("gsId").split(",")) {
            if (cart.remove(find(cart, "gslId", id.trim()))) removed++;
        }
        if (removed == 0) throw new Fail("购物车中没有这些商品");
        return String.valueOf(removed);
    }

    // ----- orders

    private static final String[][] STATUS_TEXT = {
            {"", "待支付", "配送中", "待评价", "已完成"},  // orderType 0
            {"", "待配送", "配送中", "待评价", "已完成"}}; // orderType 1

    private Object addOrder(Req r) {
        JsonObject u = user(r.get("userId"));
        String uid = s(u, "userId");
        JsonArray sent = new JsonParser().parse(r.need("goodsList")).getAsJsonArray();
        if (sent.size() == 0) throw new Fail("没有选择商品");
        JsonArray lines = new JsonArray();
        List<JsonObject> usedCartLines = new ArrayList<>();
        for (JsonElement e : sent) {
            JsonObject item = e.getAsJsonObject();
            String gsId = str(item, "gsId"), gslId = str(item, "gslId"), n = str(item, "gsCount");
            if (gslId != null) {
                JsonObject line = find(cart, "gslId", gslId);
                if (line == null || !s(line, "userId").equals(uid)) throw new Fail("购物车商品不存在");
                usedCartLines.add(line);
                gsId = s(line, "gsId");
                if (n == null) n = s(line, "gsCount");
            }
            JsonObject g = find(goods, "gsId", gsId);
            if (g == null) throw new Fail("商品不存在");
            if (n == null) throw new Fail("缺少商品数量");
            lines.add(orderLine(g, count(n)));
        }
        JsonObject o = newOrder(u, "0");
        o.add("goodsList", lines);
        o.addProperty("orderAmount", amount(lines));
        cart.removeAll(usedCartLines);
        orders.add(o);
        return s(o, "orderNumber");
    }

    private Object addOneOrder(Req r) {
        JsonObject u = user(r.get("userId"));
        JsonObject o = newOrder(u, "1");
        o.addProperty("remark", r.need("orderContent"));
        o.add("goodsList", new JsonArray());
        o.addProperty("orderAmount", "0");
        orders.add(o);
        return s(o, "orderNumber");
    }

    private JsonObject newOrder(JsonObject u, String type) {
        long now = System.currentTimeMillis();
        JsonObject o = new JsonObject();
        o.addProperty("orderId", String.valueOf(++seq));
        o.addProperty("orderNumber", String.valueOf(now) + seq);
        o.addProperty("userId", s(u, "userId"));
        o.addProperty("orderType", type);
        o.addProperty("status", "1");
        o.addProperty("createDate", String.valueOf(now));
        o.addProperty("remark", "");
        snapshotContact(o, u);
        return o;
    }

    private void snapshotContact(JsonObject o, JsonObject u) {
        if (!o.has("userName")) o.addProperty("userName", s(u, "userName"));
        if (!o.has("userCall")) o.addProperty("userCall", s(u, "userTelephone"));
        if (!o.has("userAdress")) o.addProperty("userAdress", address(u));
        if (!o.has("userSchool")) o.addProperty("userSchool", schoolName(s(u, "schoolId")));
    }

    private static JsonObject orderLine(JsonObject g, int n) {
        JsonObject l = new JsonObject();
        l.addProperty("gsId", s(g, "gsId"));
        l.addProperty("gsName", s(g, "gsName"));
        l.addProperty("gsPicture", s(g, "gsPicture"));
        l.addProperty("gsPrice", s(g, "gsPrice"));
        l.addProperty("gsSellCount", String.valueOf(n)); // in an order line: the quantity ordered
        l.addProperty("gsCount", String.valueOf(n));
        return l;
    }

    private static String amount(JsonArray lines) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonElement e : lines) {
            JsonObject l = e.getAsJsonObject();
            sum = sum.add(new BigDecimal(s(l, "gsPrice")).multiply(new BigDecimal(s(l, "gsCount"))));
        }
        return sum.stripTrailingZeros().toPlainString();
    }

    private Object getOrder(Req r) {
        String uid = s(user(r.get("userId")), "userId"), status = r.get("status");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : orders) {
            if (s(o, "userId").equals(uid) && (status == null || s(o, "status").equals(status))) list.add(o);
        }
        list.sort(Comparator.comparing((JsonObject o) -> Long.parseLong(s(o, "createDate"))).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject o : list) {
            JsonObject m = new JsonObject();
            for (String k : new String[]{"orderId", "orderNumber", "orderType", "status", "orderAmount", "payType",
                    "createDate", "remark", "userName", "userCall", "userAdress", "userSchool"}) {
                m.addProperty(k, s(o, k));
            }
            int type = s(o, "orderType").equals("1") ? 1 : 0;
            m.addProperty("strStatus", STATUS_TEXT[type][Integer.parseInt(s(o, "status"))]);
            String payTime = o.has("payTime") ? s(o, "payTime") : type == 0 ? s(o, "createDate") : null;
            if (payTime != null) m.addProperty("payTime", payTime);
            m.add("goodsList", o.getAsJsonArray("goodsList"));
            out.add(m);
        }
        return out;
    }

    private Object updateOrder(Req r) {
        JsonObject o = find(orders, "orderNumber", r.need("orderNumber"));
        if (o == null) throw new Fail("订单不存在");
        String status = r.need("status");
        if (!status.matches("[1-4]")) throw new Fail("订单状态有误");
        o.addProperty("status", status);
        if (status.equals("2")) {
            o.addProperty("payType", "alipay");
            o.addProperty("payTime", String.valueOf(System.currentTimeMillis()));
        }
        return "1";
    }

    private JsonObject orderById(String id) {
        JsonObject o = find(orders, "orderId", id);
        if (o == null) throw new Fail("订单不存在");
        return o;
    }

    private Object addJudge(Req r) {
        JsonObject o = orderById(r.need("orderId"));
        if (Integer.parseInt(s(o, "status")) < 3) throw new Fail("订单还未收货,不能评价");
        String cls = r.get("judgeClass") == null ? "0.0" : r.get("judgeClass");
        Float.parseFloat(cls);
        o.addProperty("judgeClass", cls);
        o.addProperty("judgeContent", r.get("judgeContent") == null ? "" : r.get("judgeContent"));
        o.addProperty("status", "4");
        return "1";
    }

    private Object getJudge(Req r) {
        JsonObject o = orderById(r.need("orderId"));
        if (!o.has("judgeClass")) throw new Fail("该订单还没有评价");
        JsonObject out = new JsonObject();
        out.addProperty("judgeClass", s(o, "judgeClass"));
        out.addProperty("judgeContent", s(o, "judgeContent"));
        return out;
    }

    // ----- lottery

    private Object getChoujiang(Req r) {
        JsonObject cj = find(lotteries, "schId", r.get("schId"));
        if (cj == null) return new JsonObject();
        JsonObject out = new JsonObject();
        for (String k : new String[]{"cjId", "cjPicture", "cjRemark", "cjTime", "gsId"}) out.addProperty(k, s(cj, k));
        return out;
    }

    private Object getCjPerson(Req r) {
        JsonObject u = user(r.get("userId"));
        JsonObject cj = find(lotteries, "schId", s(u, "schoolId"));
        return cj != null && entered(s(cj, "cjId"), s(u, "userId")) ? "1" : "0";
    }

    private Object addCjPerson(Req r) {
        String uid = s(user(r.get("userId")), "userId");
        JsonObject cj = find(lotteries, "cjId", r.get("cjId"));
        if (cj == null) throw new Fail("抽奖活动不存在");
        if (entered(s(cj, "cjId"), uid)) throw new Fail("您已经参加过了");
        JsonObject e = new JsonObject();
        e.addProperty("cjId", s(cj, "cjId"));
        e.addProperty("userId", uid);
        for (String k : new String[]{"userName", "userSchoolNumber", "userTelephone"}) e.addProperty(k, r.need(k));
        entries.add(e);
        return "1";
    }

    private boolean entered(String cjId, String userId) {
        for (JsonObject e : entries) if (s(e, "cjId").equals(cjId) && s(e, "userId").equals(userId)) return true;
        return false;
    }

    // ---------------------------------------------------------------- small helpers

    /** A member as a string, "" when absent. */
    private static String s(JsonObject o, String k) {
        return o == null || !o.has(k) || o.get(k).isJsonNull() ? "" : o.get(k).getAsString();
    }

    /** A member as a string, null when absent, "" or "null". */
    private static String str(JsonObject o, String k) {
        String v = s(o, k);
        return v.isEmpty() || v.equals("null") ? null : v;
    }

    private static JsonObject find(List<JsonObject> list, String k, String v) {
        if (v == null) return null;
        for (JsonObject o : list) if (s(o, k).equals(v)) return o;
        return null;
    }

    /** An absent filter matches everything. */
    private static boolean matches(JsonObject o, String k, String wanted) {
        return wanted == null || s(o, k).equals(wanted);
    }

    private static int count(String n) {
        int c;
        try {
            c = new BigDecimal(n.trim()).intValueExact();
        } catch (RuntimeException e) {
            throw new Fail("商品数量有误");
        }
        if (c <= 0) throw new Fail("商品数量有误");
        return c;
    }

    /** A plain RGB PNG of one colour. */
    private static byte[] solidPng(int w, int h, int r, int g, int b) {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0); // filter: none
            for (int x = 0; x < w; x++) { raw.write(r); raw.write(g); raw.write(b); }
        }
        Deflater d = new Deflater();
        d.setInput(raw.toByteArray());
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!d.finished()) z.write(buf, 0, d.deflate(buf));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        byte[] ihdr = {0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0};
        chunk(png, "IHDR", ihdr);
        chunk(png, "IDAT", z.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        int n = data.length;
        out.writeBytes(new byte[]{(byte) (n >>> 24), (byte) (n >>> 16), (byte) (n >>> 8), (byte) n});
        out.writeBytes(t);
        out.writeBytes(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.writeBytes(new byte[]{(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c});
    }
}
