/*
 * StubServer: a stand-in for the app's JSON backend, which can't be had here.
 *
 * A small HTTP server (the JDK's com.sun.net.httpserver) that the app reaches as its HTTP proxy:
 * the app keeps its hosts (www.shop.example, www.api-host.example, www.portal.example,
 * api.map.baidu.com, ...) and the JVM's http.proxyHost/http.proxyPort point here, so every request
 * line carries an absolute URI. Requests are answered by PATH, whatever the host.
 *
 * API calls: POST form (UTF-8) with field `data` = JSON text and an optional `token`
 * (md5(data + sessionCode), or of the URL-encoded data); the upload is multipart. Replies are
 * always HTTP 200 with {"errorcode":1,"msg":"...","ret":{...}}; a refusal has errorcode 0.
 * Every reply is computed from the in-memory state (StubState, seeded from stubs/server/data.json)
 * and the request. GET pages (StubState.page) and a placeholder PNG for every other image URL
 * are served too.
 *
 * Tests: StubServer.start(0) once (returns the port), StubServer.reset() per test,
 * StubServer.lastSmsCode(phone), StubServer.state() for assertions. Standalone: main(port).
 */
package com.galdetec.drjing.stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class StubServer {

    /** One API endpoint: takes the request's `data`, returns `ret` (a StubState.Ret to set msg). */
    interface Api {
        JSONObject call(JSONObject data);
    }

    private static final StubState state = new StubState();
    private static final Map<String, Api> routes = new HashMap<>();
    private static HttpServer server;

    static {
        state.register(routes);
    }

    private StubServer() {
    }

    /** Starts the server on 127.0.0.1 (port 0 = any free port) with the seed state; returns the port. */
    public static synchronized int start(int port) throws IOException {
        if (server == null) {
            state.reset();
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            server.createContext("/", StubServer::handle);
            server.start();
            System.out.println("[stub] backend stand-in on port " + server.getAddress().getPort());
        }
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Restores the seed state (users, orders, messages ... as in data.json). */
    public static void reset() {
        state.reset();
    }

    /** The last SMS code "sent" to this phone (login or card payment), or null. */
    public static String lastSmsCode(String phone) {
        return state.lastSmsCode(phone);
    }

    /** The live state, for assertions (orders, users, feedback ...). */
    public static StubState state() {
        return state;
    }

    /** Starts the stand-in on the port given as argument or -Dstub.port (default 8090). */
    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("stub.port", "8090"));
        start(port);
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            path = path == null ? "" : decode(path).replaceAll("/+", "/").replaceFirst("^/", "");
            String key = path.toLowerCase(Locale.ROOT);
            Api api = routes.get(key);
            String[] page;
            if (api != null) {
                api(ex, key, api);
            } else if ((page = state.page(key, form(queryText(ex)))) != null) {
                send(ex, 200, page[0], bytes(page[1]));
            } else if (key.matches(".*\\.(png|jpg|jpeg|gif)")) {
                byte[] stored = state.uploadedFile(path);
                send(ex, 200, key.endsWith(".png") || stored == null ? "image/png" : "image/jpeg", stored != null ? stored : png(path));
            } else {
                send(ex, 404, "text/plain; charset=UTF-8", bytes("not found: " + path));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=UTF-8", bytes(String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    private static void api(HttpExchange ex, String key, Api api) throws IOException {
        Map<String, String> form = form(queryText(ex));
        byte[] body = readAll(ex.getRequestBody());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        byte[][] file = new byte[2][];
        if (type.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
            multipart(body, type.replaceFirst("(?i).*boundary=\"?([^\";]+)\"?.*", "$1"), form, file);
        } else {
            form.putAll(form(new String(body, StandardCharsets.UTF_8)));
        }
        JSONObject envelope = new JSONObject(true);
        try {
            String raw = form.get("data");
            JSONObject data = parseData(raw);
            JSONObject ret;
            synchronized (state) {
                state.tick();
                state.checkToken(data, raw, form.get("token"));
                state.file = file[0];
                state.fileName = file[1] == null ? null : new String(file[1], StandardCharsets.UTF_8);
                ret = api.call(data);
            }
            envelope.put("errorcode", 1);
            envelope.put("msg", ret instanceof StubState.Ret ? ((StubState.Ret) ret).msg : "ok");
            envelope.put("ret", ret == null ? new JSONObject() : ret);
        } catch (StubState.Refusal r) {
            System.out.println("[stub] " + key + " refused: " + r.getMessage());
            envelope.put("errorcode", 0);
            envelope.put("msg", r.getMessage());
            envelope.put("ret", new JSONObject());
        } catch (RuntimeException e) {
            e.printStackTrace();
            envelope.put("errorcode", 0);
            envelope.put("msg", "服务器错误: " + e);
            envelope.put("ret", new JSONObject());
        }
        send(ex, 200, "application/json; charset=UTF-8", bytes(JSON.toJSONString(envelope)));
    }

    private static JSONObject parseData(String raw) {
        if (raw == null || raw.trim().isEmpty()) {
            return new JSONObject();
        }
        try {
            Object o = JSON.parse(raw, Feature.OrderedField);
            if (o instanceof String) {
                o = JSON.parse((String) o, Feature.OrderedField);
            }
            if (o instanceof JSONObject) {
                return (JSONObject) o;
            }
        } catch (RuntimeException e) {
            // falls through to the refusal
        }
        throw new StubState.Refusal("参数格式错误");
    }

    /** Query text of the request line; raw UTF-8 bytes (read as ISO-8859-1) are turned back into text. */
    private static String queryText(HttpExchange ex) {
        String q = ex.getRequestURI().getRawQuery();
        return q == null ? "" : new String(q.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }

    private static Map<String, String> form(String text) {
        Map<String, String> map = new HashMap<>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        }
        return map;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    /** Splits a multipart body: text parts go to form, the first file part to file[0] (name in file[1]). */
    private static void multipart(byte[] body, String boundary, Map<String, String> form, byte[][] file) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String content = part.substring(split + 4).replaceFirst("\r\n$", "");
            String name = head.replaceFirst("(?is).*\\bname=\"([^\"]*)\".*", "$1");
            if (head.matches("(?is).*\\bfilename=\".*")) {
                if (file[0] == null) {
                    file[0] = content.getBytes(StandardCharsets.ISO_8859_1);
                    file[1] = head.replaceFirst("(?is).*\\bfilename=\"([^\"]*)\".*", "$1").getBytes(StandardCharsets.ISO_8859_1);
                }
            } else {
                form.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** A 16x16 solid PNG whose colour follows the image's name, so different pictures look different. */
    static byte[] png(String name) {
        int rgb = name.hashCode() & 0x7f7f7f | 0x404040;
        byte[] raw = new byte[16 * (1 + 16 * 3)];
        for (int y = 0, i = 0; y < 16; y++) {
            raw[i++] = 0;
            for (int x = 0; x < 16; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        byte[] zip = new byte[raw.length + 64];
        int zipLength = deflater.deflate(zip);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        chunk(out, "IHDR", new byte[]{0, 0, 0, 16, 0, 0, 0, 16, 8, 2, 0, 0, 0}, 13);
        chunk(out, "IDAT", zip, zipLength);
        chunk(out, "IEND", new byte[0], 0);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data, int length) {
        byte[] head = {(byte) (length >>> 24), (byte) (length >>> 16), (byte) (length >>> 8), (byte) length};
        out.write(head, 0, 4);
        CRC32 crc = new CRC32();
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        out.write(name, 0, 4);
        crc.update(name);
        out.write(data, 0, length);
        crc.update(data, 0, length);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c}, 0, 4);
    }
}
