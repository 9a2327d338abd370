/*
 * Shows the clue for the safe box the player has just opened, working out which box that is from
 * the level GameActivity saved. The result it returns tells the launcher what to do next.
 * RESULT_OK, from Next or from closing at once when no box is open yet, leads the launcher to call
 * play() again. RESULT_GAME_COMPLETED, from Next after the fourth box, leaves the player on the
 * menu. Back returns RESULT_CANCELED, which also leaves the player on the menu.
 */
package com.welvirex.codebreaker.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvirex.codebreaker.R;

public class CodeAcceptedActivity extends CodeBreakerActivity {
    public static final int REQ_CODE=3;
    /**
     * Any value other than RESULT_OK makes the launcher's onActivityResult skip play(). Using 2
     * here ends the loop of boxes after the last clue.
     */
    public static final int RESULT_GAME_COMPLETED=2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //fullscreen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.instruction_layout);

        //remove shadow
        getSupportActionBar().setElevation(0);
        //set home at top
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Initialize();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // No setResult here, so the launcher receives the default RESULT_CANCELED and stays on
            // the menu.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void Initialize() {

        // The saved level is one above the box just opened, because GameActivity raises it before
        // it finishes. For example, after Safe Box 2 the setting reads "3", and 3 - 1 = 2 selects
        // the second clue.
        final String
                lLevelSt = getConfig().GetSettings(GetLevelTag())
        ;

        // With no level saved there is no clue to show. RESULT_OK sends the launcher straight back
        // to play().
        if (lLevelSt.isEmpty()) {
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            int lLevel=Integer.parseInt(lLevelSt);
            String lText = "";
            // Values outside 1 to 5 match no case, so lText stays empty and the screen shows no
            // text.
            switch (lLevel - 1) {
                // Level "1" only means START was entered, so no box is open yet. Returning from
                // Initialize skips the text and button set-up.
                case 0: //no safe box unlocked yet
                    setResult(Activity.RESULT_OK);
                    finish();
                    return;
                case 1://first clue
                    lText = "Well done!\n\n";
                    lText += "Safe Box 1 unlocked. Here is your first clue and do not forget to write it down:\n\n";
                    lText += "Jens Eilstrup Rasmussen" + "\n\n";
                    lText += "Hurry and unlock the second safe box to get the next clue while you still have time.";
                    break;
                case 2://second clue
                    lText = "Well done!\n\n";
                    lText += "Safe Box 2 unlocked. Here is your second clue and do not forget to write it down:\n\n";
                    // The launcher's saveLocation stores this coordinate once the location
                    // permission is granted.
                    lText += getConfig().GetSettings("Latitude") + "\n\n";
                    lText += "Hurry and unlock the third safe box to get the next clue while you still have time.";
                    break;
                case 3://third clue
                    lText = "Well done!\n\n";
                    lText += "Safe Box 3 unlocked. Here is your third clue and do not forget to write it down:\n\n";
                    lText += getConfig().GetSettings("Longitude") + "\n\n";
                    lText += "Hurry and unlock the last safe box to get the next clue while you still have time.";
                    break;
                case 4://last clue
                    lText = "You are almost there!\n\n";
                    lText += "Safe Box 4 unlocked. Here is your last clue and do not forget to write it down:\n\n";
                    lText += "Coordinate Numbers "  + "\n\n";
                    lText += "Hurry and decipher the clues while you still have time. Locate where the \"Package\" is planted.";
                    break;
            }
            ((TextView) findViewById(R.id.tvInstructions)).setText(lText);
            ((ImageButton) findViewById(R.id.ibNext)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Re-parses the captured level string. Level "5" gives 4, the last box, which
                    // reports the game as completed.
                    if (Integer.parseInt(lLevelSt) - 1 == 4)
                        setResult(RESULT_GAME_COMPLETED);
                    else setResult(Activity.RESULT_OK);
                    finish();
                    // The interstitial is requested after finish(), and its callback is empty
                    // because nothing has to follow it.
                    showInterstitial(new OnInsterstitial() {
                        @Override
                        public void onDone() {
                        }
                    });
                }
            });
        }
    }
    @Override
    public void onBackPressed() {
        // Cancelling on back keeps the launcher on the menu instead of reopening the game.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }
}
