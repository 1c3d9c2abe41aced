// Stand-in for the web sites the app calls (no internet here): one server on this machine,
// over HTTP and HTTPS, for every host that the test and start runs point at 127.0.0.1.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Serves the files of a folder laid out by host and path: a request for https://host/a/b?q
 * answers with ROOT/host/a/b (ROOT/host/a/index.html for https://host/a/), else 404.
 * Google's image upload (a multipart form with encoded_image) is answered by a redirect to a
 * results page named from the image, which it answers too.
 * <p>
 * Arguments: the folder, the PKCS12 key store holding its certificate, and its password.
 */
public final class SiteStandIn {

    private static final String UPLOAD = "/searchbyimage/upload";
    private static final String RESULTS = "/search";

    private final Path root;

    private SiteStandIn(Path root) {
        this.root = root;
    }

    public static void main(String[] args) throws Exception {
        SiteStandIn site = new SiteStandIn(Paths.get(args[0]).toAbsolutePath());
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        http.createContext("/", site::handle);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext(args[1], args[2].toCharArray())));
        https.createContext("/", site::handle);
        // Each exchange on its own thread, so one slow client (a TLS handshake, say) holds up no other.
        http.setExecutor(Executors.newCachedThreadPool());
        https.setExecutor(Executors.newCachedThreadPool());
        http.start();
        https.start();
        System.out.println("site stand-in serving " + site.root);
    }

    private static SSLContext sslContext(String keyStore, char[] password) throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            store.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getRawQuery();
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (path.equals(UPLOAD) && "POST".equals(exchange.getRequestMethod())) {
                exchange.getResponseHeaders().set("Location", "/search?tbs=sbi:" + imageName(body));
                exchange.sendResponseHeaders(302, -1);
            } else if (path.equals(RESULTS) && query != null && query.startsWith("tbs=sbi:")) {
                send(exchange, 200, "text/html", ("<html><title>Results for " + query.substring(8)
                        + "</title></html>").getBytes(StandardCharsets.UTF_8));
            } else {
                Path file = find(host, path);
                if (file == null) {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, contentType(file), Files.readAllBytes(file));
                }
            }
        }
    }

    private Path find(String host, String path) {
        Path base = root.resolve(host).normalize();
        if (!base.startsWith(root)) {
            return null;
        }
        String relative = path.endsWith("/") ? path + "index.html" : path;
        Path file = base.resolve(relative.substring(1)).normalize();
        return file.startsWith(base) && Files.isRegularFile(file) ? file : null;
    }

    /** Names the upload: the hex SHA-1 of the posted form, which holds the image. */
    private static String imageName(byte[] body) {
        try {
            StringBuilder name = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(body)) {
                name.append(String.format("%02x", b));
            }
            return name.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String contentType(Path file) {
        String name = file.getFileName().toString();
        if (!name.contains(".")) {
            return "text/html; charset=utf-8";
        }
        if (name.endsWith(".json")) {
            return "application/json";
        }
        String type = null;
        try {
            type = Files.probeContentType(Paths.get(name));
        } catch (IOException e) {
            // the default below is used
        }
        return type == null ? "application/octet-stream" : type;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] content) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, content.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(content);
        }
    }
}
