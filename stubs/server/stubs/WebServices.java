/*
 * Stand-in replacement of the web services the launcher calls: the weather servers
 * (m.weather.com.cn, www.weather.com.cn, flash.weather.com.cn), the news feed (news.baidu.com),
 * the MoreTV open API (openapi.moretv.com.cn, api.moretv.com.cn), the launcher's own site
 * (www.tvhome.example) and the download hosts the code names. It is a small working server on
 * 127.0.0.1:80 (JDK com.sun.net.httpserver) that tells the sites apart by the Host header and
 * answers from data it holds (WebData: cities and their climate, news and catalogue texts) and
 * from the request (city code, news region, login mac and token, today's date), each reply in the
 * form its caller in the app reads. stubs/hosts maps every host name to 127.0.0.1; the JVM reads
 * it with -Djdk.net.hosts.file.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class WebServices {

    /** versioncode that www.tvhome.example/upload/json.txt offers; the app installs as 1. */
    public static volatile int launcherVersionCode = 1;
    /** How long a MoreTV login token stays valid. */
    public static volatile long tokenLifetimeMillis = 12L * 3600 * 1000;

    public static final String HOST = "127.0.0.1";
    public static final int PORT = 80;

    /** Every site the app names; stubs/hosts maps the same names. */
    public static final String[] SITES = { "m.weather.com.cn", "www.weather.com.cn",
            "flash.weather.com.cn", "news.baidu.com", "openapi.moretv.com.cn", "api.moretv.com.cn",
            "www.tvhome.example", "livetv.example", "downloads.appvendor.example", "www.youku.com",
            "www.iqiyi.com", "v.qq.com", "tv.sohu.com", "v.360.cn", "www.baidu.com",
            "www.sina.com.cn", "www.163.com", "www.qq.com", "www.taobao.com", "www.portal.example" };

    private static final Charset GB2312 = Charset.forName("GB2312");
    private static final SecureRandom RANDOM = new SecureRandom();
    /** MoreTV token -> {userId, expiry millis}. */
    private static final Map<String, Object[]> TOKENS = new ConcurrentHashMap<>();
    /** News region code -> the region name last asked for with it (for the article pages). */
    private static final Map<String, String> NEWS_REGIONS = new ConcurrentHashMap<>();

    private static HttpServer server;

    private WebServices() {
    }

    /** Starts the server once per JVM (later calls do nothing); all its threads are daemons. */
    public static synchronized void start() {
        if (server != null)
            return;
        final HttpServer s;
        try {
            s = HttpServer.create(new InetSocketAddress(HOST, PORT), 50);
        } catch (IOException e) {
            throw new UncheckedIOException("cannot listen on " + HOST + ":" + PORT, e);
        }
        ExecutorService ex = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "stub-web");
            t.setDaemon(true);
            return t;
        });
        s.setExecutor(ex);
        s.createContext("/", WebServices::handle);
        // The dispatcher thread takes its daemon flag from the thread that starts the server.
        Thread starter = new Thread(s::start, "stub-web-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        server = s;
    }

    // ---------------------------------------------------------------------------------- routing

    private static final class Reply {
        final int code;
        final String type;
        final byte[] body;

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            r = route(ex);
        } catch (IllegalArgumentException e) {
            r = text(400, "400 bad request: " + e.getMessage());
        } catch (RuntimeException e) {
            r = text(500, "500 " + e);
        }
        if (r.type != null)
            ex.getResponseHeaders().set("Content-Type", r.type);
        ex.sendResponseHeaders(r.code, r.body.length == 0 ? -1 : r.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(r.body);
        }
    }

    private static Reply route(HttpExchange ex) throws IOException {
        String host = ex.getRequestHeaders().getFirst("Host");
        host = host == null ? "" : host.toLowerCase(Locale.ROOT).replaceFirst(":\\d+$", "");
        String path = ex.getRequestURI().getRawPath();
        String rawQuery = ex.getRequestURI().getRawQuery();
        String method = ex.getRequestMethod();
        if (!Arrays.asList(SITES).contains(host))
            return text(404, "404 unknown site: " + host);
        if (!method.equals("GET") && !method.equals("POST"))
            return text(405, "405 method not allowed");
        LocalDateTime now = LocalDateTime.now();
        Matcher m;
        switch (host) {
        case "m.weather.com.cn":
            if ((m = Pattern.compile("/data/(\\d+)\\.html").matcher(path)).matches())
                return weather(m.group(1), now, 0);
            break;
        case "www.weather.com.cn":
            if ((m = Pattern.compile("/data/sk/(\\d+)\\.html").matcher(path)).matches())
                return weather(m.group(1), now, 1);
            if ((m = Pattern.compile("/data/cityinfo/(\\d+)\\.html").matcher(path)).matches())
                return weather(m.group(1), now, 2);
            break;
        case "flash.weather.com.cn":
            if ((m = Pattern.compile("/wmaps/xml/([a-z]+)\\.xml").matcher(path)).matches()) {
                String xml = WebData.flashXml(m.group(1));
                return xml == null ? notFound(host, path)
                        : new Reply(200, "text/xml; charset=utf-8", utf8(xml));
            }
            break;
        case "news.baidu.com":
            if (path.equals("/n"))
                return news(rawQuery, now);
            if ((m = Pattern.compile("/ns/(\\d+)/(\\d{8})/(\\d+)\\.html").matcher(path)).matches()) {
                String html = WebData.newsPage(m.group(1), region(m.group(1), null), m.group(2),
                        Integer.parseInt(m.group(3)));
                return html == null ? notFound(host, path) : html(html);
            }
            break;
        case "openapi.moretv.com.cn":
            if (path.equals("/openApi/Service/logon"))
                return logon(form(ex, rawQuery));
            if (path.equals("/openApi/Service/Position"))
                return position(form(ex, rawQuery), now);
            if ((m = Pattern.compile("/openApi/pic/([a-z0-9]+)\\.png").matcher(path)).matches())
                return new Reply(200, "image/png", WebData.png(160, 90, m.group(1)));
            break;
        case "www.tvhome.example":
            if ((m = Pattern.compile("/upload/json(?:_(\\w+))?\\.txt").matcher(path)).matches()) {
                String apk = m.group(1) == null ? "launcher.apk" : "launcher_" + m.group(1) + ".apk";
                return json(200, "{\"versioncode\":\"" + launcherVersionCode
                        + "\",\"url\":\"http://www.tvhome.example/upload/" + apk + "\"}");
            }
            if (path.equals("/recommend/index.html") || path.equals("/recommend/"))
                return html(WebData.recommendPage(now.toLocalDate()));
            break;
        case "livetv.example":
            if ((m = Pattern.compile("/platform/spread_download/(\\d+)/?").matcher(path)).matches())
                return apk(host, "spread_" + m.group(1) + ".apk");
            break;
        default:
            break;
        }
        if (path.endsWith(".apk"))
            return apk(host, path.substring(path.lastIndexOf('/') + 1));
        if (path.endsWith(".png") || path.endsWith(".jpg"))
            return new Reply(200, "image/png", WebData.png(64, 64, host + path));
        if (path.isEmpty() || path.endsWith("/") || path.matches(".*\\.(s?html?)"))
            return html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + host
                    + "</title></head><body><h1>" + host + "</h1><p>" + path + "</p></body></html>");
        return notFound(host, path);
    }

    // ---------------------------------------------------------------------------------- weather

    /** kind 0: m.weather.com.cn forecast, 1: sk (now), 2: cityinfo (today). */
    private static Reply weather(String code, LocalDateTime now, int kind) {
        WebData.City c = WebData.city(code);
        if (c == null)
            return text(404, "404 no such city code: " + code);
        Map<String, Object> w = kind == 0 ? WebData.forecast(c, now)
                : kind == 1 ? WebData.current(c, now) : WebData.today(c, now);
        return json(200, "{\"weatherinfo\":" + WebData.toJson(w) + "}");
    }

    // ------------------------------------------------------------------------------------- news

    /** n?cmd=7&loc=<code>&name=<region name, GB2312 url-encoded>&tn=rss : RSS 2.0 in GB2312. */
    private static Reply news(String rawQuery, LocalDateTime now) throws IOException {
        String loc = null, name = null, cmd = null, tn = null;
        for (String part : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int eq = part.indexOf('=');
            String k = eq < 0 ? null : part.substring(0, eq);
            String v = URLDecoder.decode(eq < 0 ? part : part.substring(eq + 1), GB2312);
            if ("name".equals(k)) {
                if (!v.isEmpty())
                    name = v;
            } else if (k.equals("loc")) {
                loc = v;
            } else if (k.equals("cmd")) {
                cmd = v;
            } else if (k.equals("tn")) {
                tn = v;
            }
        }
        if (!"7".equals(cmd) || !"rss".equals(tn))
            return text(404, "404 unknown news query");
        if (loc == null || !WebData.NEWS_CODES.containsKey(loc))
            return text(404, "404 unknown news region: " + loc);
        String region = region(loc, name);
        NEWS_REGIONS.put(loc, region);
        return new Reply(200, "text/xml; charset=gb2312",
                WebData.newsRss(loc, region, now).getBytes(GB2312));
    }

    /** The region a news code stands for: the name sent with it, else the one held or remembered. */
    private static String region(String loc, String name) {
        if (name != null && GB2312.newEncoder().canEncode(name) && name.length() <= 12
                && !name.matches(".*[<>&\"'].*"))
            return name;
        String known = NEWS_REGIONS.get(loc);
        return known != null ? known : WebData.NEWS_CODES.get(loc);
    }

    // ----------------------------------------------------------------------------------- MoreTV

    private static Reply logon(Map<String, String> form) {
        String mac = form.getOrDefault("mac", "").trim().toLowerCase(Locale.ROOT).replace('-', ':');
        if (!mac.matches("([0-9a-f]{2}:){5}[0-9a-f]{2}"))
            return json(200, "{\"status\":-1}");
        String userId = "mtv" + String.format("%010d",
                Long.parseLong(mac.replace(":", ""), 16) % 10000000000L ^ 0x2F5A3L);
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        StringBuilder token = new StringBuilder();
        for (byte x : b)
            token.append(String.format("%02x", x & 0xff));
        TOKENS.put(token.toString(),
                new Object[] { userId, System.currentTimeMillis() + tokenLifetimeMillis });
        return json(200, "{\"status\":200,\"token\":\"" + token + "\",\"userId\":\"" + userId + "\"}");
    }

    private static Reply position(Map<String, String> form, LocalDateTime now) {
        Object[] user = TOKENS.get(form.getOrDefault("token", ""));
        if (user == null || (Long) user[1] <= System.currentTimeMillis()) { // expired at its expiry time
            if (user != null)
                TOKENS.remove(form.get("token"));
            return json(200, "{\"status\":-499}");
        }
        if (!form.getOrDefault("page", "").equals("index"))
            return json(200, "{\"status\":-2}");
        return json(200, "{\"status\":200,\"position\":{\"positionItems\":"
                + WebData.positionItems((String) user[0], now.toLocalDate()) + "}}");
    }

    // ---------------------------------------------------------------------------------- helpers

    /** Query parameters plus, for a POST, the url-encoded form body (UTF-8). */
    private static Map<String, String> form(HttpExchange ex, String rawQuery) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        String body = "";
        if (ex.getRequestMethod().equals("POST")) {
            try (InputStream in = ex.getRequestBody()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
        for (String s : new String[] { rawQuery == null ? "" : rawQuery, body })
            for (String part : s.split("&")) {
                int eq = part.indexOf('=');
                if (eq > 0)
                    map.put(URLDecoder.decode(part.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
            }
        return map;
    }

    /** A stand-in APK: a deterministic payload naming the file, its size taken from the name. */
    private static Reply apk(String host, String file) {
        // A real Android package is a ZIP archive, but this body is one text line repeated and cut
        // to a size from 4096 to 12287 bytes, taken from the file name's hash. So the download is
        // not a valid package that could be installed.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] line = utf8("stand-in package " + file + " from " + host + "\n");
        int size = 4096 + Math.floorMod(file.hashCode(), 8192);
        while (out.size() < size)
            out.write(line, 0, Math.min(line.length, size - out.size()));
        return new Reply(200, "application/vnd.android.package-archive", out.toByteArray());
    }

    private static Reply json(int code, String s) {
        return new Reply(code, "application/json; charset=utf-8", utf8(s));
    }

    private static Reply html(String s) {
        return new Reply(200, "text/html; charset=utf-8", utf8(s));
    }

    private static Reply text(int code, String s) {
        return new Reply(code, "text/plain; charset=utf-8", utf8(s + "\n"));
    }

    private static Reply notFound(String host, String path) {
        return text(404, "404 not found: http://" + host + path);
    }

    static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    static final DateTimeFormatter RFC822 =
            DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
}
