/*
 * Shows the game's instructions, built from string resources. Next returns RESULT_OK and marks
 * NotFirstTime, so later Plays skip this screen. Back returns RESULT_CANCELED.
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

public class InstructionsActivity extends CodeBreakerActivity {
    public static final int REQ_CODE=1;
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
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The first and last string resources stand as their own paragraphs, and the lines between
     * them are joined by spaces into one paragraph.
     */
    private void Initialize(){
        ((TextView)findViewById(R.id.tvInstructions)).
        setText(
                getResources().getString(R.string.ins_line1) + "\n\n" +
                getResources().getString(R.string.ins_line2) + " " + getResources().getString(R.string.ins_line3) + " " + getResources().getString(R.string.ins_line4) + " "  + getResources().getString(R.string.ins_line5) + " "  + getResources().getString(R.string.ins_line6) + " "  + getResources().getString(R.string.ins_line7) + " "  + getResources().getString(R.string.ins_line7a1) + " "  + getResources().getString(R.string.ins_line7a2) + "\n\n" +
                getResources().getString(R.string.ins_line8)
        );

        ((ImageButton)findViewById(R.id.ibNext)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the launcher started this screen for a result, RESULT_OK makes it call
                // play(), which now opens the game because NotFirstTime has been set.
                setResult(Activity.RESULT_OK);
                getConfig().SetSettings("NotFirstTime","1");
                finish();
            }
        });
    }
    @Override
    public void onBackPressed() {
        // Cancelling keeps the launcher on the menu. NotFirstTime is not written, so the
        // instructions appear again on the next Play.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }
}
