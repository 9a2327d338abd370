/*
 * Robolectric tests for the library's list adapters, its horizontal scrollbar with page snapping
 * and its sound player wrapper. Each test appends events and row texts to the shared `log` string
 * and compares the result with one expected trace. idle() advances the main looper by simulated
 * time, so posted scroll, snap and playback callbacks run at controlled moments.
 */
package com.zalratra.yellibbaselibrary;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;
import java.time.Duration;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.*;

@RunWith(RobolectricTestRunner.class)
public class YELViewsTest {
    Activity a = Robolectric.buildActivity(Activity.class).setup().get();
    String log = "";

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Every row uses simple_list_item_1, so each child is a TextView and its texts join into one
     * string, such as "abc " for three rows.
     */
    static String rows(ViewGroup v) {
        String s = "";
        for (int i = 0; i < v.getChildCount(); i++) s += ((TextView) v.getChildAt(i)).getText();
        return s + " ";
    }

    void show(AbsListView v, ListAdapter adapter) {
        v.setAdapter(adapter);
        a.setContentView(v);
        // Running the looper lets the list lay out, so its children exist before they are read.
        idle(0);
        log += rows(v);
    }

    @Test
    public void adaptersGiveARowPerItem() {
        ArrayList<String> data = new ArrayList<>(Arrays.asList("a", "b", "c"));
        int row = android.R.layout.simple_list_item_1;
        // The binder gets the position, the row view and the data list, and writes item p into the
        // row.
        show(new GridView(a), new YELGridViewAdapter(a, row, data, (p, v, d) -> ((TextView) v).setText((String) d.get(p))));
        show(new ListView(a), new YELListViewAdapter(a, row, data, (p, v, d) -> ((TextView) v).setText((String) d.get(p))));
        ListView lv = new ListView(a);
        // onInitViewHolder runs once per new row, which gives "iii" for three rows. Its map is
        // kept as the row's tag and is handed to onGetView.
        YELSmartListViewAdapter smart = new YELSmartListViewAdapter(a, row, data, new YELSmartListViewAdapter.OnRyanSmartListViewAdapterListener() {
            public HashMap onInitViewHolder(View v) {
                log += "i";
                return new HashMap(Collections.singletonMap("t", v));
            }
            public void onGetView(HashMap h, int p, Object d) { ((TextView) h.get("t")).setText((String) d); }
        });
        show(lv, smart);
        View first = lv.getChildAt(0);
        Object holder = first.getTag();
        // Passing row 0 back as the convert view reuses both the view and its stored holder
        // without another "i". It rebinds the view to item 2, so the rows then read "cbc".
        assertSame(first, smart.getView(2, first, lv));
        assertSame(holder, first.getTag());
        log += rows(lv);

        RecyclerView rv = new RecyclerView(a);
        // k = 0 gives no extras, k = 1 adds a header, k = 2 adds a footer and k = 3 adds both,
        // which yields "abc", "Habc", "abcF" and "HabcF".
        for (int k = 0; k < 4; k++) { // plain, header, footer, both
            YELRecycleListViewAdapter ad = new YELRecycleListViewAdapter(rv, k == 3, row, data, new YELRecycleListViewAdapter.OnRecycleListViewAdapter() {
                public void onHeader(View v) { ((TextView) v).setText("H"); }
                public void onBind(View v, int p, ArrayList<?> d) { ((TextView) v).setText((String) d.get(p)); }
                public void onFooter(View v) { ((TextView) v).setText("F"); }
            });
            if (k % 2 == 1) ad.addHeaderView(row);
            if (k > 1) ad.addFooterView(row);
            rv.setAdapter(ad);
            log += rows(rv);
        }
        assertEquals("abc abc iiiabc cbc abc Habc abcF HabcF ", log);
        assertEquals(LinearLayout.HORIZONTAL, rv.getOrientation());
    }

    boolean touch(YELHorizontalScrollbar sb, int action) {
        // Builds an event at (0, 0) with the given action and hands it straight to the scrollbar
        // without any dispatch.
        return sb.onTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    @Test
    public void scrollbarReportsAndSnapsToTheNearestPage() {
        YELHorizontalScrollbar sb = new YELHorizontalScrollbar(a);
        View content = new View(a);
        content.setMinimumWidth(2000);
        sb.addView(content);
        // A 300-pixel viewport over 2000 pixels of content leaves room to scroll.
        a.setContentView(sb, new ViewGroup.LayoutParams(300, 100));
        idle(0);
        sb.setOnHorizontalScrollbarListener(new YELHorizontalScrollbar.OnHorizontalScrollbarListener() {
            public void onHSStopScrolling() { log += "e"; }
            public void onHSStartScrolling() { log += "s"; }
            public void onHSScrollChange(int x, int y, int oldX, int oldY) { log += x; }
            public void onHSTouchEvent(MotionEvent m) { log += "t" + m.getAction(); }
        });
        // With offset 0 and a page width of 300, the page is the nearest multiple: 149 gives 0,
        // 150 gives 1, 449 gives 1 and 450 gives 2.
        sb.setAutoSnap(0, 300, p -> log += "p" + p);
        for (int x : new int[] {149, 150, 449, 450}) {
            sb.scrollTo(x, 0);
            log += "=" + sb.getPage() + " ";
        }
        // Without a touch-up, scrolling and idling log only the position and a start, with no stop
        // and no snap.
        sb.scrollTo(460, 0);
        idle(200);
        assertEquals("149s=0 150s=1 449s=1 450s=2 460s", log);
        log = "";
        // The release logs "t1" for ACTION_UP, announces page 2 and stops. The snap then scrolls
        // to 2 × 300 = 600.
        touch(sb, MotionEvent.ACTION_UP);
        idle(700);
        assertTrue(log, log.startsWith("t1p2e") && log.endsWith("600s"));
        assertEquals(600, sb.getScrollX());
        log = "";
        // While disabled, both touches return false and nothing reaches the listener.
        sb.setEnable(false);
        assertFalse(touch(sb, MotionEvent.ACTION_DOWN) || touch(sb, MotionEvent.ACTION_UP));
        idle(200);
        assertEquals("", log);
        // With offset 100, page 1's target is 100 + 300 = 400, so scrolling there reports page 1.
        sb.setAutoSnap(100, 300, null);
        sb.scrollTo(400, 0); // page 1's snap target
        assertEquals(1, sb.getPage());
    }

    @Test
    public void soundsPlayStopLoopAndPlayAgainAfterCompletion() {
        // Every source reports a 100 ms duration and no preparation delay, so playback completes
        // within the later 200 ms idle.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(100, 0));
        YELSounds s = new YELSounds(a, "beep.wav", false, mp -> (log += "done") != null);
        s.SetVolume(0.5f);
        MediaPlayer old = s.getPlayer();
        // Play swaps in a fresh MediaPlayer, and the one built by the constructor is released.
        s.Play();
        assertEquals(State.END, shadowOf(old).getState()); // the replaced player is released
        MediaPlayer p = s.getPlayer();
        ShadowMediaPlayer sp = shadowOf(p);
        sp.setInvalidStateBehavior(InvalidStateBehavior.EMULATE); // a released player throws, as on a device
        assertNotNull(sp.getDataSource());
        assertTrue(p.isPlaying() && !p.isLooping());
        // Only the left channel changes; the right channel keeps the 0.5 set by SetVolume.
        s.SetLeftVolume(0.2f);
        assertEquals("0.2 0.5", sp.getLeftVolume() + " " + sp.getRightVolume());
        // 200 ms exceeds the 100 ms clip, so the completion listener runs and the player is
        // released afterwards.
        idle(200);
        assertEquals("done", log);
        assertEquals(State.END, sp.getState());
        // Play after a completion builds a new player again, so the released one is never
        // restarted.
        s.Play();
        p = s.getPlayer();
        assertTrue(p.isPlaying());
        // Stop releases the current player, and the player returned afterwards is not playing.
        s.Stop();
        assertEquals(State.END, shadowOf(p).getState());
        assertFalse(s.getPlayer().isPlaying());
        s = new YELSounds(a, "beep.wav", true);
        s.Play();
        // The looping player is still playing after 300 ms, three times the clip's length.
        idle(300);
        assertTrue(s.getPlayer().isLooping() && s.getPlayer().isPlaying());
    }
}
