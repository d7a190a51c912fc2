// Stand-in for the catalog's web host: serves a folder as https://catalog-host.example/packs/... on
// 127.0.0.1:443 with a self-signed certificate that keytool makes at start where it is missing.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class CatalogServer {
    private static final String PASSWORD = "changeit";

    private final HttpsServer server;

    private CatalogServer(HttpsServer server) {
        this.server = server;
    }

    /** Arguments: the folder to serve, then the TLS folder (default run/catalog-tls). */
    public static void main(String[] args) throws Exception {
        start(Path.of(args[0]), Path.of(args.length > 1 ? args[1] : "run/catalog-tls"));
    }

    public static CatalogServer start(Path folder, Path tlsDir) throws Exception {
        Path keyStore = tlsDir.resolve("keystore.p12");
        Path trustStore = tlsDir.resolve("truststore.p12");
        if (!Files.exists(keyStore) || !Files.exists(trustStore)) {
            Files.createDirectories(tlsDir);
            Files.deleteIfExists(keyStore);
            Files.deleteIfExists(trustStore);
            Path cert = tlsDir.resolve("catalog.cer");
            keytool("-genkeypair", "-alias", "catalog", "-keyalg", "RSA", "-validity", "3650",
                    "-dname", "CN=catalog-host.example", "-ext", "san=dns:catalog-host.example", "-keystore", keyStore);
            keytool("-exportcert", "-alias", "catalog", "-keystore", keyStore, "-file", cert);
            keytool("-importcert", "-noprompt", "-alias", "catalog", "-file", cert, "-keystore", trustStore);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(KeyStore.getInstance(keyStore.toFile(), PASSWORD.toCharArray()), PASSWORD.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/packs/", exchange -> serve(folder, exchange));
        server.start();
        System.out.println("[catalog] serving " + folder + " as https://catalog-host.example/packs/");
        return new CatalogServer(server);
    }

    public void stop() {
        server.stop(0);
        System.out.println("[catalog] stopped");
    }

    private static void keytool(Object... args) throws IOException, InterruptedException {
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "keytool").toString()));
        for (Object arg : args) {
            command.add(arg.toString());
        }
        command.addAll(List.of("-storetype", "PKCS12", "-storepass", PASSWORD));
        if (new ProcessBuilder(command).inheritIO().start().waitFor() != 0) {
            throw new IOException("keytool failed: " + command);
        }
    }

    private static void serve(Path folder, HttpExchange exchange) throws IOException {
        try (exchange) {
            String path = exchange.getRequestURI().getPath();
            Path file = folder.resolve(path.substring("/packs/".length()));
            int status = 404;
            byte[] body = null;
            if (Files.isRegularFile(file)) {
                body = Files.readAllBytes(file);
                String etag = '"' + HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(body)) + '"';
                String lastModified = DateTimeFormatter.RFC_1123_DATE_TIME
                        .format(Files.getLastModifiedTime(file).toInstant().atOffset(ZoneOffset.UTC));
                exchange.getResponseHeaders().set("ETag", etag);
                exchange.getResponseHeaders().set("Last-Modified", lastModified);
                // If-None-Match decides when it is sent; If-Modified-Since only without it.
                String ifNoneMatch = exchange.getRequestHeaders().getFirst("If-None-Match");
                boolean unchanged = ifNoneMatch != null ? ifNoneMatch.equals(etag)
                        : lastModified.equals(exchange.getRequestHeaders().getFirst("If-Modified-Since"));
                status = unchanged ? 304 : 200;
            }
            System.out.println("[catalog] " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + status);
            exchange.sendResponseHeaders(status, status == 200 ? body.length : -1);
            if (status == 200) {
                exchange.getResponseBody().write(body);
            }
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
