/*
 * Stand-in for the promo server of the promotion library (com.fenvedex.code.promotion.lib), whose
 * real addresses can't be reached. It is used by the Robolectric tests and by the README's start
 * command; the addresses in the app's code stay as they are: the hosts file next to this folder
 * maps the promo host names to 127.0.0.1, and promo.p12 is both the https key store here and the
 * tests' trust store.
 *
 * http on 127.0.0.1:80 and https on 127.0.0.1:443 answer by path (the host does not matter):
 *   POST /mypromotion/banner/banner_web_services.php     -> {"pkgName","url","timer","index"}
 *   POST /mypromotion/instantialadd/instan_index.php     -> {"packageName","thumbnail","index"}
 *   POST /mypromotion/icon/icon_web_services.php         -> {"index","pkgName","timer","url"}
 *   POST /mypromotion/iconintertial/icon_intertials.php  -> [{"pkgName","url","desc"}, ...] (all)
 *   GET  /images/<file>                                  -> that PNG from images/, 404 if missing
 * A single answer is the record after the posted form's id (id=n -> record (n+1) % N, a missing or
 * bad id counts as 0); its "index" is that record's number. Records come from apps.json, read with
 * images/ from stubs/promo-server relative to the working directory (the project root).
 */
package promoserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class PromoServer {

    private static final Path DIR = Path.of("stubs/promo-server");
    private static final String IMAGE_BASE = "http://www.promo-server.example/images/";
    private static final char[] PASSWORD = "promopass".toCharArray();
    // JVM-wide flag: Robolectric may load this class once per sandbox class loader.
    private static final String STARTED = "promoserver.started";

    private static JsonArray apps;

    private PromoServer() {}

    /** Starts the http and https servers once per JVM; their threads are daemons. */
    public static synchronized void start() {
        if (Boolean.getBoolean(STARTED)) {
            return;
        }
        try {
            apps = JsonParser.parseString(Files.readString(DIR.resolve("apps.json"))).getAsJsonArray();

            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(DIR.resolve("promo.p12"))) {
                keyStore.load(in, PASSWORD);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, PASSWORD);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);

            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            for (HttpServer server : new HttpServer[] {http, https}) {
                server.createContext("/", PromoServer::handle);
                server.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "promo-server");
                    t.setDaemon(true);
                    return t;
                }));
                // The dispatcher thread takes its daemon status from the thread that starts it.
                Thread starter = new Thread(server::start);
                starter.setDaemon(true);
                starter.start();
                starter.join();
            }
            System.setProperty(STARTED, "true");
        } catch (Exception e) {
            throw new IllegalStateException("promo server stand-in could not start", e);
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/images/")) {
                String name = path.substring("/images/".length());
                Path file = DIR.resolve("images").resolve(name);
                if (!Files.isRegularFile(file)) {
                    exchange.sendResponseHeaders(404, -1);
                } else {
                    send(exchange, "image/png", Files.readAllBytes(file));
                }
                return;
            }
            JsonElement answer;
            if (path.equals("/mypromotion/iconintertial/icon_intertials.php")) {
                JsonArray list = new JsonArray();
                for (JsonElement app : apps) {
                    list.add(record(app.getAsJsonObject(), -1, "pkgName", "url", "desc"));
                }
                answer = list;
            } else {
                int n = Math.floorMod(postedId(exchange) + 1, apps.size());
                JsonObject app = apps.get(n).getAsJsonObject();
                switch (path) {
                    case "/mypromotion/banner/banner_web_services.php":
                        answer = record(app, n, "pkgName", "url", "timer", "index");
                        break;
                    case "/mypromotion/instantialadd/instan_index.php":
                        answer = record(app, n, "packageName", "thumbnail", "index");
                        break;
                    case "/mypromotion/icon/icon_web_services.php":
                        answer = record(app, n, "index", "pkgName", "timer", "url");
                        break;
                    default:
                        exchange.sendResponseHeaders(404, -1);
                        return;
                }
            }
            send(exchange, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The answer for one app with the given keys in that order; all values are strings. */
    private static JsonObject record(JsonObject app, int index, String... keys) {
        JsonObject out = new JsonObject();
        for (String key : keys) {
            switch (key) {
                case "packageName": out.addProperty(key, app.get("pkgName").getAsString()); break;
                case "url":
                case "thumbnail": out.addProperty(key, IMAGE_BASE + app.get("image").getAsString()); break;
                case "index": out.addProperty(key, String.valueOf(index)); break;
                default: out.addProperty(key, app.get(key).getAsString());
            }
        }
        return out;
    }

    /** The form's id (application/x-www-form-urlencoded body); missing or bad counts as 0. */
    private static int postedId(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2 && URLDecoder.decode(kv[0], StandardCharsets.UTF_8).equals("id")) {
                try {
                    return Math.max(0, Integer.parseInt(URLDecoder.decode(kv[1], StandardCharsets.UTF_8).trim()));
                } catch (NumberFormatException e) {
                    return 0;
                }
            }
        }
        return 0;
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
