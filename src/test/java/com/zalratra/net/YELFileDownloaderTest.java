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

  void load(String url, File f) throws Exception {
    log = "";
    new YELFileDownloader().download(url, f, new YELFileDownloader.OnDownload() {
      public void onPreExecute() { log += "pre "; }
      public void onProgress(int p) { log += p + " "; }
      public void onError(String m) { log += "E:" + m; }
      public void onDone() { log += "done"; }
    });
    await(() -> log.endsWith("done") || log.contains("E:"));
  }

  @Test
  public void downloadWritesFileWithProgress() throws Exception {
    byte[] data = new byte[5000];
    data[4999] = 7;
    String u = "http" + start(HttpServer.create(), x -> send(x, 200, data)) + "/f";
    File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "f");
    load(u, f);
    assertTrue(log, log.startsWith("pre ") && log.endsWith(" 100 done"));
    assertArrayEquals(data, Files.readAllBytes(f.toPath()));
    srv.stop(0);
    load(u, f);
    assertTrue(log, log.matches("pre E:.+"));
  }
}
