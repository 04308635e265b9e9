/*
 * Stand-in for the app's servers (api, app, kacha, api.shop, orders, service, server, upload and
 * coupons .example:8088), which can't be had. It listens on 127.0.0.1:8088 over TLS, with the
 * key and certificate that the build makes in the keystore named by -Dstandin.keystore (runs and
 * tests point the *.example names there with -Djdk.net.hosts.file=build/hosts and trust that
 * certificate with -Djavax.net.ssl.trustStore), takes the app's form and
 * multipart posts, runs the action named by their "ac" field against state it keeps in memory,
 * and answers JSON {"code":"1"|"0", "msg":..., "content":...}. Files it is sent or makes are
 * served back under /files/.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {

    public static final int PORT = 8088;

    /** One action of the server, named by a request's "ac". */
    public interface Action {
        Object handle(Request request) throws Exception;
    }

    /** A request's fields and uploaded files. */
    public static class Request {
        public final Map<String, String> params = new HashMap<String, String>();
        public final Map<String, byte[]> files = new HashMap<String, byte[]>();

        public String get(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        public int getInt(String name, int fallback) {
            try {
                return Integer.parseInt(get(name).trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
    }

    /** A refusal: its message goes back as the reply's "msg" with code "0". */
    public static class Refusal extends Exception {
        public Refusal(String message) {
            super(message);
        }
    }

    private static final Map<String, Action> ACTIONS = new HashMap<String, Action>();
    private static final Map<String, byte[]> FILES = new HashMap<String, byte[]>();
    private static final AtomicInteger IDS = new AtomicInteger(1000);
    private static HttpServer http;

    /** Starts the server once; later calls do nothing. */
    public static synchronized void start() throws Exception {
        if (http != null) {
            return;
        }
        Accounts.register();
        Books.register();
        Orders.register();
        Coupons.register();
        Notices.register();
        Lomo.register();
        String keystore = System.getProperty("standin.keystore");
        char[] password = System.getProperty("standin.keystore.password").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        http = https;
        http.createContext("/", StandInServer::serve);
        http.start();
    }

    /** Stops the server; its state stays until reset. */
    public static void stop() {
        HttpServer running;
        synchronized (StandInServer.class) {
            running = http;
            http = null;
        }
        if (running != null) {
            running.stop(0);
        }
    }

    /** Forgets everything the server was told. */
    public static synchronized void reset() {
        FILES.clear();
        Accounts.reset();
        Books.reset();
        Orders.reset();
        Coupons.reset();
        Notices.reset();
        Lomo.reset();
    }

    static void register(String ac, Action action) {
        ACTIONS.put(ac, action);
    }

    /** A new id, unique while the server runs. */
    public static String newId() {
        return String.valueOf(IDS.incrementAndGet());
    }

    /** Keeps a file and answers the address it is served at. */
    public static synchronized String storeFile(String name, byte[] data) {
        return serveFile(newId() + "_" + name, data);
    }

    /** Keeps a file under the key and answers the address it is served at. */
    static synchronized String serveFile(String key, byte[] data) {
        FILES.put(key, data);
        return "https://api.example:" + PORT + "/files/" + key;
    }

    /** The file served at the address storeFile gave, or null. */
    public static synchronized byte[] file(String url) {
        return FILES.get(url.substring(url.lastIndexOf('/') + 1));
    }

    public static Map<String, Object> ok(Object content) {
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        reply.put("code", "1");
        reply.put("msg", "成功");
        reply.put("content", content);
        return reply;
    }

    /** The page of the list the request's "page" names (from 1), size items a page. */
    static <T> List<T> page(List<T> list, Request request, int size) {
        int from = Math.min(list.size(), (Math.max(1, request.getInt("page", 1)) - 1) * size);
        return new ArrayList<T>(list.subList(from, Math.min(from + size, list.size())));
    }

    private static void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        String type = "application/json; charset=utf-8";
        int status = 200;
        if (path.startsWith("/files/")) {
            synchronized (StandInServer.class) {
                body = FILES.get(path.substring("/files/".length()));
            }
            type = "application/octet-stream";
            if (body == null) {
                status = 404;
                body = new byte[0];
            }
        } else if (path.startsWith("/Static/")) {
            type = "text/html; charset=utf-8";
            body = ("<html><body><h3>" + path.substring("/Static/".length()) + "</h3></body></html>")
                    .getBytes(StandardCharsets.UTF_8);
        } else {
            body = JSON.toJSONString(answer(read(exchange))).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    static Map<String, Object> answer(Request request) {
        Action action = ACTIONS.get(request.get("ac"));
        if (action == null) {
            return failure("未知的请求：" + request.get("ac"));
        }
        try {
            synchronized (StandInServer.class) {
                Object reply = action.handle(request);
                return reply instanceof Map ? castReply(reply) : ok(reply);
            }
        } catch (Refusal refusal) {
            return failure(refusal.getMessage());
        } catch (Exception e) {
            return failure("服务器错误：" + e);
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> castReply(Object reply) {
        Map<String, Object> map = (Map<String, Object>) reply;
        return map.containsKey("code") ? map : ok(map);
    }

    private static Map<String, Object> failure(String msg) {
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        reply.put("code", "0");
        reply.put("msg", msg);
        return reply;
    }

    private static Request read(HttpExchange exchange) throws IOException {
        Request request = new Request();
        byte[] body = readAll(exchange.getRequestBody());
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            parseForm(query, request);
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/")) {
            parseMultipart(body, "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), request);
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), request);
        }
        return request;
    }

    private static void parseForm(String form, Request request) throws IOException {
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                request.params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Request request) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            String name = between(headers, "name=\"", "\"");
            if (name == null) {
                continue;
            }
            byte[] data = content.getBytes(StandardCharsets.ISO_8859_1);
            if (headers.contains("filename=\"")) {
                request.files.put(name, data);
                request.params.put(name + ".filename", between(headers, "filename=\"", "\""));
            } else {
                request.params.put(name, new String(data, StandardCharsets.UTF_8));
            }
        }
    }

    private static String between(String text, String start, String end) {
        int from = text.indexOf(start);
        if (from < 0) {
            return null;
        }
        from += start.length();
        return text.substring(from, text.indexOf(end, from));
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
