/*
 * Drives the game screen under Robolectric. Each test seeds level, deadline and last guess into
 * the shared settings, builds the activity, advances the main looper and drags wheels with raw
 * touch events. It then checks the title, wheel text, countdown, hint and the settings the screen
 * writes back. A screen that ends a box or the start prompt returns RESULT_OK and finishes.
 */
package com.welvirex.codebreaker.activity;

import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.welvirex.codebreaker.R;
import com.zalratra.yellibbaselibrary.YELTools;
import com.zalratra.yelwheel.WheelView;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
  /**
   * ABC ends in a space at index 26, so a wheel on item 26 reads as a blank; LEVEL and END are the
   * keys for the current box and its deadline.
   */
  static final String ABC = "ABCDEFGHIJKLMNOPQRSTUVWXYZ ", LEVEL = "Level_TimeBomb", END = "endTime_TimeBomb";
  final YELTools cfg = new YELTools(RuntimeEnvironment.getApplication());

  /**
   * Moves only the looper's clock and runs the tasks due in that span; checks against the wall
   * clock also need Thread.sleep.
   */
  static void idle(long ms) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
  }

  /** Opens the screen as the app does; idle(2500) lets the wheels' opening spin end. */
  GameActivity open(Object level, Object end, String guess) {
    cfg.SetSettings(LEVEL, "" + level);
    cfg.SetSettings(END, "" + end);
    cfg.SetSettings("lastCodeSel_TimeBomb", guess);
    return Robolectric.buildActivity(GameActivity.class).setup().get();
  }

  static WheelView wheel(Activity a, int i) {
    int[] ids = {R.id.wvL1, R.id.wvL2, R.id.wvL3, R.id.wvL4, R.id.wvL5, R.id.wvL6};
    return a.findViewById(ids[i]);
  }

  /** What the visible wheels show, read through the alphabet abc. */
  static String shown(Activity a, String abc) {
    String s = "";
    for (int i = 0; i < 6; i++)
      if (wheel(a, i).getVisibility() == View.VISIBLE) s += abc.charAt(wheel(a, i).getCurrentItem());
    return s;
  }

  /** A player's drag of k items up (k < 0: down), then the check that follows. */
  static void turn(WheelView w, int k) {
    // The finger ends k item heights above where it started: with k = 2 and items 50 px high, y
    // goes from 300 to 200.
    float y = 300 - k * w.getItemHeight();
    long t = SystemClock.uptimeMillis();
    w.onTouchEvent(obtain(t, t, ACTION_DOWN, 10, 300, 0));
    w.onTouchEvent(obtain(t, t, ACTION_MOVE, 10, y, 0));
    w.onTouchEvent(obtain(t, t, ACTION_UP, 10, y, 0));
    idle(200);
  }

  static String text(Activity a, int id) {
    return ((TextView) a.findViewById(id)).getText().toString();
  }

  /** Seconds shown by the countdown ("h:mm:ss" or "mm:ss"). */
  static long secs(Activity a) {
    long s = 0;
    // Each part shifts the total by 60: 1:02:03 gives (1 × 60 + 2) × 60 + 3 = 3723.
    for (String p : text(a, R.id.tvText).split(":")) s = s * 60 + Long.parseLong(p);
    return s;
  }

  /** Whether the text of view id can be seen to its last line, once its screen scrolls there. */
  static boolean readToEnd(Activity a, int id) {
    TextView t = a.findViewById(id);
    int end = t.getTotalPaddingTop() + t.getLayout().getHeight();
    t.requestRectangleOnScreen(new Rect(0, end - 1, 1, end), true);
    Rect seen = new Rect();
    // True only if the text is not cut off by the view's own height and bottom padding, and the
    // part of the view on screen reaches down to end.
    return end <= t.getHeight() - t.getExtendedPaddingBottom() && t.getLocalVisibleRect(seen) && seen.bottom >= end;
  }

  static void assertDone(Activity a) {
    assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    assertTrue(a.isFinishing());
  }

  @Test
  public void startPromptAcceptedByTurningBlankToA() {
    GameActivity a = open("", "", "");
    idle(2500);
    assertEquals("Code Breaker", a.getTitle());
    assertEquals(a.getString(R.string.accept), text(a, R.id.tvText));
    assertEquals("ST RT", shown(a, ABC));
    // A tap, down and up at one point with no move, must leave LEVEL as the empty string.
    wheel(a, 2).onTouchEvent(obtain(0, 0, ACTION_DOWN, 10, 300, 0));
    wheel(a, 2).onTouchEvent(obtain(0, 0, ACTION_UP, 10, 300, 0));
    idle(200);
    assertEquals("a tap is no turn", "", cfg.GetSettings(LEVEL));
    // A one-item drag of wheel 2 accepts the prompt and stores level 1.
    turn(wheel(a, 2), 1);
    assertEquals("1", cfg.GetSettings(LEVEL));
    assertDone(a);
  }

  @Test
  public void rightCodeOpensEachBoxWrongCodeGivesHintNextTime() {
    String[] codes = {"45", "125", "9407", "28674"};
    int[] hours = {2, 24, 72, 168};
    for (int n = 1; n <= 4; n++) {
      GameActivity a = open(n, "", "");
      idle(2500);
      String code = codes[n - 1];
      assertEquals("Code Breaker (Safe Box " + n + ")", a.getTitle());
      assertEquals(code.length(), shown(a, "0123456789").length());
      long left = Long.parseLong(cfg.GetSettings(END)) - System.currentTimeMillis();
      // Seconds left, with a 60 s margin: box 1 expects 2 × 3600 = 7200.
      assertEquals(hours[n - 1] * 3600, left / 1000.0, 60);
      // Wheels that the spin left right would match early; a turn after the match is too late.
      for (int i = 0; i < code.length() && !a.isFinishing(); i++)
        turn(wheel(a, i), code.charAt(i) - '0' - wheel(a, i).getCurrentItem());
      assertEquals("" + (n + 1), cfg.GetSettings(LEVEL));
      assertEquals("", cfg.GetSettings(END));
      assertDone(a);
    }
    GameActivity a = open(1, "", "");
    idle(2500);
    turn(wheel(a, 0), 5 - wheel(a, 0).getCurrentItem());
    turn(wheel(a, 1), 4 - wheel(a, 1).getCurrentItem());
    assertFalse(a.isFinishing());
    assertEquals("54", cfg.GetSettings("lastCodeSel_TimeBomb"));
    // Built without open, so the settings keep the wrong guess 54 (box 1's code is 45) and the new
    // screen turns it into a hint.
    a = Robolectric.buildActivity(GameActivity.class).setup().get();
    assertEquals("All the digits of 54 are in the code, but not in that order.", text(a, R.id.tvHint));
  }

  @Test
  public void countdownKeepsEndTimeAndEndsInGameOver() throws Exception {
    long end = System.currentTimeMillis() + 3600000;
    GameActivity a = open(1, end, "");
    assertEquals((end - System.currentTimeMillis()) / 1000, secs(a), 2);
    assertEquals(Typeface.createFromAsset(a.getAssets(), "fonts/timerfont.ttf"), ((TextView) a.findViewById(R.id.tvText)).getTypeface());
    String t0 = text(a, R.id.tvText);
    // Real sleep moves the wall clock that the countdown follows, and idle runs its posted ticks,
    // for up to 100 rounds until the text changes.
    for (int i = 0; i < 100 && t0.equals(text(a, R.id.tvText)); i++) {
      Thread.sleep(50);
      idle(50);
    }
    assertNotEquals(t0, text(a, R.id.tvText));
    assertEquals((end - System.currentTimeMillis()) / 1000, secs(a), 2);
    assertEquals("" + end, cfg.GetSettings(END));
    a = open(1, System.currentTimeMillis() - 1, "");
    assertEquals("GAME OVER", text(a, R.id.tvText));
    assertEquals("", cfg.GetSettings(LEVEL) + cfg.GetSettings(END));
    // GAME OVER stays up through 4900 ms; by 5000 ms the start prompt is back.
    idle(4900);
    assertEquals("GAME OVER", text(a, R.id.tvText));
    idle(100);
    assertEquals("Code Breaker", a.getTitle());
    assertEquals("ST RT", shown(a, ABC));
  }

  @Test
  public void closedBoxScreenDoesNotEndALaterBox() throws Exception {
    open(0, "", ""); // the start prompt first, as in the app: later screens then open at once
    long end = System.currentTimeMillis() + 2000;
    open(1, end, "").onBackPressed();
    GameActivity a = open(2, "", "");
    // Waits in real time until 100 ms past box 1's deadline, then idles so any tick left from the
    // closed screen would run.
    Thread.sleep(Math.max(0, end + 100 - System.currentTimeMillis()));
    idle(1000);
    assertEquals("2", cfg.GetSettings(LEVEL));
    assertNotEquals("GAME OVER", text(a, R.id.tvText));
  }

  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void hintCountsGuessDigitsFoundInCode() {
    // Each case is level, saved guess, expected hint: against box 1's code 45, 40 shares only the
    // 4; against box 2's 125, 150 shares 1 and 5.
    Object[][] cases = {
      {1, "67", "None of the digits of 67 are in the code."},
      {1, "40", "Only one digit of 40 is in the code."},
      {2, "150", "2 of the digits of 150 are in the code."},
      {2, "45", ""},
      {0, "", ""}};
    for (Object[] c : cases) {
      GameActivity a = open(c[0], "", (String) c[1]);
      assertEquals(c[2], text(a, R.id.tvHint));
      assertTrue("whole hint in view", readToEnd(a, R.id.tvHint));
    }
  }

  @Test
  public void bannerPlacedInAdsRow() {
    GameActivity a = open("", "", "");
    View banner = ((LinearLayout) a.findViewById(R.id.llAds)).getChildAt(0);
    assertSame(a.getAdsController().getBannerAd(), banner);
    assertEquals(View.VISIBLE, banner.getVisibility());
  }
}
