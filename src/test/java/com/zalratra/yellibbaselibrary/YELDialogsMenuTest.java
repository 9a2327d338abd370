/*
 * Robolectric tests that drive the YELDialogs and YELMenu helpers on a simulated screen and check
 * what they show and which callbacks they reach. The test class implements every dialog and menu
 * callback interface itself, and each callback appends a short code to the shared `log` string.
 * Each test therefore ends by comparing one concatenated trace with the expected order of titles,
 * button texts and callback codes. press() does the tapping: it clicks a list item, a button or
 * both, records the dialog's texts, runs the main looper and requires that the dialog has closed.
 */
package com.zalratra.yellibbaselibrary;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.*;
import android.graphics.drawable.*;
import android.os.Looper;
import android.view.*;
import android.view.inputmethod.InputMethodManager;
import android.widget.*;
import com.zalratra.yellibbaselibrary.YELDialogs.*;
import com.zalratra.yellibbaselibrary.YELMenu.*;
import java.time.Duration;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

/**
 * The xhdpi qualifier gives a density of 2, so the 360x640 dp screen is 720x1280 pixels;
 * getScaleFactor and getScreenSize are asserted against exactly these numbers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class YELDialogsMenuTest implements OnPromptDialogResponse, OnCustomDialogResponse, OnYesNoDialogResponse,
        OnDialogResponse, OnShowCustomDialog, OnShowImageDialog, OnShowPopupRadioSelection {
    /**
     * JUnit creates a new instance for each test method, so every test gets its own set-up
     * activity and a `log` that starts empty.
     */
    Activity a = Robolectric.buildActivity(Activity.class).setup().get();
    ArrayList<String> items = new ArrayList<>(Arrays.asList("a", "b", "c"));
    String log = "";
    /**
     * Holds the view that a setup callback received, so a test can check that it is the same
     * object the dialog shows.
     */
    Object handed;

    /**
     * Appends the text the prompt returned after a "P", so a positive press on a prompt holding
     * "abc" logs "Pabc".
     */
    public void OnPositive(String text) { log += "P" + text; }
    public void OnNegative() { log += "N"; }
    public void onButton1(DialogInterface d, int w) { log += 1; }
    public void onButton2(DialogInterface d, int w) { log += 2; }
    public void onButton3(DialogInterface d, int w) { log += 3; }
    public void onYes(DialogInterface d, int w) { log += "Y"; }
    public void onNo(DialogInterface d, int w) { log += "n"; }
    public void onOK(DialogInterface d) { log += "K"; }
    /**
     * Logs whether the dialog is already showing when its custom view is initialised; the expected
     * trace has " Ifalse", so initialisation happens before the dialog is shown.
     */
    public void OnInitializeView(View v, AlertDialog d) { handed = v; log += " I" + d.isShowing(); }
    public void OnPositive() { log += "P"; }
    public void OnSetupImageView(ImageView v) { handed = v; }
    public void OnYes() { log += "y"; }
    public void OnCancel() { log += "c"; }
    /**
     * Any string concatenation result is non-null, so the comparison only turns the append into a
     * true return value; the same holds for the next two callbacks.
     */
    public boolean onSelectionClick(DialogInterface d, int i) { return (log += "s" + i) != null; }
    public boolean onOKClicked(DialogInterface d, int i) { return (log += "k" + i) != null; }
    public boolean onCancelClicked(DialogInterface d) { return (log += "c") != null; }

    /**
     * The most recently created AlertDialog is the one the helper just opened, because every
     * helper call is followed by a press that closes it.
     */
    static AlertDialog latest() { return ShadowAlertDialog.getLatestAlertDialog(); }

    // Taps a list item and/or a button (-1 positive, -2 negative, -3 neutral) of the shown dialog,
    // logging its title, message and button text.
    void press(int item, int button) {
        AlertDialog d = latest();
        // An item index below zero skips the list click, so plain button dialogs can use -1.
        if (item >= 0) shadowOf(d).clickOnItem(item);
        // A button of 0 means no button press, for menus that close on the item click alone.
        if (button < 0) {
            // The logged segment is a space, then title, message and button text, then a colon.
            // For example, the prompt's positive button gives " TMOK:".
            log += " " + shadowOf(d).getTitle() + shadowOf(d).getMessage() + d.getButton(button).getText() + ":";
            d.getButton(button).performClick();
        }
        // Runs the posted dismissal and callbacks before the dialog's state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(d.isShowing());
    }

    @Test
    public void eachDialogShowsItsTextsAndReachesItsCallbacks() {
        // Runs b = -1 (positive) and then b = -2 (negative) over each two-button dialog. On the
        // negative pass the prompt shows "Cancel" and logs "N", and the image dialog's "C" button
        // logs "c".
        for (int b = -1; b > -3; b--) {
            YELDialogs.showPromptDialog(a, "T", "M", this);
            ((EditText) shadowOf(latest()).getView()).setText("abc");
            press(-1, b);
            YELDialogs.showYesNoDialog(a, "T", "M", this);
            press(-1, b);
            YELDialogs.showCustomLayoutDialog(a, android.R.layout.simple_list_item_1, "T", "M", "P", "N", this);
            assertSame(handed, shadowOf(latest()).getView());
            // The custom layout dialog cannot be dismissed with back or by touching outside, so
            // only its buttons close it.
            assertFalse(shadowOf(latest()).isCancelable());
            press(-1, b);
            YELDialogs.showImageDialog(a, "T", "Y", "C", this);
            assertSame(handed, shadowOf(latest()).getView());
            press(-1, b);
        }
        // The three-button dialog maps A to positive, C to negative and B to neutral. That is why
        // b = -2 logs " TMC:3" and b = -3 logs " TMB:2" in the trace.
        for (int b = -1; b >= -3; b--) {
            YELDialogs.showCustomDialog(a, "T", "M", "A", "B", "C", this);
            press(-1, b);
        }
        YELDialogs.ShowDialog(a, "T", "M", this);
        press(-1, -1);
        assertEquals(" TMOK:Pabc TMYES:Y Ifalse TMP:P TY:y TMCancel:N TMNO:n Ifalse TMN:N TC:c TMA:1 TMC:3 TMB:2 TMOK:K", log);

        EditText e = new EditText(a);
        a.setContentView(e);
        InputMethodManager imm = a.getSystemService(InputMethodManager.class);
        // Opens the soft keyboard first, so the assertion below shows that hideVirtualKeyboard
        // closed it.
        imm.showSoftInput(e, 0);
        YELDialogs.hideVirtualKeyboard(a, e);
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void hintShowsUntilTickedAndOkThenReturnsFalse() {
        // On the first pass the box stays unticked, so the hint for "k" shows again. On the second
        // pass it is ticked before OK, and after that ShowHint for "k" returns false without
        // showing a dialog.
        for (int tick = 0; tick < 2; tick++) {
            assertTrue(YELDialogs.ShowHint(a, "k", "M", this));
            CheckBox box = (CheckBox) shadowOf(latest()).getView();
            assertEquals("Do not show this hint again.", box.getText().toString());
            box.setChecked(tick > 0);
            press(-1, -1);
        }
        assertFalse(YELDialogs.ShowHint(a, "k", "M", this));
        // The overload without a callback still shows the hint, but its OK adds only " HintMOK:"
        // with no "K". Ticking it suppresses "k2" independently of "k".
        YELDialogs.ShowHint(a, "k2", "M");
        ((CheckBox) shadowOf(latest()).getView()).setChecked(true);
        press(-1, -1);
        assertFalse(YELDialogs.ShowHint(a, "k2", "M", this));
        assertEquals(" HintMOK:K HintMOK:K HintMOK:", log);
    }

    @Test
    public void menusReportTheChosenItem() {
        // Each menu reports the chosen index. The trace starts "120" from item 1 of showMenu, item
        // 2 of showSelection and item 0 of the icon menu.
        OnShowSelection pick = (d, i) -> log += i;
        YELMenu.showMenu(a, "T", items, pick);
        press(1, 0);
        YELMenu.showSelection(a, "T", items, pick);
        press(2, 0);
        // The colours are given both with and without a leading "#", and the last item has a null
        // colour.
        YELMenu.showMenuWithIcons(a, "T", new ArrayList<>(Arrays.asList(new YELMenuItem("r", android.R.drawable.ic_menu_add, "FF0000"),
                new YELMenuItem("g", android.R.drawable.ic_menu_add, "#00FF00"), new YELMenuItem("n", R.drawable.ic_next, null))), pick);
        ListView lv = latest().getListView();
        for (int i = 0; i < 3; i++) {
            TextView row = (TextView) lv.getAdapter().getView(i, null, lv);
            assertEquals("rgn".charAt(i), row.getText().charAt(0));
            // Rows 0 and 1 carry a red or a green SRC_ATOP filter on their left drawable, and the
            // row with a null colour has no filter.
            assertEquals(i > 1 ? null : new PorterDuffColorFilter(i < 1 ? Color.RED : Color.GREEN, PorterDuff.Mode.SRC_ATOP),
                    row.getCompoundDrawables()[0].getColorFilter());
        }
        press(0, 0);
        // The radio list starts at index 0. Tapping item 2 logs "s2" and OK then reports "k2". The
        // next list starts at 1 and OK without a tap reports "k1", and Cancel logs "c".
        YELMenu.showPopupRadioButtons(a, "T", items, 0, this);
        press(2, -1);
        YELMenu.showPopupRadioButtons(a, "T", items, 1, this);
        press(-1, -1);
        YELMenu.showPopupRadioButtons(a, "T", items, 1, this);
        press(-1, -2);
        assertEquals("120s2 TOK:k2 TOK:k1 TCancel:c", log);

        View v = new View(a);
        a.setContentView(v);
        // The listener replaces the log with the item title and its id, so the third item gives
        // "c2".
        YELMenu.showPopup(a, v, items, (item, id) -> (log = item.getTitle() + "" + id) != null);
        PopupMenu p = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the registered listener directly with the third menu item, because the popup is
        // never drawn.
        shadowOf(p).getOnMenuItemClickListener().onMenuItemClick(p.getMenu().getItem(2));
        assertEquals("c2", log);

        assertEquals(2f, YELMenu.getScaleFactor(a), 0);
        assertArrayEquals(new int[] {720, 1280}, YELMenu.getScreenSize(a));
        // setClickableView wires the click handler and also gives the view a background, as
        // asserted below.
        YELMenu.setClickableView(a, v, x -> log = "v");
        v.performClick();
        assertEquals("v", log);
        assertNotNull(v.getBackground());
    }

    /**
     * Returns the view's on-screen x and y in pixels.
     */
    static int[] at(View v) {
        int[] l = new int[2];
        v.getLocationOnScreen(l);
        return l;
    }

    // Each button's skin: n normal, p pressed, - none.
    static String skins(YELGridLayout g) {
        String s = "";
        for (YELGridLayout.YELGridButtons b : g.getButtons()) {
            Drawable d = b.mContainer.getBackground();
            // A missing background counts as "-". Otherwise the check reads the state drawable's
            // current layer, and any colour other than the normal one counts as pressed.
            s += d == null ? "-" : ((ColorDrawable) d.getCurrent()).getColor() == 0xFF263238 ? "n" : "p";
        }
        return s + " ";
    }

    @Test
    public void gridMenuLaysOutTogglesGroupsAndSitsByItsAnchor() {
        // The anchor is 50x40 pixels at (600, 600), close enough to the right edge that a grid to
        // its right would overflow 720 pixels.
        RelativeLayout root = new RelativeLayout(a);
        View anchor = new View(a);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(50, 40);
        lp.setMargins(600, 600, 0, 0);
        root.addView(anchor, lp);
        a.setContentView(root);
        OnIconButtonListener tap = (v, i, g) -> log += i;
        // The five buttons are a labelled normal button, an unlabelled toggle, two buttons of type
        // 5 without icons, and a space.
        ArrayList<IconButton> icons = new ArrayList<>(Arrays.asList(new IconButton("A", R.drawable.ic_next, IconButton.BUTTON_NORMAL, tap),
                new IconButton("", R.drawable.ic_next, IconButton.BUTTON_TOGGLE, tap), new IconButton("G", -1, 5, tap),
                new IconButton("H", -1, 5, tap), new IconButton("", -1, IconButton.BUTTON_SPACE, tap)));
        // The arguments 3 and 2 give three buttons in the first row and two in the second, as
        // asserted below. This grid is given no ButtonSkin, while the one below it is.
        YELGridLayout g = YELMenu.showGridMenu(a, new GridPosition(root, anchor, GridPosition.BOTTOM), icons, 3, 2, 40, 30);
        YELGridLayout t = YELMenu.showGridMenu(a, new GridPosition(root, anchor, GridPosition.TOP), icons, 3, 2, 40, 30, new ButtonSkin());
        // Runs the posted layout and positioning before any location is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("3 2", ((ViewGroup) g.getChildAt(0)).getChildCount() + " " + ((ViewGroup) g.getChildAt(1)).getChildCount());
        assertEquals("A", g.getButton(0).mLabel.getText().toString());
        // An empty label creates no label view, and an icon id of -1 creates no icon view.
        assertTrue(g.getButton(1).mIcon != null && g.getButton(1).mLabel == null && g.getButton(2).mIcon == null);
        YELGridLayout.YELGridButtons space = g.getButton(4);
        assertTrue(space.mIcon == null && space.mLabel == null && !space.mContainer.isClickable());
        // 2dp (4 px) below or above the anchor, pushed left off the screen's right edge
        assertEquals(at(anchor)[1] + 44, at(g)[1]);
        assertEquals(at(anchor)[1] - 4, at(t)[1] + t.getHeight());
        assertEquals(720, at(g)[0] + g.getWidth());
        // The skinned grid starts with its four real buttons normal and the space without skin
        // ("nnnn- ").
        log = skins(t);
        // Clicks button 0, the toggle twice, then each type-5 button and then the space. Only the
        // toggle and type-5 buttons gain a skin. The toggle flips from p back to n, ticking the
        // second type-5 button releases the first, and the space logs no tap.
        for (int i : new int[] {0, 1, 1, 2, 3, 4}) {
            g.getButton(i).mContainer.performClick();
            log += skins(g);
        }
        assertEquals("nnnn- 0----- 1-p--- 1-n--- 2-npn- 3-nnp- -nnp- ", log);
        // Moves the anchor up by 300 pixels; show() must then place the grid relative to the
        // anchor's new position.
        lp.topMargin = 300;
        anchor.setLayoutParams(lp);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        g.show();
        assertEquals(at(anchor)[1] + 44, at(g)[1]);
    }
}
