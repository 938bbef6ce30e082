// Stand-in for the Speaker app's backend, written for local runs only: it is not the real
// service. State lives in memory, uploads in a temp dir; codes and mails are printed on the console.
// This file holds the HTTP plumbing: routing, request parsing (JSON, form, multipart), answers, files.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BackendServer {

    static final String API_PREFIX = "/index.php/Userapinew_jp/";
    static final String FILES_PREFIX = "/uploads/user_files/";
    static final int MAX_BODY = 50 * 1024 * 1024;
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    public static void main(String[] args) throws IOException {
        if (args.length < 1 || args.length > 2) {
            System.err.println("usage: java backend.BackendServer <port> [dataDir]");
            System.exit(2);
        }
        int port = Integer.parseInt(args[0]);
        Path dataDir = Paths.get(args.length > 1 ? args[1] : "stubs/backend/data");
        if (!Files.isDirectory(dataDir)) {
            System.err.println("data directory not found: " + dataDir.toAbsolutePath());
            System.exit(2);
        }
        Path uploads = Files.createTempDirectory("backend-uploads");
        Handlers handlers = new Handlers(new Store(dataDir, uploads));

        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", exchange -> serve(exchange, handlers, uploads));
        server.setExecutor(Executors.newFixedThreadPool(8));
        server.start();
        System.out.println("uploads are kept in " + uploads);
        System.out.println("backend listening on http://127.0.0.1:" + port);
    }

    private static void serve(HttpExchange ex, Handlers handlers, Path uploads) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith(API_PREFIX)) {
                String name = path.substring(API_PREFIX.length());
                Map<String, Object> answer;
                try {
                    answer = handlers.handle(name, Req.read(ex));
                } catch (Fail f) {
                    answer = Handlers.reply(f.status, f.getMessage());
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    answer = Handlers.reply("0", "Server error: " + e.getMessage());
                }
                System.out.println(ex.getRequestMethod() + " " + name + " -> status " + answer.get("status"));
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith(FILES_PREFIX)) {
                serveFile(ex, uploads, path.substring(FILES_PREFIX.length()));
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "not found\n".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    private static void serveFile(HttpExchange ex, Path uploads, String name) throws IOException {
        Path file = Store.isSafeName(name) ? uploads.resolve(name) : null;
        if (file == null || !Files.isRegularFile(file)) {
            send(ex, 404, "text/plain; charset=utf-8", "no such file\n".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] bytes = Files.readAllBytes(file);
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Type", contentType(name));
            ex.getResponseHeaders().set("Content-Length", String.valueOf(bytes.length));
            ex.sendResponseHeaders(200, -1);
        } else {
            send(ex, 200, contentType(name), bytes);
        }
    }

    private static String contentType(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        switch (ext) {
            case "mp3": return "audio/mpeg";
            case "amr": return "audio/amr";
            case "m4a": case "mp4": case "aac": return "audio/mp4";
            case "3gp": return "audio/3gpp";
            case "wav": return "audio/wav";
            case "ogg": return "audio/ogg";
            case "jpg": case "jpeg": return "image/jpeg";
            case "png": return "image/png";
            case "gif": return "image/gif";
            case "webp": return "image/webp";
            default: return "application/octet-stream";
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** A failed call: answered as HTTP 200 with {"status": status, "message": message}. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String status;

        Fail(String status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** One uploaded file of a multipart request. */
    static final class Part {
        final String field, fileName;
        final byte[] content;

        Part(String field, String fileName, byte[] content) {
            this.field = field;
            this.fileName = fileName;
            this.content = content;
        }
    }

    /**
     * The parameters of one API call, read from the query string and from the body: JSON
     * ({"data": {...}} or a bare object), a url-encoded form, or multipart (files and fields).
     */
    static final class Req {
        final Map<String, JsonElement> params = new LinkedHashMap<>();
        final List<Part> files = new ArrayList<>();

        static Req read(HttpExchange ex) throws IOException {
            Req req = new Req();
            String query = ex.getRequestURI().getRawQuery();
            if (query != null) req.readForm(query);

            byte[] body = ex.getRequestBody().readNBytes(MAX_BODY + 1);
            if (body.length > MAX_BODY) throw new Fail("0", "Request body too large");
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase(Locale.ROOT);
            if (type.startsWith("multipart/")) {
                req.readMultipart(body, ex.getRequestHeaders().getFirst("Content-Type"));
            } else {
                String text = new String(body, StandardCharsets.UTF_8).trim();
                if (text.startsWith("{") || text.startsWith("[")) req.readJson(text);
                else if (!text.isEmpty()) req.readForm(text);
            }
            return req;
        }

        private void readJson(String text) {
            JsonElement root;
            try {
                root = JsonParser.parseString(text);
            } catch (JsonParseException e) {
                throw new Fail("0", "Malformed JSON body");
            }
            if (!root.isJsonObject()) throw new Fail("0", "The JSON body must be an object");
            JsonObject obj = root.getAsJsonObject();
            JsonElement data = obj.get("data");
            if (data != null && data.isJsonPrimitive() && data.getAsString().trim().startsWith("{")) {
                try {
                    data = JsonParser.parseString(data.getAsString());
                } catch (JsonParseException e) {
                    throw new Fail("0", "Malformed JSON in \"data\"");
                }
            }
            JsonObject source = data != null && data.isJsonObject() ? data.getAsJsonObject() : obj;
            for (Map.Entry<String, JsonElement> e : source.entrySet()) params.put(e.getKey(), e.getValue());
        }

        private void readForm(String text) {
            for (String pair : text.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                params.put(key, new JsonPrimitive(value));
            }
        }

        private void readMultipart(byte[] body, String contentType) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
            if (!m.find()) throw new Fail("0", "Multipart request without boundary");
            byte[] delimiter = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
            byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delimiter, 0);
            while (pos >= 0) {
                int start = pos + delimiter.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
                start += 2; // CRLF after the delimiter
                int headersEnd = indexOf(body, headerEnd, start);
                if (headersEnd < 0) break;
                int next = indexOf(body, delimiter, headersEnd + 4);
                if (next < 0) break;
                String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(body, headersEnd + 4, Math.max(headersEnd + 4, next - 2));
                String field = headerParam(headers, "name");
                String fileName = headerParam(headers, "filename");
                if (fileName != null) files.add(new Part(field, fileName, content));
                else if (field != null) params.put(field, new JsonPrimitive(new String(content, StandardCharsets.UTF_8)));
                pos = next;
            }
        }

        private static String headerParam(String headers, String name) {
            Matcher m = Pattern.compile("(?i)(?:^|[;\\s])" + name + "=\"([^\"]*)\"").matcher(headers);
            return m.find() ? m.group(1) : null;
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
                return i;
            }
            return -1;
        }

        boolean has(String key) {
            JsonElement v = params.get(key);
            return v != null && !v.isJsonNull();
        }

        /** The parameter as a trimmed string; "" when absent. */
        String str(String key) {
            JsonElement v = params.get(key);
            if (v == null || v.isJsonNull()) return "";
            return (v.isJsonPrimitive() ? v.getAsString() : v.toString()).trim();
        }

        /** The parameter as a non-empty string, or a "0" failure naming the missing field. */
        String need(String key) {
            String v = str(key);
            if (v.isEmpty()) throw new Fail("0", "Missing field: " + key);
            return v;
        }

        /**
         * A list parameter: a JSON array, or a string holding one (["a","b"]; a bare [a, b] is
         * split on commas). Null when absent.
         */
        List<String> list(String key) {
            JsonElement v = params.get(key);
            if (v == null || v.isJsonNull()) return null;
            if (v.isJsonPrimitive()) {
                String s = v.getAsString().trim();
                if (s.isEmpty()) return new ArrayList<>();
                if (!s.startsWith("[")) return new ArrayList<>(List.of(s));
                try {
                    v = JsonParser.parseString(s);
                } catch (JsonParseException e) {
                    List<String> out = new ArrayList<>();
                    String inner = s.substring(1, s.endsWith("]") ? s.length() - 1 : s.length()).trim();
                    if (!inner.isEmpty()) for (String item : inner.split(",")) out.add(item.trim());
                    return out;
                }
            }
            if (!v.isJsonArray()) throw new Fail("0", "Field " + key + " must be a list");
            List<String> out = new ArrayList<>();
            for (JsonElement item : (JsonArray) v) {
                out.add(item.isJsonNull() ? "" : item.isJsonPrimitive() ? item.getAsString().trim() : item.toString());
            }
            return out;
        }

        Part file(String field) {
            for (Part p : files) if (field.equals(p.field)) return p;
            return null;
        }
    }
}
