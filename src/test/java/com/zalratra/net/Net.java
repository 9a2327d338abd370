/*
 * Base for the network tests. start binds a JDK HttpServer or HttpsServer on a free loopback port
 * and routes every path to one handler. The caller prepends the scheme to the returned address,
 * await polls while pumping the main looper, and stop closes the server after each test.
 */
package com.zalratra.net;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.*;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.After;

/** A loopback server; waits for background work. */
abstract class Net {
  HttpServer srv;

  interface H { void handle(HttpExchange x) throws Exception; }

  String start(HttpServer s, H h) throws IOException {
    srv = s;
    s.bind(new InetSocketAddress("127.0.0.1", 0), 0);
    s.createContext("/", x -> {
      try { h.handle(x); } catch (Exception e) { x.sendResponseHeaders(500, -1); }
      x.close();
    });
    s.start();
    return "://127.0.0.1:" + s.getAddress().getPort();
  }

  static void send(HttpExchange x, int code, byte[] b) throws IOException {
    // An empty array sends length 0, which HttpServer takes to mean a chunked body.
    x.sendResponseHeaders(code, b.length);
    x.getResponseBody().write(b);
  }

  static void await(BooleanSupplier done) throws InterruptedException {
    for (long end = System.nanoTime() + 10_000_000_000L; !done.getAsBoolean(); Thread.sleep(5)) {
      assertTrue("timed out", System.nanoTime() < end);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }
  }

  @After
  public void stop() {
    if (srv != null) srv.stop(0);
  }
}
