// Stand-in for the app's REST server (stubs/server): an HTTPS server on 127.0.0.1:443 that answers
// for every fixed host the app names (stubs/server/hosts maps them here) and hands each request
// under /app/ to Api.
//
// In the test JVM: StubServer.startOnceForThisJvm(). Alone (from the project folder):
//   java -Dstub.keystore=target/tls/stub-server.p12 -Dstub.data=stubs/server/data -cp <test classpath> eyeagile.stub.StubServer
// System properties: stub.keystore (target/tls/stub-server.p12), stub.keystore.password (changeit),
// stub.data (stubs/server/data), stub.https.port (443), stub.bind (127.0.0.1), stub.tls.provider (auto).
package eyeagile.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {
  private static final String STARTED_FLAG = "eyeagile.stub.started";
  /** Requests received per path (below /app/), for tests that count the app's calls. */
  private static final Map<String, Integer> CALLS = new java.util.concurrent.ConcurrentHashMap<>();

  private final HttpsServer https;
  private final ExecutorService pool;
  private final Api api;

  private StubServer() throws Exception {
    api = new Api(new Store(Paths.get(System.getProperty("stub.data", "stubs/server/data"))));
    pool = Executors.newCachedThreadPool(r -> {
      Thread t = new Thread(r, "stub-server");
      t.setDaemon(true);
      return t;
    });
    SSLContext tls = serverSslContext();
    InetAddress bind = InetAddress.getByName(System.getProperty("stub.bind", "127.0.0.1"));
    https = HttpsServer.create(new InetSocketAddress(bind, Integer.getInteger("stub.https.port", 443)), 50);
    https.setHttpsConfigurator(new HttpsConfigurator(tls));
    https.createContext("/", this::handle);
    https.setExecutor(pool);
    https.start();
  }

  private String describe() {
    return "https=" + https.getAddress() + " pid=" + ProcessHandle.current().pid();
  }

  /** Starts the server once per JVM (safe across Robolectric sandbox class loaders). */
  public static synchronized String startOnceForThisJvm() throws Exception {
    String running = System.getProperty(STARTED_FLAG);
    if (running != null) {
      return running;
    }
    StubServer s = new StubServer();
    Runtime.getRuntime().addShutdownHook(new Thread(s::stop, "stub-server-stop"));
    System.setProperty(STARTED_FLAG, s.describe());
    return s.describe();
  }

  /** How many requests for the path (e.g. rest/TRBPostWall/searchForTab) this JVM's server has received. */
  public static int calls(String path) {
    return CALLS.getOrDefault(path, 0);
  }

  public void stop() {
    https.stop(0);
    pool.shutdownNow();
  }

  public static void main(String[] args) throws Exception {
    StubServer s = new StubServer();
    CountDownLatch done = new CountDownLatch(1);
    Runtime.getRuntime().addShutdownHook(new Thread(() -> {
      s.stop();
      done.countDown();
    }, "stub-server-stop"));
    System.out.println("STUB READY " + s.describe());
    System.out.flush();
    done.await();
  }

  private static SSLContext serverSslContext() throws Exception {
    String password = System.getProperty("stub.keystore.password", "changeit");
    KeyStore ks = KeyStore.getInstance("PKCS12", "SUN");
    try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/tls/stub-server.p12"))) {
      ks.load(in, password.toCharArray());
    }
    // Key manager from the JDK whatever the TLS engine; the engine is Conscrypt once Robolectric
    // has installed it (SunJSSE's server side cannot initialise after that), else SunJSSE.
    KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
    kmf.init(ks, password.toCharArray());
    String provider = System.getProperty("stub.tls.provider", "auto");
    if (provider.equalsIgnoreCase("auto")) {
      provider = java.security.Security.getProvider("Conscrypt") != null ? "Conscrypt" : "SunJSSE";
    }
    SSLContext ctx = SSLContext.getInstance("TLS", provider);
    ctx.init(kmf.getKeyManagers(), null, null);
    ctx.createSSLEngine(); // fail here, loudly, rather than at the first handshake
    return ctx;
  }

  private void handle(HttpExchange ex) throws IOException {
    try {
      Api.Req r = new Api.Req();
      r.method = ex.getRequestMethod();
      String path = ex.getRequestURI().getRawPath();
      r.path = decode(path.startsWith("/app/") ? path.substring(5) : path.substring(1));
      CALLS.merge(r.path, 1, Integer::sum);
      r.query = parseQuery(ex.getRequestURI().getRawQuery());
      r.contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
      r.cookie = String.valueOf(ex.getRequestHeaders().getFirst("Cookie"));
      r.body = ex.getRequestBody().readAllBytes();
      if (r.contentType.startsWith("application/x-www-form-urlencoded")) {
        r.query.putAll(parseQuery(new String(r.body, StandardCharsets.UTF_8)));
      }
      Api.Reply reply;
      try {
        reply = api.handle(r);
      } catch (RuntimeException e) {
        reply = Api.Reply.json(500, "{\"errorMsg\":\"" + e.toString().replace("\"", "'") + "\"}");
      }
      if (reply.cookie != null) {
        ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + reply.cookie + "; Path=/app; HttpOnly");
      }
      ex.getResponseHeaders().set("Content-Type", reply.type);
      ex.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
      try (OutputStream os = ex.getResponseBody()) {
        os.write(reply.body);
      }
    } finally {
      ex.close();
    }
  }

  static Map<String, String> parseQuery(String raw) {
    Map<String, String> q = new LinkedHashMap<>();
    if (raw == null) return q;
    for (String pair : raw.split("&")) {
      int eq = pair.indexOf('=');
      if (pair.isEmpty()) continue;
      q.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
    }
    return q;
  }

  private static String decode(String s) {
    try {
      return URLDecoder.decode(s, "UTF-8");
    } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
      return s;
    }
  }
}
