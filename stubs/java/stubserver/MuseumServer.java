/*
 * Stand-in for the museum's two servers (app.museum.example, www.museum.example) and Google's
 * walking directions service (maps.googleapis.com), which can't be reached here. JDK only: HTTPS
 * on 127.0.0.1:443 for the museum, HTTP on 127.0.0.1:80 for the directions. The data lies in plain
 * JSON files, a folder per language (setting stub.data, default stubs/data); votes posted are
 * counted in memory on top of the files. The JVM setting jdk.net.hosts.file (stubs/hosts) points
 * the three names at this machine, and a trust store made by stubs/tls.sh trusts its certificate.
 *
 * By hand: java stubs/java/stubserver/MuseumServer.java [data folder]
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class MuseumServer {
    private static final String PASSWORD = "changeit";
    private static boolean sStarted;

    /** Votes counted since the start, on top of the files' votes: "lang/question/answer" to count. */
    private static final Map<String, Long> sVotes = new ConcurrentHashMap<>();

    public static void main(String[] args) throws Exception {
        if (args.length > 0) System.setProperty("stub.data", args[0]);
        start();
        System.out.println("Museum stub server on https://127.0.0.1:443 and http://127.0.0.1:80, data in " + dataDir());
    }

    /** Starts both servers once; a second call, or a server already on the ports, changes nothing. */
    public static synchronized void start() throws Exception {
        if (sStarted) return;
        try {
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            https.createContext("/", MuseumServer::handle);
            https.start();
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            http.createContext("/", MuseumServer::handle);
            http.start();
        } catch (BindException alreadyRunning) {
            // Another copy in this JVM or on this machine serves the same names.
        }
        sStarted = true;
    }

    /** The JDK's own TLS, named, so that a security provider put first later can't take over. */
    private static SSLContext sslContext() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stub-tls/server.p12"))) {
            keyStore.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        keys.init(keyStore, PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
        context.init(keys.getKeyManagers(), null, null);
        context.createSSLEngine();
        return context;
    }

    private static Path dataDir() {
        return Paths.get(System.getProperty("stub.data", "stubs/data"));
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
            String query = exchange.getRequestURI().getQuery();
            Object body = route(exchange.getRequestMethod(), path, query == null ? "" : query, exchange.getRequestBody());
            if (body instanceof byte[]) {
                send(exchange, 200, "image/png", (byte[]) body);
            } else if (body != null) {
                send(exchange, 200, "application/json; charset=utf-8", Json.write(body).getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The answer for a request, or null for an unknown path. */
    static Object route(String method, String path, String query, InputStream requestBody) throws IOException {
        String[] parts = path.substring(1).split("/");
        if (path.startsWith("/images/")) return placeholderPng(path.hashCode());
        if (path.equals("/maps/api/directions/json")) return directions(queryParams(query));
        if (parts.length < 3) return null;
        String lang = parts[0];
        String api = parts[1] + "/" + parts[2];
        String id = parts.length > 3 ? parts[3] : null;
        switch (api) {
            case "museon_vredesapp_json/point_of_interest":
                return id == null ? load(lang, "pois") : byId(load(lang, "pois"), id);
            case "museon_vredesapp_json/route":
                return id == null ? load(lang, "routes") : null;
            case "museon_vredesapp_json/event":
                return id == null ? load(lang, "events") : null;
            case "museon_vredesapp_json/question":
                if (id == null) return withVotes(lang, load(lang, "questions"));
                Map<String, Object> question = byId(withVotes(lang, load(lang, "questions")), id);
                if (parts.length == 5 && parts[4].equals("post") && method.equals("POST") && question != null) {
                    return vote(lang, question, Json.read(new String(requestBody.readAllBytes(), StandardCharsets.UTF_8)));
                }
                return parts.length == 4 ? question : null;
            case "museon_json/knowledgebase_article":
                List<Object> articles = load(lang, "articles");
                if (id != null) return byId(articles, id);
                String tag = queryParams(query).get("field_app_tag");
                List<Object> tagged = new ArrayList<>();
                for (Object article : articles) {
                    if (((Map<?, ?>) article).get("field_app_tag").equals(tag)) tagged.add(article);
                }
                return tagged;
            default:
                return null;
        }
    }

    @SuppressWarnings("unchecked")
    private static List<Object> load(String lang, String kind) throws IOException {
        Path file = dataDir().resolve(lang).resolve(kind + ".json");
        return (List<Object>) Json.read(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> byId(List<Object> items, String id) {
        for (Object item : items) {
            if (String.valueOf(((Map<String, Object>) item).get("id")).equals(id)) return (Map<String, Object>) item;
        }
        return null;
    }

    /** The questions with every answer's votes, as strings, raised by the votes posted. */
    @SuppressWarnings("unchecked")
    private static List<Object> withVotes(String lang, List<Object> questions) {
        for (Object question : questions) {
            Map<String, Object> q = (Map<String, Object>) question;
            for (Object answer : (List<Object>) q.get("answers")) {
                Map<String, Object> a = (Map<String, Object>) answer;
                long votes = Long.parseLong((String) a.get("votes")) + sVotes.getOrDefault(lang + "/" + q.get("id") + "/" + a.get("answer"), 0L);
                a.put("votes", Long.toString(votes));
            }
        }
        return questions;
    }

    /** Counts the vote for the answer whose text is answer_value, trimmed, and gives the split. */
    @SuppressWarnings("unchecked")
    private static Object vote(String lang, Map<String, Object> question, Object request) {
        String value = ((String) ((Map<String, Object>) ((Map<String, Object>) request).get("post")).get("answer_value")).trim();
        List<Object> answers = (List<Object>) question.get("answers");
        Map<String, Object> chosen = null;
        for (Object answer : answers) {
            if (((Map<String, Object>) answer).get("answer").equals(value)) chosen = (Map<String, Object>) answer;
        }
        if (chosen == null) throw new IllegalArgumentException("no answer " + value);
        sVotes.merge(lang + "/" + question.get("id") + "/" + value, 1L, Long::sum);
        chosen.put("votes", Long.toString(Long.parseLong((String) chosen.get("votes")) + 1));

        long total = 0;
        for (Object answer : answers) total += Long.parseLong((String) ((Map<String, Object>) answer).get("votes"));
        List<Object> split = new ArrayList<>();
        for (Object answer : answers) {
            Map<String, Object> a = (Map<String, Object>) answer;
            Map<String, Object> share = new LinkedHashMap<>();
            share.put("title", a.get("answer"));
            share.put("percentage", Long.parseLong((String) a.get("votes")) * 100 / total);
            split.add(share);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("answers", split);
        result.put("vote_count", total);
        result.put("feedback", question.get("feedback"));
        return result;
    }

    /**
     * A walking route of one straight leg, from origin to destination, as Google encodes it; none
     * (ZERO_RESULTS) for points more than 100 km apart, too far to walk.
     */
    private static Object directions(Map<String, String> params) {
        // Google's service also accepts an address or place name as origin or destination, but
        // this stub reads only a "latitude,longitude" pair. Any other text fails to parse, and
        // handle then answers 500. Parameters the real service reads, such as mode or key, are
        // ignored here.
        String[] from = params.get("origin").split(",");
        String[] to = params.get("destination").split(",");
        Map<String, Object> result = new LinkedHashMap<>();
        double dLat = Math.toRadians(Double.parseDouble(to[0]) - Double.parseDouble(from[0]));
        double dLng = Math.toRadians(Double.parseDouble(to[1]) - Double.parseDouble(from[1])) * Math.cos(Math.toRadians(Double.parseDouble(from[0])));
        if (6371 * Math.hypot(dLat, dLng) > 100) {
            result.put("routes", List.of());
            result.put("status", "ZERO_RESULTS");
            return result;
        }
        StringBuilder points = new StringBuilder();
        long[] previous = {0, 0};
        for (String[] point : new String[][]{from, to}) {
            for (int i = 0; i < 2; i++) {
                long value = Math.round(Double.parseDouble(point[i]) * 1e5);
                encode(value - previous[i], points);
                previous[i] = value;
            }
        }
        Map<String, Object> polyline = new HashMap<>();
        polyline.put("points", points.toString());
        // The real answer gives each route its legs with their steps, its bounds and more. This
        // one holds only overview_polyline.points, whose encoding follows Google's.
        Map<String, Object> route = new HashMap<>();
        route.put("overview_polyline", polyline);
        result.put("routes", List.of(route));
        result.put("status", "OK");
        return result;
    }

    private static void encode(long delta, StringBuilder out) {
        long value = delta < 0 ? ~(delta << 1) : delta << 1;
        while (value >= 0x20) {
            out.append((char) ((0x20 | (value & 0x1f)) + 63));
            value >>= 5;
        }
        out.append((char) (value + 63));
    }

    private static Map<String, String> queryParams(String query) {
        Map<String, String> params = new HashMap<>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) params.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        return params;
    }

    /** A small square of one colour, the colour taken from the image's path. */
    private static byte[] placeholderPng(int seed) throws IOException {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x404040 | (seed & 0xbfbfbf)));
        g.fillRect(0, 0, 16, 16);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Just enough JSON: objects, arrays, strings, numbers, true, false and null. */
    static final class Json {
        private final String mText;
        private int mPos;

        private Json(String text) {
            mText = text;
        }

        static Object read(String text) {
            Json json = new Json(text);
            Object value = json.value();
            json.space();
            if (json.mPos != text.length()) throw new IllegalArgumentException("trailing text at " + json.mPos);
            return value;
        }

        private void space() {
            while (mPos < mText.length() && Character.isWhitespace(mText.charAt(mPos))) mPos++;
        }

        private Object value() {
            space();
            char c = mText.charAt(mPos);
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<>();
                mPos++;
                space();
                if (mText.charAt(mPos) == '}') { mPos++; return map; }
                do {
                    space();
                    String key = string();
                    space();
                    expect(':');
                    map.put(key, value());
                    space();
                } while (mText.charAt(mPos++) == ',');
                if (mText.charAt(mPos - 1) != '}') throw new IllegalArgumentException("} expected at " + mPos);
                return map;
            }
            if (c == '[') {
                List<Object> list = new ArrayList<>();
                mPos++;
                space();
                if (mText.charAt(mPos) == ']') { mPos++; return list; }
                do {
                    list.add(value());
                    space();
                } while (mText.charAt(mPos++) == ',');
                if (mText.charAt(mPos - 1) != ']') throw new IllegalArgumentException("] expected at " + mPos);
                return list;
            }
            if (c == '"') return string();
            for (String word : new String[]{"true", "false", "null"}) {
                if (mText.startsWith(word, mPos)) {
                    mPos += word.length();
                    return word.equals("null") ? null : Boolean.valueOf(word);
                }
            }
            int start = mPos;
            while (mPos < mText.length() && "+-0123456789.eE".indexOf(mText.charAt(mPos)) >= 0) mPos++;
            String number = mText.substring(start, mPos);
            if (number.isEmpty()) throw new IllegalArgumentException("value expected at " + start);
            return number.matches("-?\\d+") ? (Object) Long.parseLong(number) : (Object) Double.parseDouble(number);
        }

        private void expect(char c) {
            if (mText.charAt(mPos++) != c) throw new IllegalArgumentException(c + " expected at " + (mPos - 1));
        }

        private String string() {
            expect('"');
            StringBuilder out = new StringBuilder();
            while (true) {
                char c = mText.charAt(mPos++);
                if (c == '"') return out.toString();
                if (c != '\\') { out.append(c); continue; }
                char e = mText.charAt(mPos++);
                switch (e) {
                    case 'n': out.append('\n'); break;
                    case 't': out.append('\t'); break;
                    case 'r': out.append('\r'); break;
                    case 'b': out.append('\b'); break;
                    case 'f': out.append('\f'); break;
                    case 'u': out.append((char) Integer.parseInt(mText.substring(mPos, mPos + 4), 16)); mPos += 4; break;
                    default: out.append(e);
                }
            }
        }

        static String write(Object value) {
            StringBuilder out = new StringBuilder();
            write(value, out);
            return out.toString();
        }

        private static void write(Object value, StringBuilder out) {
            if (value instanceof Map) {
                out.append('{');
                String sep = "";
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                    out.append(sep);
                    write(String.valueOf(entry.getKey()), out);
                    out.append(':');
                    write(entry.getValue(), out);
                    sep = ",";
                }
                out.append('}');
            } else if (value instanceof List) {
                out.append('[');
                String sep = "";
                for (Object item : (List<?>) value) {
                    out.append(sep);
                    write(item, out);
                    sep = ",";
                }
                out.append(']');
            } else if (value instanceof String) {
                out.append('"');
                for (char c : ((String) value).toCharArray()) {
                    if (c == '"' || c == '\\') out.append('\\').append(c);
                    else if (c < 0x20) out.append(String.format("\\u%04x", (int) c));
                    else out.append(c);
                }
                out.append('"');
            } else {
                out.append(value);
            }
        }
    }
}
