// Stand-in for the app's handler server (Globals.ENVIRONMENT), which can't be had here. It serves
// GET /<Handler>.ashx?...&packageId=N from a data folder, one file a handler and packageId
// (<data>/<Handler>/<N>.json), encrypted the way Globals.Decrypt reads it; packageId 100 goes out
// plain, a missing file gives 404. For the settings (packageId 103) it decides appExpired itself:
// expired when the request's appversion is below the settings file's minAppVersion.
// It speaks https with the key and certificate in a PKCS12 key store (password "handler"), which
// the build makes for the app's host. The app reaches it through the JVM's https proxy settings
// (https.proxyHost, https.proxyPort): the port takes the proxy's CONNECT and tunnels it to the TLS server.
// Run: java handler.HandlerServer <port> <data folder> <AES key> <key store>
package handler;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class HandlerServer {
    private final HttpsServer server;
    private final ServerSocket proxy;
    private final SSLContext sslContext;
    private final File dataFolder;
    private final byte[] keyBytes = new byte[16];
    private volatile String lastQuery;

    public HandlerServer(int port, File dataFolder, String key, File keyStore) throws Exception {
        this.dataFolder = dataFolder;
        byte[] b = key.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(b, 0, keyBytes, 0, Math.min(b.length, keyBytes.length));
        char[] password = "handler".toCharArray();
        KeyStore store = KeyStore.getInstance(keyStore, password);
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(store);
        sslContext = SSLContext.getInstance("TLS");
        sslContext.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        server.createContext("/", this::handle);
        server.start();
        proxy = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        daemon(() -> {
            while (!proxy.isClosed()) {
                try {
                    Socket client = proxy.accept();
                    daemon(() -> tunnel(client));
                } catch (IOException ex) {
                    return;
                }
            }
        });
    }

    /** The port that takes the app's CONNECT requests. */
    public int getPort() {
        return proxy.getLocalPort();
    }

    /** Trusts the stand-in's certificate: what a client of it needs. */
    public SSLContext getSslContext() {
        return sslContext;
    }

    /** The query of the last request, as the app sent it. */
    public String lastQuery() {
        return lastQuery;
    }

    public void stop() {
        try {
            proxy.close();
        } catch (IOException ignored) {
        }
        server.stop(0);
    }

    /** Answers a CONNECT with 200, then carries the bytes both ways between the client and the TLS server. */
    private void tunnel(Socket client) {
        try (client; Socket tls = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort())) {
            InputStream in = client.getInputStream();
            String head = "";
            while (!head.endsWith("\r\n\r\n")) {
                int c = in.read();
                if (c < 0) {
                    return;
                }
                head += (char) c;
            }
            if (!head.startsWith("CONNECT ")) {
                client.getOutputStream().write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            daemon(() -> {
                try {
                    in.transferTo(tls.getOutputStream());
                    tls.shutdownOutput();
                } catch (IOException ignored) {
                }
            });
            tls.getInputStream().transferTo(client.getOutputStream());
        } catch (IOException ignored) {
        }
    }

    private static void daemon(Runnable work) {
        Thread thread = new Thread(work);
        thread.setDaemon(true);
        thread.start();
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

    public static void main(String[] args) throws Exception {
        HandlerServer server = new HandlerServer(Integer.parseInt(args[0]), new File(args[1]), args[2], new File(args[3]));
        System.out.println("Handler stand-in taking CONNECT on 127.0.0.1:" + server.getPort());
    }
}
