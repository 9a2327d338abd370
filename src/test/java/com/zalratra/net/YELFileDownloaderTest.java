/*
 * Checks YELFileDownloader against the loopback server. The listener L appends each callback to a
 * string, so one comparison checks both order and values, and await waits until that string ends
 * in done or holds an error.
 */
package com.zalratra.net;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import com.zalratra.yellibbaselibrary.YELFileDownloader;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class YELFileDownloaderTest extends Net {
  String log;

  static class L implements YELFileDownloader.OnDownload {
    String log = "";
    public void onPreExecute() { log += "pre "; }
    public void onProgress(int p) { log += p + " "; }
    public void onError(String m) { log += "E:" + m; }
    public void onDone() { log += "done"; }
    boolean over() { return log.endsWith("done") || log.contains("E:"); }
  }

  void load(String url, File f) throws Exception {
    L l = new L();
    new YELFileDownloader().download(url, f, l);
    await(l::over);
    // Copies the finished log into the field the asserts read.
    log = l.log;
  }

  @Test
  public void downloadWritesFileWithProgress() throws Exception {
    byte[] data = new byte[5000];
    // Only the last byte is non-zero, so a truncated file fails the comparison.
    data[4999] = 7;
    String u = "http" + start(HttpServer.create(), x -> send(x, 200, data)) + "/f";
    File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "f");
    load(u, f);
    assertTrue(log, log.startsWith("pre ") && log.endsWith(" 100 done"));
    assertArrayEquals(data, Files.readAllBytes(f.toPath()));
    // With the server stopped, the same URL must end in an error right after the pre call.
    srv.stop(0);
    load(u, f);
    assertTrue(log, log.matches("pre E:.+"));
  }

  @Test
  public void twoDownloadsOnOneInstanceKeepTheirFileAndListener() throws Exception {
    String u = "http" + start(HttpServer.create(), x -> send(x, 200, x.getRequestURI().getPath().getBytes()));
    File dir = RuntimeEnvironment.getApplication().getCacheDir(), a = new File(dir, "a"), b = new File(dir, "b");
    // Both downloads run on one instance at once; each must reach its own listener and its own
    // file.
    YELFileDownloader d = new YELFileDownloader();
    L la = new L(), lb = new L();
    d.download(u + "/a", a, la);
    d.download(u + "/b", b, lb);
    await(() -> la.over() && lb.over());
    assertEquals("pre 100 done", la.log);
    assertEquals("pre 100 done", lb.log);
    assertEquals("/a", Files.readString(a.toPath()));
    assertEquals("/b", Files.readString(b.toPath()));
  }
}
