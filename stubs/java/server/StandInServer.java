// Stands in for the company's account/conversion server, which can't be had: WeChat sign-in and accounts,
// conversion records and counts, banners, VIP packages, orders, and the conversion service. In-memory state,
// answers in the JSON shapes the app's beans read. The conversions themselves are a plain stand-in: the result
// is the uploaded bytes under the output name and type the form fields ask for.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class StandInServer {
    static final String APP_SECRET = "standin-secret";
    static final long DAY = 24L * 3600 * 1000;

    static class User {
        String id, code, nickname;
        Map<String, Object> vip;
    }

    static class Record {
        String imei, status = "1";
        long time;
    }

    static class Order {
        String userId, orderNo, name, money, status = "0";
        long time;
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static HttpServer server;
    private static String base;
    private static final Map<String, User> usersByCode = new LinkedHashMap<>();
    private static final Map<String, User> usersByToken = new LinkedHashMap<>();
    private static final Map<String, Record> records = new LinkedHashMap<>();
    private static final List<Order> orders = new ArrayList<>();
    private static final Map<String, byte[]> results = new LinkedHashMap<>();
    private static final Map<String, byte[]> images = new LinkedHashMap<>();
    private static Map<String, String> lastFields = new LinkedHashMap<>();
    private static boolean refuseUploads;

    /** conversion endpoint -> type of the result when the fields name none */
    private static final Map<String, String> ENDPOINTS = new LinkedHashMap<>();

    static {
        String[] pairs = {"/cad/pdf2cad", "dwg", "/cad/cad2pdf", "pdf", "/cad/cad2dwf", "dwf", "/cad/cad2img", "jpg",
                "/cad/cad2ver", "dwg", "/doc/pdf2html", "html", "/doc/xps2pdf", "pdf", "/doc/wps2pdf", "pdf",
                "/doc/pdf2txt", "txt", "/doc/pdf2word", "docx", "/doc/file2excel", "xlsx", "/doc/file2ppt", "pptx",
                "/pdf/crack", "pdf", "/pdf/deletewater", "pdf", "/doc/txt2pdf", "pdf", "/doc/excel2pdf", "pdf",
                "/doc/ppt2pdf", "pdf", "/doc/word2pdf", "pdf", "/ebook/eb2pdf", "pdf", "/ebook/eb2txt", "txt",
                "/ebook/eb2word", "docx", "/pdf/split", "pdf"};
        for (int i = 0; i < pairs.length; i += 2) ENDPOINTS.put(pairs[i], pairs[i + 1]);
    }

    /** Starts once on an ephemeral port of 127.0.0.1, points api.base.url at it and returns the port. */
    public static synchronized int start() {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            server.createContext("/", StandInServer::handle);
            server.start();
            base = "http://localhost:" + server.getAddress().getPort();
            images.put("/img/banner1.png", png(750, 300, 0xFA991B));
            images.put("/img/banner2.png", png(750, 300, 0x3F7FE0));
        }
        System.setProperty("api.base.url", base + "/");
        return server.getAddress().getPort();
    }

    /** Makes the user of this WeChat code a time VIP for a year with the given package limits. */
    public static synchronized void makeVip(String code, String vipName, String fileMaxsize, String fileLimitNum, String batchProcess) {
        user(code).vip = map("name", vipName, "exptime", String.valueOf((System.currentTimeMillis() + 365 * DAY) / 1000),
                "package_auth", map("file_maxsize", fileMaxsize, "file_limit_num", fileLimitNum, "have_watermark", "1",
                        "table_merge", "1", "batch_process", batchProcess));
    }

    /** The form fields of the last conversion upload; a file part appears as its field name -> file name. */
    public static synchronized Map<String, String> lastFields() {
        return new LinkedHashMap<>(lastFields);
    }

    /** The status of the conversion record of this file key ("1", "2" once marked failed), or null. */
    public static synchronized String recordStatus(String fileKey) {
        Record r = records.get(fileKey);
        return r == null ? null : r.status;
    }

    /** While true, every conversion upload is answered with code 0. */
    public static synchronized void refuseUploads(boolean refuse) {
        refuseUploads = refuse;
    }

    private static synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            if (images.containsKey(path)) {
                send(ex, 200, "image/png", images.get(path));
            } else if (path.startsWith("/down/") && results.containsKey(path.substring(6))) {
                send(ex, 200, "application/octet-stream", results.get(path.substring(6)));
            } else if (path.startsWith("/api/")) {
                Map<String, String> p = new LinkedHashMap<>();
                form(ex.getRequestURI().getRawQuery(), p);
                form(new String(body, StandardCharsets.UTF_8), p);
                json(ex, api(path.substring(5), p));
            } else if (ENDPOINTS.containsKey(path) && "POST".equals(ex.getRequestMethod())) {
                json(ex, convert(path, ex.getRequestHeaders().getFirst("Content-Type"), body));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static Object api(String name, Map<String, String> p) {
        long now = System.currentTimeMillis();
        User u = usersByToken.get(p.get("token"));
        switch (name) {
            case "common/service_address":
                return ok(map("appSecret", APP_SECRET, "serverid", "1", "url", base));
            case "common/banner":
                return ok(Arrays.asList(map("image", base + "/img/banner1.png"), map("image", base + "/img/banner2.png")));
            case "user/wx_login": {
                String code = p.get("code");
                if (code == null || code.isEmpty()) return fail(0, "微信授权失败");
                String token = UUID.randomUUID().toString().replace("-", "");
                usersByToken.put(token, user(code));
                return ok(map("token", token));
            }
            case "user/my":
                if (u == null) return fail(401, "请先登录");
                return ok(map("user_id", u.id, "nickname", u.nickname, "avatar", "", "mobile", "",
                        "isvip", u.vip == null ? "0" : "1", "vip_type", u.vip == null ? "0" : "1", "vip_times", "0",
                        "free_times", "0", "have_singleday_package", "0", "vip", u.vip));
            case "file/create_record": {
                // an update may arrive before its record: it keeps the status it brought
                Record r = records.computeIfAbsent(p.get("file_key"), k -> new Record());
                r.imei = p.get("imei");
                r.time = now;
                return ok(null);
            }
            case "file/up_record": {
                records.computeIfAbsent(p.get("file_key"), k -> new Record()).status = p.get("status");
                return ok(null);
            }
            case "file/count": {
                // failed conversions (status "2") use up nothing; is_today "1" counts today's only
                boolean today = "1".equals(p.get("is_today"));
                int n = 0;
                for (Record r : records.values()) {
                    if (Objects.equals(r.imei, p.get("imei")) && !"2".equals(r.status)
                            && (!today || day(r.time).equals(day(now)))) n++;
                }
                return ok(n);
            }
            case "package/list":
                return ok(packages(now));
            case "order/list": {
                if (u == null) return fail(401, "请先登录");
                List<Object> list = new ArrayList<>();
                for (int i = orders.size() - 1; i >= 0; i--) {
                    Order o = orders.get(i);
                    if (o.userId.equals(u.id)) list.add(map("order_no", o.orderNo, "name", o.name, "money", o.money,
                            "status", o.status, "createtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(o.time))));
                }
                return ok(list);
            }
            case "order/create": {
                if (u == null) return fail(401, "请先登录");
                for (Map<String, Object> pack : packages(now)) {
                    if (!pack.get("id").equals(p.get("package_id"))) continue;
                    Order o = new Order();
                    o.userId = u.id;
                    o.orderNo = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(now)) + (orders.size() + 1);
                    o.name = (String) pack.get("name");
                    o.money = (String) pack.get("money");
                    o.time = now;
                    orders.add(o);
                    Map<String, Object> pay = map("appid", "wx_standin_app", "partnerid", "1900000109",
                            "prepayid", "wx" + o.orderNo, "packageValue", "Sign=WXPay",
                            "noncestr", UUID.randomUUID().toString().replace("-", ""), "timestamp", String.valueOf(now / 1000));
                    pay.put("sign", md5("appid=" + pay.get("appid") + "&noncestr=" + pay.get("noncestr") + "&package=Sign=WXPay&partnerid="
                            + pay.get("partnerid") + "&prepayid=" + pay.get("prepayid") + "&timestamp=" + pay.get("timestamp") + "&key=" + APP_SECRET));
                    return ok(pay);
                }
                return fail(0, "套餐不存在");
            }
        }
        return fail(404, "接口不存在");
    }

    private static List<Map<String, Object>> packages(long now) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        return Arrays.asList(
                pack("13", "超级会员", "298", "3年", f.format(new Date(now + 3 * 365 * DAY)), "0", "500", "1", "1", Arrays.asList("电脑网页端会员", "电脑客户端会员")),
                pack("12", "年度会员", "98", "1年", f.format(new Date(now + 365 * DAY)), "0", "200", "1", "0", new ArrayList<String>()),
                pack("11", "周会员", "9.9", "7天", f.format(new Date(now + 7 * DAY)), "5", "15", "0", "0", new ArrayList<String>()),
                pack("10", "1天会员", "3", "1天", f.format(new Date(now + DAY)), "5", "15", "0", "0", new ArrayList<String>()));
    }

    private static Map<String, Object> pack(String id, String name, String money, String exptimeText, String expdate,
                                            String fileLimitNum, String fileMaxsize, String batchProcess, String recommend, List<String> include) {
        return map("id", id, "name", name, "money", money, "exptime_text", exptimeText, "expdate", expdate,
                "file_limit_num", fileLimitNum, "file_maxsize", fileMaxsize, "batch_process", batchProcess,
                "recommend", recommend, "include", include);
    }

    private static Object convert(String path, String contentType, byte[] body) {
        Map<String, String> fields = new LinkedHashMap<>();
        String fileName = null;
        byte[] file = null;
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType == null ? "" : contentType);
        if (b.find()) {
            byte[] delim = ("\r\n--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
            // the first delimiter has no CRLF before it
            int pos = indexOf(body, Arrays.copyOfRange(delim, 2, delim.length), 0);
            while (pos >= 0) {
                int start = pos + delim.length - 2;
                if (start + 1 >= body.length || body[start] == '-' && body[start + 1] == '-') break;
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                int next = headEnd < 0 ? -1 : indexOf(body, delim, headEnd + 4);
                if (next < 0) break;
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                String name = param(head, "name");
                String filename = param(head, "filename");
                byte[] content = Arrays.copyOfRange(body, headEnd + 4, next);
                if (filename != null) {
                    fileName = filename;
                    file = content;
                    fields.put(name, filename);
                } else if (name != null) {
                    fields.put(name, new String(content, StandardCharsets.UTF_8));
                }
                pos = next + 2;
            }
        }
        lastFields = fields;
        if (refuseUploads) return fail(0, "转换服务繁忙，请稍后再试");
        if (file == null) return fail(0, "没有收到文件");
        String ext = ENDPOINTS.get(path);
        String format = fields.get("data_format");
        if (format != null && format.split("\\|")[0].matches("[a-z0-9]{2,5}")) ext = format.split("\\|")[0];
        String key = fields.get("file_key");
        if (key == null || key.isEmpty()) key = UUID.randomUUID().toString().replace("-", "");
        int dot = fileName.lastIndexOf('.');
        String outName = (dot > 0 ? fileName.substring(0, dot) : fileName) + "." + ext;
        results.put(key, file);
        return map("code", 1, "msg", "ok", "file_key", key, "handle_type", path.substring(path.lastIndexOf('/') + 1),
                "file_name", outName, "down_url", base + "/down/" + key);
    }

    private static User user(String code) {
        User u = usersByCode.get(code);
        if (u == null) {
            u = new User();
            u.code = code;
            u.id = String.valueOf(10000 + usersByCode.size() + 1);
            u.nickname = "微信用户" + (usersByCode.size() + 1);
            usersByCode.put(code, u);
        }
        return u;
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, Object> ok(Object data) {
        return map("code", 1, "msg", "ok", "data", data);
    }

    private static Map<String, Object> fail(int code, String msg) {
        return map("code", code, "msg", msg);
    }

    private static String day(long time) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02X", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String param(String head, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static void form(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        try {
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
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

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[65536];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void json(HttpExchange ex, Object answer) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    /** A solid-colour RGB PNG. */
    private static byte[] png(int w, int h, int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                for (int y = 0; y < h; y++) {
                    z.write(0);
                    for (int x = 0; x < w; x++) z.write(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(out);
            d.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            new DataOutputStream(ihdr).writeInt(w);
            new DataOutputStream(ihdr).writeInt(h);
            ihdr.write(new byte[]{8, 2, 0, 0, 0});
            chunk(d, "IHDR", ihdr.toByteArray());
            chunk(d, "IDAT", raw.toByteArray());
            chunk(d, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }
}
