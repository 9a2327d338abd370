/*
 * Exercises YELVolley against one loopback server set up before each test. The server echoes the
 * method, the X-K header, the content type and the body as JSON. It answers /arr with an array,
 * /img paths with a red PNG and /bad with 404, and marks every reply cacheable for 99 s. L
 * implements the listener interfaces and funnels results into got and the counter n; call clears
 * got, runs a request and waits for an answer.
 */
package com.zalratra.net;

import static org.junit.Assert.*;

import android.app.*;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import com.android.volley.*;
import com.android.volley.Request.Priority;
import com.android.volley.toolbox.*;
import com.sun.net.httpserver.HttpServer;
import com.welvirex.codebreaker.R;
import com.zalratra.yellibvolley.*;
import com.zalratra.yellibvolley.YELVolley.*;
import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.util.*;
import org.json.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class YELVolleyTest extends Net {
  Activity act;
  YELVolley v;
  String u;
  /**
   * got is the last result, and pri is the priority Volley asked about.
   */
  Object got, pri;
  int n;
  L l = new L();
  Bitmap red = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);

  class L implements OnSFVolleyResponseListener, OnSFVolleyArrayResponseListener,
      OnSFVolleyResponseStringListener, OnSFVolleyRequestPriorityListener,
      OnSFVolleyLoadingRequestFromCacheListener, OnSFVolleyLoadImageViewListener {
    void set(Object o) { got = o; n++; }
    public void OnResponse(JSONObject o) { set(o); }
    public void OnResponse(JSONArray o) { set(o); }
    public void OnResponse(String o) { set(o); }
    public void onResponse(String o) { set(o); }
    public void onErrorResponse(VolleyError e) { set(e); }
    public void onErrorResponse(String e) { set("E:" + e); }
    public void onResponse(ImageLoader.ImageContainer c, boolean now) {}
    public int getPriority(Priority p) { pri = p; return 0; }
  }

  Object call(Runnable r) throws Exception {
    got = null;
    r.run();
    await(() -> got != null);
    return got;
  }

  // the echoed request body as form fields
  static Map<String, String> form(Object echo) throws Exception {
    JSONObject o = new JSONObject(echo.toString());
    assertTrue(o.getString("t").startsWith("application/x-www-form"));
    Map<String, String> m = new HashMap<>();
    // The body is split into key=value pairs on & and =, with each value URL-decoded: k=v+w gives
    // v w.
    for (String f : o.getString("b").split("&")) {
      String[] kv = f.split("=");
      m.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
    }
    return m;
  }

  static boolean isRed(ImageView i) {
    // Pixel (1, 1) of the shown bitmap, inside the 4 × 3 image, must be pure red.
    return i.getDrawable() instanceof BitmapDrawable
        && ((BitmapDrawable) i.getDrawable()).getBitmap().getPixel(1, 1) == Color.RED;
  }

  @Before
  public void setUp() throws Exception {
    red.eraseColor(Color.RED);
    ByteArrayOutputStream png = new ByteArrayOutputStream();
    red.compress(Bitmap.CompressFormat.PNG, 100, png);
    u = "http" + start(HttpServer.create(), x -> {
      String p = x.getRequestURI().getPath();
      // max-age=99 keeps each reply fresh in Volley's cache, which cacheAndProgress relies on.
      x.getResponseHeaders().add("Cache-Control", "max-age=99");
      send(x, p.equals("/bad") ? 404 : 200, p.startsWith("/img") ? png.toByteArray()
          : p.equals("/arr") ? "[1,2]".getBytes()
          : new JSONObject().put("m", x.getRequestMethod()).put("h", x.getRequestHeaders().getFirst("X-K"))
              .put("t", x.getRequestHeaders().getFirst("Content-Type"))
              .put("b", new String(x.getRequestBody().readAllBytes())).toString().getBytes());
    });
    act = Robolectric.buildActivity(Activity.class).setup().get();
    v = new YELVolley(act);
  }

  @Test
  public void requests() throws Exception {
    Map<String, String> m = new HashMap<>(Map.of("k", "v w"));
    assertEquals("GET", ((JSONObject) call(() -> v.JASONRequest(u + "/o", l))).get("m"));
    assertEquals(2, ((JSONArray) call(() -> v.JASONArrayRequest(u + "/arr", l))).get(1));
    assertTrue(call(() -> v.Get(u + "/s", l)).toString().startsWith("{\"m\":\"GET\""));
    // Put sends the map as a form body; the space in v w survives encoding and decoding.
    assertEquals(m, form(call(() -> v.Put(u + "/put", m, l))));
    int threads = Thread.activeCount();
    assertEquals(m, form(call(() -> v.Post(u + "/post", m, l))));
    assertEquals("hv", ((JSONObject) call(() -> v.PutHeaders(u + "/h", new HashMap<>(Map.of("X-K", "hv")), l)))
        .get("h"));
    // uploadImage sends the map plus the image as a Base64 field named img.
    Map<String, String> up = form(call(() -> v.uploadImage(red, u + "/up", "img", m, l)));
    assertEquals("v w", up.get("k"));
    byte[] jpg = Base64.decode(up.get("img"), Base64.DEFAULT);
    assertEquals(-1, jpg[0]); // JPEG
    // JPEG is lossy, so the red channel only has to stay above 240.
    assertTrue(Color.red(BitmapFactory.decodeByteArray(jpg, 0, jpg.length).getPixel(1, 1)) > 240);
    // Post and uploadImage use the shared queue: no new queue with its five dispatcher threads
    threads = Thread.activeCount() - threads;
    assertTrue("threads added: " + threads, threads < 5);
    // A 404 reaches onErrorResponse with the status in networkResponse.
    assertEquals(404, ((VolleyError) call(() -> v.Get(u + "/bad", l))).networkResponse.statusCode);
    // Volley asks priorities to order its queue; the held cache stalls its dispatcher.
    n = 0;
    // All three requests are queued while the lock is held, so the priority is asked while they
    // wait together.
    synchronized (new YELAppController(act).getRequestQueue().getCache()) {
      v.Get(u + "/2", l);
      v.Get(u + "/3", l);
      v.RequestPriority(u + "/p", Priority.HIGH, l);
    }
    assertEquals(Priority.HIGH, pri);
    // The three callbacks then arrive once the lock is released.
    await(() -> n == 3);
  }

  @Test
  public void images() throws Exception {
    ImageView a = new ImageView(act), b = new ImageView(act), c = new ImageView(act);
    NetworkImageView w = new NetworkImageView(act);
    // -2 is WRAP_CONTENT for both width and height.
    w.setLayoutParams(new LayoutParams(-2, -2));
    int p = R.drawable.ic_next, e = android.R.drawable.ic_delete;
    v.LoadImageInImageView(a, u + "/img1", l);
    v.LoadImageInImageViewWithPlaceHolders(b, u + "/img2", p, e);
    // The placeholder is shown at once, before any reply.
    assertSame(act.getDrawable(p).getConstantState(), b.getDrawable().getConstantState());
    v.LoadImageInImageViewWithPlaceHolders(c, u + "/bad", p, e);
    v.LoadImageInNetWorkImageView(w, u + "/img3");
    // Waits until a, b and the NetworkImageView show the red image, and c, whose URL gives 404,
    // shows the error drawable.
    await(() -> isRed(a) && isRed(b) && isRed(w) && c.getDrawable().getConstantState()
        == act.getDrawable(e).getConstantState());
  }

  @Test
  public void cacheAndProgress() throws Exception {
    // true makes this instance show a progress dialog for its request.
    new YELVolley(act, true).Get(u + "/c1", l);
    Dialog d = ShadowDialog.getLatestDialog();
    assertTrue(d.isShowing());
    // An empty action just waits for the /c1 reply already in flight.
    String body = (String) call(() -> {});
    assertFalse(d.isShowing());
    YELVolley p = new YELVolley(act, true);
    p.Get(u + "/c3", l);
    d = ShadowDialog.getLatestDialog();
    p.DisableProgressbar(); // while the request is in flight
    call(() -> {});
    // Disabling it mid-request still leaves the dialog closed after the reply.
    assertFalse(d.isShowing());
    call(() -> v.Get(u + "/c2", l));
    // Read from the cache, /c1 gives the same body as over the network.
    assertEquals(body, call(() -> v.LoadingRequestFromCache(u + "/c1", l)));
    Cache c = new YELAppController(act).getRequestQueue().getCache();
    // Fresh within max-age; InvalidateCache marks it expired but keeps the entry.
    assertFalse(c.get(u + "/c1").isExpired());
    v.InvalidateCache(u + "/c1");
    assertTrue(c.get(u + "/c1").isExpired());
    v.RemoveCache(u + "/c1");
    // After RemoveCache the entry is gone and the cache read reports this error text.
    assertEquals("E:Cached response doesn't exists.", call(() -> v.LoadingRequestFromCache(u + "/c1", l)));
    assertNotNull(c.get(u + "/c2"));
    // RemoveAllCache also drops /c2, which nothing else removed.
    v.RemoveAllCache();
    assertNull(c.get(u + "/c2"));
  }
}
