// Stand-in for the app's server (ApiService under /index.php/api/, replies AES-encrypted) and its OSS bucket, on loopback.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Stream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Serves, on loopback only, the app's API as POST calls under API, which answer AES-encrypted
 * JSON, and a path-style object store for BUCKET kept in a temporary directory. reset rebuilds
 * both from the seed file, with this server's own host put in for {host}.
 */
public class StubServer {
    static final String KEY = "REPLACE_WITH_KEY", API = "/index.php/api/", BUCKET = "norlario";
    final JsonArray cities; // the app's city.json
    private final String seedText;
    private final Path files;
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Api api = new Api(this);

    private StubServer(int port, String seedPath, String cityPath) throws IOException {
        seedText = new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8);
        Path city = Paths.get(cityPath);
        cities = JsonParser.parseString(new String(Files.readAllBytes(city), StandardCharsets.UTF_8)).getAsJsonArray();
        files = Files.createTempDirectory("stubserver");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(pool);
        reset();
        http.start();
    }

    /** Starts on port (0 = a free one) with stubs/server/seed.json and src/main/assets/city.json of the working dir. */
    public static StubServer start(int port) {
        return start(port, "stubs/server/seed.json", "src/main/assets/city.json");
    }

    public static StubServer start(int port, String seedPath, String cityPath) {
        try {
            return new StubServer(port, seedPath, cityPath);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? args[1] : "stubs/server/seed.json",
                args.length > 2 ? args[2] : "src/main/assets/city.json");
        System.out.println("[stub] serving " + s.baseUrl());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return host() + API;
    }

    private String host() {
        return "http://127.0.0.1:" + port();
    }

    /** Back to the seed state (runners, orders, files; tokens and codes dropped), keeping the port. */
    public void reset() {
        synchronized (api) {
            JsonObject seed = JsonParser.parseString(seedText.replace("{host}", host())).getAsJsonObject();
            try (Stream<Path> w = Files.walk(files)) {
                w.sorted(Comparator.reverseOrder()).filter(f -> !f.equals(files)).forEach(f -> f.toFile().delete());
                for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("files").entrySet()) {
                    Path f = files.resolve(e.getKey());
                    Files.createDirectories(f.getParent());
                    Files.write(f, Base64.getDecoder().decode(e.getValue().getAsString()));
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            seed.remove("files");
            api.reset(seed);
        }
    }

    /** The SMS code last sent to mobile (printed on the console), or null. */
    public String lastCode(String mobile) {
        return api.lastCode(mobile);
    }

    /** Operator decision on the identity verification of mobile's runner: approve, or reject with remarks. */
    public void reviewSigning(String mobile, boolean approve, String remarks) {
        api.review(mobile, approve, remarks);
    }

    /** The operator's view of one part of the server's data (e.g. "feedback", "setting"); changes to it stand. */
    public JsonElement data(String name) {
        return api.data(name);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), m = ex.getRequestMethod();
        byte[] in = ex.getRequestBody().readAllBytes();
        try {
            if (path.startsWith(API) && m.equals("POST")) {
                Map<String, String> p = form(ex.getRequestURI().getRawQuery());
                p.putAll(form(new String(in, StandardCharsets.UTF_8)));
                String ep = path.substring(API.length());
                JsonObject r;
                try {
                    r = api.handle(ep, p, ex.getRequestHeaders().getFirst("Authorization"), ex.getRequestHeaders().getFirst("IMEI"), ex.getRequestHeaders().getFirst("Host"));
                } catch (RuntimeException e) {
                    r = Api.r(0, "参数错误", null);
                }
                if (r == null) {
                    send(ex, 404, null, new byte[0]);
                    return;
                }
                System.out.println("[stub] POST " + ep + " " + p + " -> " + r.get("code") + " " + r.get("msg").getAsString());
                send(ex, 200, "text/plain; charset=utf-8", encrypt(r.toString()).getBytes(StandardCharsets.UTF_8));
                return;
            }
            String key = path.startsWith("/" + BUCKET + "/") ? path.substring(BUCKET.length() + 2) : null;
            Path f = key == null || key.contains("..") || key.isEmpty() ? null : files.resolve(key);
            System.out.println("[stub] " + m + " " + path);
            // Any PUT is stored without checking its Authorization signature, unlike Aliyun OSS,
            // which rejects unsigned writes to a bucket that is not public-write. The Content-Type
            // sent with the upload is also not kept.
            if (f != null && m.equals("PUT")) { // Aliyun OSS PutObject, path style
                Files.createDirectories(f.getParent());
                Files.write(f, in);
                StringBuilder md5 = new StringBuilder();
                for (byte b : MessageDigest.getInstance("MD5").digest(in)) md5.append(String.format("%02X", b));
                ex.getResponseHeaders().set("ETag", "\"" + md5 + "\"");
                ex.getResponseHeaders().set("x-oss-request-id", UUID.randomUUID().toString().replace("-", "").toUpperCase());
                send(ex, 200, null, new byte[0]);
            } else if (f != null && (m.equals("GET") || m.equals("HEAD")) && Files.isRegularFile(f)) {
                String n = key.toLowerCase();
                // The Content-Type here is guessed from the key's extension, unlike OSS, which
                // returns the type stored with the object at upload.
                send(ex, 200, n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg"
                        : n.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream", Files.readAllBytes(f));
            } else {
                // A missing object or any other method, such as DELETE, gets an empty 404, unlike
                // OSS, which deletes objects and answers a missing key with an XML NoSuchKey error
                // body.
                send(ex, 404, null, new byte[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, null, new byte[0]);
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        boolean none = body.length == 0 || ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(status, none ? -1 : body.length);
        try (OutputStream o = ex.getResponseBody()) {
            if (!none) o.write(body);
        }
    }

    private static Map<String, String> form(String s) {
        Map<String, String> p = new LinkedHashMap<>();
        if (s != null && !s.isEmpty())
            for (String kv : s.split("&")) {
                int e = kv.indexOf('=');
                String k = URLDecoder.decode(e < 0 ? kv : kv.substring(0, e), StandardCharsets.UTF_8);
                p.put(k, e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), StandardCharsets.UTF_8));
            }
        return p;
    }

    static String encrypt(String json) {
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            return Base64.getEncoder().encodeToString(c.doFinal(json.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
