// Stand-in of the two web servers that the app reads (stubs/), for the launcher and the tests, on 127.0.0.1 only:
// http on port 80 serves the firmware pages version.php and version32.php with the latest version it holds for each;
// https on port 443 serves /s2/favicons?domain_url=<url>, a small PNG made from the url's host (404 without one).
// The JVM reaches it by the hosts file stubs/hosts; its key is the trust store the tests' JVM is given.
package standins;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Web {
    // Settings: the latest firmware for each page, and how long the pages take to answer (ms)
    public String latest = "2.0 Rev1";
    public String latest32 = "2.0 Rev1";
    public int delay;

    private HttpServer http;
    private HttpsServer https;

    public Web start() throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        http.createContext("/version.php", e -> send(e, 200, "text/html", page(latest)));
        http.createContext("/version32.php", e -> send(e, 200, "text/html", page(latest32)));
        http.start();
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        managers.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(managers.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/s2/favicons", this::favicon);
        https.start();
        return this;
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
    }

    private byte[] page(String version) {
        Radio.pause(delay);
        return ("<html><body>Latest firmware: <span id=\"firmware_last\">" + version + "</span></body></html>")
                .getBytes(StandardCharsets.UTF_8);
    }

    private void favicon(HttpExchange e) throws IOException {
        String url = "";
        String query = e.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&"))
            if (pair.startsWith("domain_url="))
                url = URLDecoder.decode(pair.substring(11), StandardCharsets.UTF_8);
        String host = url.contains("://") ? URI.create(url).getHost() : url;
        if (host == null || host.isEmpty()) {
            send(e, 404, "text/plain", "no domain_url".getBytes(StandardCharsets.UTF_8));
            return;
        }
        // A real favicon service returns the site's own icon; this stub returns a 16x16 square of
        // one colour taken from the host's hashCode, so the same host always gets the same image.
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        int colour = host.hashCode() & 0xFFFFFF;
        for (int x = 0; x < 16; x++)
            for (int y = 0; y < 16; y++)
                image.setRGB(x, y, colour);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(e, 200, "image/png", png.toByteArray());
    }

    private static void send(HttpExchange e, int status, String type, byte[] body) throws IOException {
        e.getResponseHeaders().set("Content-Type", type);
        e.sendResponseHeaders(status, body.length);
        try (OutputStream out = e.getResponseBody()) {
            out.write(body);
        }
    }
}
