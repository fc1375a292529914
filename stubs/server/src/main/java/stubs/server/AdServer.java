/*
 * Stand-in for the ad backend, which this build cannot have: one small HTTP(S) server on 127.0.0.1 ports 80 and
 * 443 for every host the code names (they resolve here through stubs/hosts). POST bodies, both ways, are AES like
 * the code's HttpTools. The answers come from the data dir, which a run can replace: <requestId>.json (1007.json,
 * the slot configuration), adverts.json (the self-run ad list, for the POSTs to ads.example) and files/ (served by
 * path to any GET). Reports, the reward callback and track URLs get a success reply. Each request is logged (with
 * its User-Agent when the client set one).
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.StringJoiner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class AdServer {
    /** KD.AES_KEY of both parts. */
    static final String AES_KEY = "AES_KEY_16_BYTES";
    static final String SUCCESS = "{\"status\":1}";
    static final String PASSWORD = "changeit";
    /** The trust store a client JVM names with -Djavax.net.ssl.trustStore (password "changeit"). */
    public static final File TRUST_STORE = new File(System.getProperty("java.io.tmpdir"), "adserver/truststore.p12");

    private final File dataDir;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final List<HttpServer> servers = new ArrayList<>();

    private AdServer(File dataDir) {
        this.dataDir = dataDir;
    }

    /** Listens on 127.0.0.1:80 and :443 and makes this JVM trust the certificate of the https side. */
    public static AdServer start(File dataDir) {
        AdServer server = new AdServer(dataDir);
        try {
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            server.servers.add(https);
            server.servers.add(HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0));
        } catch (Exception e) {
            server.stop();
            throw new IllegalStateException("AdServer cannot start", e);
        }
        for (HttpServer s : server.servers) {
            s.createContext("/", server::handle);
            s.setExecutor(server.pool);
            s.start();
        }
        System.setProperty("javax.net.ssl.trustStore", TRUST_STORE.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
        return server;
    }

    public void stop() {
        for (HttpServer s : servers) {
            s.stop(0);
        }
        pool.shutdownNow();
    }

    /** One line per request received: method, URL and the decrypted body. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            String body = decrypt(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String line = ex.getRequestMethod() + " " + (ex instanceof HttpsExchange ? "https://" : "http://") + host
                    + ex.getRequestURI() + (body.isEmpty() ? "" : " " + body) + agent(ex);
            requests.add(line);
            System.out.println("[AdServer] " + line);
            byte[] out;
            if ("POST".equals(ex.getRequestMethod())) {
                out = encrypt(answer(host.replaceFirst(":.*", ""), body)).getBytes(StandardCharsets.UTF_8);
            } else {
                File file = new File(dataDir, "files" + ex.getRequestURI().getPath());
                out = file.isFile() ? Files.readAllBytes(file.toPath()) : SUCCESS.getBytes(StandardCharsets.UTF_8);
                String type = file.isFile() ? URLConnection.guessContentTypeFromName(file.getName()) : "application/json";
                ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
            }
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
        } catch (Exception e) {
            System.out.println("[AdServer] error " + e);
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    /** A User-Agent the client set (not the JVM's own "Java/..."), as " [User-Agent: ...]". */
    private static String agent(HttpExchange ex) {
        String agent = ex.getRequestHeaders().getFirst("User-Agent");
        return agent == null || agent.startsWith("Java/") ? "" : " [User-Agent: " + agent + "]";
    }

    /** The data file named by the requestId, else the ad list for ads.example, else a success reply. */
    private String answer(String host, String body) throws IOException {
        File file = new File(dataDir, field(body, "requestId") + ".json");
        if (file.isFile()) {
            return Files.readString(file.toPath());
        }
        if (host.equals("ads.example")) {
            return adverts(field(body, "model"));
        }
        return SUCCESS;
    }

    /** adverts.json with only the adverts whose "adType" is the requested model (or that name none). */
    private String adverts(String model) throws IOException {
        String json = Files.readString(new File(dataDir, "adverts.json").toPath());
        if (model == null) {
            return json;
        }
        StringJoiner kept = new StringJoiner(",", "{\"adverts\":[", "]}");
        int depth = 0, from = 0;
        boolean inString = false;
        for (int i = json.indexOf('[', json.indexOf("\"adverts\"")) + 1; i < json.length() && depth >= 0; i++) {
            char c = json.charAt(i);
            if (inString) {
                if (c == '\\') {
                    i++;
                } else if (c == '"') {
                    inString = false;
                }
            } else if (c == '"') {
                inString = true;
            } else if (c == '{' || c == '[') {
                if (depth++ == 0) {
                    from = i;
                }
            } else if ((c == '}' || c == ']') && --depth == 0) {
                String advert = json.substring(from, i + 1);
                String type = field(advert, "adType");
                if (type == null || type.equals(model)) {
                    kept.add(advert);
                }
            }
        }
        return kept.toString();
    }

    private static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"?([^\",}\\s]*)").matcher(json);
        return m.find() ? m.group(1) : null;
    }

    static String encrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    /** The plain text of an AES body; a body that is not one is kept as it came. */
    static String decrypt(String body) {
        if (body.isBlank()) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(body.trim())), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return body;
        }
    }

    /**
     * The server key, self-signed by keytool for the names of the hosts file, and the trust store with its
     * certificate. Both are kept in the temp dir and made again only when the names change, so that a JVM that
     * has already loaded the trust store keeps trusting a server started again.
     */
    private static SSLContext sslContext() throws Exception {
        File hosts = new File(System.getProperty("jdk.net.hosts.file", "stubs/hosts"));
        StringJoiner san = new StringJoiner(",", "SAN=", "");
        for (String line : Files.readAllLines(hosts.toPath())) {
            if (line.startsWith("127.0.0.1")) {
                for (String name : line.trim().split("\\s+")) {
                    if (name.endsWith(".example")) {
                        san.add("dns:" + name);
                    }
                }
            }
        }
        File dir = TRUST_STORE.getParentFile(), keys = new File(dir, "server.p12"), names = new File(dir, "names");
        if (!keys.isFile() || !TRUST_STORE.isFile() || !names.isFile() || !Files.readString(names.toPath()).equals(san.toString())) {
            dir.mkdirs();
            keys.delete();
            TRUST_STORE.delete();
            File cert = new File(dir, "server.cer");
            keytool("-genkeypair", "-alias", "adserver", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=AdServer stand-in", "-ext", san.toString(), "-storetype", "PKCS12",
                    "-keystore", keys.getPath(), "-storepass", PASSWORD, "-keypass", PASSWORD);
            keytool("-exportcert", "-alias", "adserver", "-keystore", keys.getPath(), "-storepass", PASSWORD,
                    "-file", cert.getPath());
            keytool("-importcert", "-noprompt", "-alias", "adserver", "-file", cert.getPath(), "-storetype", "PKCS12",
                    "-keystore", TRUST_STORE.getPath(), "-storepass", PASSWORD);
            Files.writeString(names.toPath(), san.toString());
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keys)) {
            store.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private static void keytool(String... args) throws Exception {
        List<String> command = new ArrayList<>();
        command.add(new File(System.getProperty("java.home"), "bin/keytool").getPath());
        Collections.addAll(command, args);
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            throw new IOException("keytool failed: " + output);
        }
    }

    /** args[0]: the data dir (default stubs/server/data). Runs until killed. */
    public static void main(String[] args) {
        AdServer server = start(new File(args.length > 0 ? args[0] : "stubs/server/data"));
        System.out.println("[AdServer] listening on 127.0.0.1:80 and :443; clients trust it with -Djavax.net.ssl.trustStore="
                + TRUST_STORE + " -Djavax.net.ssl.trustStorePassword=" + PASSWORD);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
    }
}
