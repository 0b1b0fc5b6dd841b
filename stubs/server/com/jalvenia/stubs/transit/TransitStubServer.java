/*
 * Stand-in for the four transit servers the app reads, which can't be reached here: the Muni JSON
 * API (https://muni-api.example), the XML feed (https://retro.umoiq.com/service/publicXMLFeed),
 * MBTA v3 (https://api-v3.mbta.com) and AC Transit (https://api.actransit.org/transit/). One JDK
 * HttpsServer on port 443 of the address those names resolve to (127.0.0.1) answers, by Host header, exactly the calls the app makes; every answer
 * is computed from stubs/server/transit-data.json (see TransitData) and the request time, read on
 * the clock set here (system clock by default) in the JVM's default time zone.
 *
 * The JVM running the app must resolve the four names to 127.0.0.1 and trust the server's key:
 *   -Djdk.net.hosts.file=stubs/server/hosts
 *   -Djavax.net.ssl.trustStore=target/stub-server.p12 -Djavax.net.ssl.trustStorePassword=changeit
 * ensureStarted() makes that keystore with the JDK's keytool when it is missing, so call it before
 * any TLS use in that JVM. The keystore path is relative to the working directory (the project
 * directory under Maven); the data file is found there or in a parent. -Dstub.transit.keystore and
 * -Dstub.transit.data override them; -Dstub.transit.verbose=true logs each request to stderr.
 */
package com.jalvenia.stubs.transit;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.Clock;
import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class TransitStubServer {

    public static final String MUNI_HOST = "muni-api.example";
    public static final String XML_FEED_HOST = "retro.umoiq.com";
    public static final String MBTA_HOST = "api-v3.mbta.com";
    public static final String ACTRANSIT_HOST = "api.actransit.org";
    public static final String KEYSTORE_PASSWORD = "changeit";
    public static final int PORT = 443;

    private static HttpsServer server;
    private static ExecutorService executor;
    private static volatile TransitData data;
    private static volatile Clock clock = Clock.systemDefaultZone();

    private TransitStubServer() {
    }

    private static final Object HERE = new Object();
    private static final Class<?>[] NONE = new Class<?>[0];

    /**
     * Runs the call on the copy of this class loaded by the system class loader and returns its
     * result, when this copy is another loader's (a Robolectric sandbox loads its own), so that one
     * server serves the whole JVM. Returns HERE when this copy is the one to act.
     */
    private static Object delegate(String method, Class<?>[] types, Object... args) {
        ClassLoader system = ClassLoader.getSystemClassLoader();
        if (TransitStubServer.class.getClassLoader() == system) return HERE;
        try {
            Class<?> shared = Class.forName(TransitStubServer.class.getName(), true, system);
            if (shared == TransitStubServer.class) return HERE;
            return shared.getMethod(method, types).invoke(null, args);
        } catch (ClassNotFoundException e) {
            return HERE;
        } catch (java.lang.reflect.InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) throw (RuntimeException) cause;
            throw new IllegalStateException(cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the server unless it runs; makes the keystore first if it is missing. */
    public static void ensureStarted() {
        if (delegate("ensureStarted", NONE) == HERE) start();
    }

    private static synchronized void start() {
        if (server != null) return;
        try {
            File keystore = keystoreFile();
            ensureKeystore(keystore);
            if (data == null) data = TransitData.load(dataFile());

            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keystore)) {
                ks.load(in, KEYSTORE_PASSWORD.toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, KEYSTORE_PASSWORD.toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            initTlsClasses(ssl);

            HttpsServer s = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(MUNI_HOST), PORT), 50);
            s.setHttpsConfigurator(new HttpsConfigurator(ssl));
            s.createContext("/", TransitStubServer::handle);
            executor = Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "transit-stub");
                t.setDaemon(true);
                return t;
            });
            s.setExecutor(executor);
            s.start();
            server = s;
        } catch (IOException | java.security.GeneralSecurityException e) {
            throw new IllegalStateException("Transit stand-in server could not start: " + e, e);
        }
    }

    /**
     * The JDK's TLS classes set up their elliptic-curve groups once per JVM, with the first security provider
     * that offers them. Robolectric puts Conscrypt first, which can't describe every group, and the JDK's TLS
     * then fails for good in this JVM; so they are set up here with the JDK's own providers.
     */
    private static void initTlsClasses(SSLContext ssl) {
        java.util.List<java.security.Provider> moved = new java.util.ArrayList<>();
        for (java.security.Provider p : java.security.Security.getProviders()) {
            if (p.getClass().getName().startsWith("org.conscrypt.")) {
                moved.add(p);
                java.security.Security.removeProvider(p.getName());
            }
        }
        try {
            ssl.createSSLEngine();
        } finally {
            for (int i = moved.size() - 1; i >= 0; i--) {
                java.security.Security.insertProviderAt(moved.get(i), 1);
            }
        }
    }

    /** Stops the server (clients then get "connection refused") until ensureStarted() runs again. */
    public static void stop() {
        if (delegate("stop", NONE) == HERE) stopHere();
    }

    private static synchronized void stopHere() {
        if (server == null) return;
        server.stop(0);
        executor.shutdownNow();
        try {
            executor.awaitTermination(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        server = null;
        executor = null;
    }

    /**
     * The clock answers are computed against (system clock by default, null restores it); tests
     * may fix it. Its zone is not used: times of day are read in the JVM default zone.
     */
    public static void setClock(Clock c) {
        if (delegate("setClock", new Class<?>[]{Clock.class}, c) != HERE) return;
        clock = c == null ? Clock.systemDefaultZone() : c;
    }

    static Instant now() {
        return clock.instant();
    }

    static ZoneId zone() {
        return ZoneId.systemDefault();
    }

    static TransitData data() {
        return data;
    }

    public static void main(String[] args) throws Exception {
        ensureStarted();
        System.out.println("Transit stand-in server on https://127.0.0.1:" + PORT + " for " + MUNI_HOST + ", "
                + XML_FEED_HOST + ", " + MBTA_HOST + ", " + ACTRANSIT_HOST + " (keystore " + keystoreFile() + ")");
        Thread.currentThread().join();
    }

    // ---- files

    static File keystoreFile() {
        return new File(System.getProperty("stub.transit.keystore", "target/stub-server.p12"));
    }

    static Path dataFile() {
        String p = System.getProperty("stub.transit.data");
        if (p != null) return Paths.get(p);
        // The project directory, or a parent of the working directory holding stubs/server.
        Path dir = Paths.get("").toAbsolutePath();
        while (dir != null) {
            Path f = dir.resolve("stubs/server/transit-data.json");
            if (Files.exists(f)) return f;
            dir = dir.getParent();
        }
        return Paths.get("stubs/server/transit-data.json");
    }

    private static void ensureKeystore(File keystore) throws IOException {
        if (keystore.exists()) return;
        File parent = keystore.getAbsoluteFile().getParentFile();
        if (parent != null) parent.mkdirs();
        String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
        List<String> cmd = List.of(keytool, "-genkeypair", "-alias", "transit-stub", "-keyalg", "RSA", "-keysize", "2048",
                "-validity", "3650", "-dname", "CN=transit stand-in", "-storetype", "PKCS12",
                "-ext", "SAN=dns:" + MUNI_HOST + ",dns:" + XML_FEED_HOST + ",dns:" + MBTA_HOST + ",dns:" + ACTRANSIT_HOST + ",ip:127.0.0.1",
                "-keystore", keystore.getAbsolutePath(), "-storepass", KEYSTORE_PASSWORD, "-keypass", KEYSTORE_PASSWORD);
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        try {
            if (p.waitFor() != 0 || !keystore.exists()) throw new IOException("keytool failed: " + out);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException("interrupted while running keytool", e);
        }
    }

    // ---- requests

    /** A parsed request: path and query parameters (repeated names kept in order, bare flags = ""). */
    static final class Request {
        final String path;
        final Map<String, List<String>> params = new LinkedHashMap<>();
        final HttpExchange exchange;

        Request(HttpExchange exchange) {
            this.exchange = exchange;
            this.path = exchange.getRequestURI().getPath();
            String raw = exchange.getRequestURI().getRawQuery();
            if (raw != null && !raw.isEmpty()) {
                for (String part : raw.split("&")) {
                    if (part.isEmpty()) continue;
                    int eq = part.indexOf('=');
                    String name = decode(eq < 0 ? part : part.substring(0, eq));
                    String value = eq < 0 ? "" : decode(part.substring(eq + 1));
                    params.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
                }
            }
        }

        private static String decode(String s) {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        }

        String get(String name) {
            List<String> v = params.get(name);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        List<String> all(String name) {
            List<String> v = params.get(name);
            return v == null ? List.of() : v;
        }

        boolean has(String name) {
            return params.containsKey(name);
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }
    }

    /** An answer: status, content type and body. */
    static final class Reply {
        final int status;
        final String contentType;
        final String body;

        Reply(int status, String contentType, String body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String host = exchange.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.toLowerCase(Locale.ROOT).replaceFirst(":\\d+$", "");
            Request req = new Request(exchange);
            if (!"GET".equals(exchange.getRequestMethod())) {
                reply = new Reply(405, "text/plain", "Only GET is answered");
            } else if (host.equals(XML_FEED_HOST) && req.path.equals("/service/publicXMLFeed")) {
                reply = XmlFeed.answer(req);
            } else if (host.equals(MUNI_HOST)) {
                reply = JsonApis.muni(req);
            } else if (host.equals(MBTA_HOST)) {
                reply = JsonApis.mbta(req);
            } else if (host.equals(ACTRANSIT_HOST) && req.path.equals("/transit/actrealtime/prediction")) {
                reply = JsonApis.actransit(req);
            } else {
                reply = null;
            }
            if (reply == null) reply = new Reply(404, "text/plain", "Not found: " + host + req.path);
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = new Reply(500, "text/plain", "Stand-in server error: " + e);
        }
        if (Boolean.getBoolean("stub.transit.verbose")) {
            System.err.println("[transit-stub] " + reply.status + " " + exchange.getRequestHeaders().getFirst("Host") + exchange.getRequestURI());
        }
        byte[] body = reply.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply.contentType + "; charset=utf-8");
        exchange.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
