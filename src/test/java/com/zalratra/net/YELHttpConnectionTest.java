/*
 * Runs YELHttpConnection against loopback servers. call builds a new connection whose listener
 * stores the reply in got as R: or E: plus text, and hands out a copy of par as parameters. run
 * starts it with execute, or with execute2 when https is true, then waits for got.
 */
package com.zalratra.net;

import static org.junit.Assert.*;

import com.sun.net.httpserver.*;
import com.zalratra.yellibbaselibrary.YELHttpConnection;
import java.io.File;
import java.security.KeyStore;
import java.util.*;
import javax.net.ssl.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class YELHttpConnectionTest extends Net {
  String got;
  Map<String, String> par = Map.of("k", "v");
  YELHttpConnection c;

  void call(String url, boolean https) throws Exception {
    c = new YELHttpConnection(RuntimeEnvironment.getApplication(), url,
        new YELHttpConnection.OnHttpConnectionListener() {
          public void onResponse(String r) { got = "R:" + r; }
          public void onError(String e) { got = "E:" + e; }
          public HashMap<String, String> onAddParameters() { return new HashMap<>(par); }
        });
    run(https);
  }

  void run(boolean https) throws Exception {
    // Cleared first, so await waits for this request's reply and not the last one.
    got = null;
    if (https) c.execute2(); else c.execute();
    await(() -> got != null);
  }

  @Test
  public void executeGetsWithQuery() throws Exception {
    String u = "http" + start(HttpServer.create(), x ->
        send(x, 200, (x.getRequestMethod() + " " + x.getRequestURI() + "\nok").getBytes()));
    call(u + "/a", false);
    // The body comes back with a trailing newline added; the query is built from par.
    assertEquals("R:GET /a?k=v\nok\n", got);
    srv.stop(0);
    call(u + "/a", false);
    assertTrue(got, got.startsWith("E:"));
  }

  @Test
  public void executeEncodesQueryEachTimeAndReportsErrorStatus() throws Exception {
    String u = "http" + start(HttpServer.create(), x ->
        send(x, x.getRequestURI().getPath().equals("/bad") ? 404 : 200, x.getRequestURI().getRawQuery().getBytes()));
    // Space, & and = must be form-encoded: a b&c=d becomes a+b%26c%3Dd.
    par = Map.of("q", "a b&c=d");
    call(u + "/a", false);
    assertEquals("R:q=a+b%26c%3Dd\n", got);
    // A second run must not append the parameters twice.
    run(false); // the same instance again
    assertEquals("R:q=a+b%26c%3Dd\n", got);
    call(u + "/bad", false);
    assertTrue(got, got.startsWith("E:404"));
  }

  @Test
  public void execute2SendsHeadersOverHttps() throws Exception {
    File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "k.p12");
    char[] pw = "secret".toCharArray();
    new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keyalg",
        "RSA", "-dname", "CN=localhost", "-ext", "SAN=ip:127.0.0.1", "-storepass", "secret",
        "-keystore", f.getPath()).start().waitFor();
    KeyStore ks = KeyStore.getInstance(f, pw);
    KeyManagerFactory k = KeyManagerFactory.getInstance("SunX509");
    k.init(ks, pw);
    TrustManagerFactory t = TrustManagerFactory.getInstance("PKIX");
    t.init(ks);
    SSLContext ssl = SSLContext.getInstance("TLS");
    ssl.init(k.getKeyManagers(), t.getTrustManagers(), null);
    HttpsServer s = HttpsServer.create();
    s.setHttpsConfigurator(new HttpsConfigurator(ssl));
    String u = start(s, x -> send(x, 200, ("k=" + x.getRequestHeaders().getFirst("k")).getBytes()));
    SSLSocketFactory old = HttpsURLConnection.getDefaultSSLSocketFactory();
    // Swapped so HttpsURLConnection trusts that certificate, and restored in finally so later
    // tests keep the default.
    HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
    try {
      call("https" + u + "/h", true);
      assertEquals("R:k=v\n", got);
      call("http" + u + "/h", true);
      assertTrue(got, got.startsWith("E:java.lang.ClassCastException"));
    } finally {
      HttpsURLConnection.setDefaultSSLSocketFactory(old);
    }
  }
}
