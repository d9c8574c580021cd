// Stand-in for the app's handler server (Globals.ENVIRONMENT), which can't be had here. It serves
// GET /<Handler>.ashx?...&packageId=N from a data folder, one file a handler and packageId
// (<data>/<Handler>/<N>.json), encrypted the way Globals.Decrypt reads it; packageId 100 goes out
// plain, a missing file gives 404. For the settings (packageId 103) it decides appExpired itself:
// expired when the request's appversion is below the settings file's minAppVersion.
// The app reaches it through the JVM's http proxy settings (http.proxyHost, http.proxyPort).
// Run: java handler.HandlerServer <port> <data folder> <AES key>
package handler;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class HandlerServer {
    private final HttpServer server;
    private final File dataFolder;
    private final byte[] keyBytes = new byte[16];
    private volatile String lastQuery;

    public HandlerServer(int port, File dataFolder, String key) throws IOException {
        this.dataFolder = dataFolder;
        byte[] b = key.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(b, 0, keyBytes, 0, Math.min(b.length, keyBytes.length));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The query of the last request, as the app sent it. */
    public String lastQuery() {
        return lastQuery;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        lastQuery = query;
        Map<String, String> params = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        String packageId = params.getOrDefault("packageId", "");
        File file = new File(new File(dataFolder, path.replaceFirst("^/", "").replaceFirst("\\.ashx$", "")), packageId + ".json");
        if (!path.endsWith(".ashx") || !packageId.matches("\\d+") || !file.isFile()) {
            reply(exchange, 404, "");
            return;
        }
        String body = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim();
        try {
            if (packageId.equals("103")) {
                JsonObject settings = JsonParser.parseString(body).getAsJsonObject();
                int minAppVersion = settings.remove("minAppVersion").getAsInt();
                settings.addProperty("appExpired", Integer.parseInt(params.get("appversion")) < minAppVersion);
                body = settings.toString();
            }
            reply(exchange, 200, packageId.equals("100") ? body : encrypt(body));
        } catch (Exception ex) {
            reply(exchange, 400, String.valueOf(ex));
        }
    }

    private String encrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        HandlerServer server = new HandlerServer(Integer.parseInt(args[0]), new File(args[1]), args[2]);
        System.out.println("Handler stand-in listening on 127.0.0.1:" + server.getPort());
    }
}
