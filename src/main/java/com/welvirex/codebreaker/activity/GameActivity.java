/*
 * Runs the lock puzzle on six wheel views. At level 0 letter wheels must be turned to spell START.
 * At levels 1 to 4 digit wheels must match a fixed code of 2 to 5 digits before a countdown runs
 * out. The deadline is saved as an absolute time, so leaving and reopening the screen continues
 * the same countdown. Every scroll the user finishes posts one shared check. A match raises the
 * saved level, clears the deadline and returns RESULT_OK. A miss stores the guess so the next
 * visit can show a hint. When time runs out the progress is wiped and level 0 returns after five
 * seconds.
 */
package com.welvirex.codebreaker.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvirex.codebreaker.R;
import com.zalratra.yelwheel.OnWheelChangedListener;
import com.zalratra.yelwheel.OnWheelScrollListener;
import com.zalratra.yelwheel.WheelView;
import com.zalratra.yelwheel.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class GameActivity extends CodeBreakerActivity {
    public static final int REQ_CODE=0;
    /**
     * Mirrors the saved level; reset from settings by Game(), cleared by endGame() and advanced by
     * the check runnable.
     */
    private int Level=0;//0 is to accept start button, 1, 2, 3, 4 is to break codes
    /**
     * One handler and one check runnable are shared by all six locks. A finished user scroll posts
     * the check 100 ms later, and any scroll that starts removes the pending check.
     */
    private Handler mHandler;
    private Runnable mRunnable;
    /**
     * Every wheel's adapter reads this array on each call. Game() swaps it between 27
     * letters-plus-blank and ten digits, so a wheel position means a letter or a digit depending
     * on the level.
     */
    private String[] values = { "0", "1", "2", "3", "4","5", "6", "7", "8", "9"};
    /**
     * The target code set by Generate and compared by the check runnable.
     */
    private String mCode="";
    /**
     * Holds the locks in wheel order wvL1 to wvL6. Generate shows only the first code-length of
     * them.
     */
    private ArrayList<Lock> Locks =new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);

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
     * Only visible wheels count, and hidden ones are GONE, so the result has the code's length.
     * For example, at level 1 with the first two wheels on positions 4 and 5, the result is "45".
     */
    private String GetInputtedCode(){
        String str="";
        for (int i=0;i< Locks.size();i++){
            if (Locks.get(i).GetWheelView().getVisibility()==View.VISIBLE)
                str+= values[Locks.get(i).GetWheelView().getCurrentItem()];
        }
        return str;
    }
    private void initializeBanner() {
        final LinearLayout llAds = findViewById(R.id.llAds);
        getAdsController().createBanner(llAds);
    }
    private void Initialize(){
        // Six locks cap the code length at six, because Generate addresses them by position.
        Locks.add(new Lock(this, R.id.wvL1));
        Locks.add(new Lock(this, R.id.wvL2));
        Locks.add(new Lock(this, R.id.wvL3));
        Locks.add(new Lock(this, R.id.wvL4));
        Locks.add(new Lock(this, R.id.wvL5));
        Locks.add(new Lock(this, R.id.wvL6));

        // Created before Game() so that the listeners can use it when a spin ends.
        mHandler = new Handler();
        mRunnable = new Runnable() {
            @Override
            public void run() {
                // At level 0 the wheels spell "ST RT"; the player must turn the blank to A to get
                // "START", so the preset text itself does not count.
                if ((Level!=0 && mCode.equals(GetInputtedCode())) || GetInputtedCode().equals("START")){ //go to next level
                    // Re-reads the level from settings rather than the field. For example, a saved
                    // "2" becomes 3, and an empty value becomes 1 after START.
                    Level = Integer.parseInt(getConfig().GetSettings(GetLevelTag()).isEmpty() ? "0" : getConfig().GetSettings(GetLevelTag()));
                    Level++;
                    getConfig().SetSettings(GetLevelTag(), String.valueOf(Level));
                    // Clearing the deadline lets the next level's StartCountDown set a fresh one.
                    getConfig().SetSettings(GetEndTimeTag(), "");
                    // Finishing with RESULT_OK makes the launcher show the clue screen for the box
                    // just opened.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setResult(RESULT_OK);
                            finish();
                        }
                    }, 5);
                }else{
                    // Guesses are kept only at code levels. Game() compares the stored guess with
                    // the code the next time it draws the screen.
                    if (Level!=0)
                        getConfig().SetSettings(LastCodeSelected(),GetInputtedCode());
                }
            }
        };
        Game();
        initializeBanner();
    }
    /**
     * Setting Level to 0 makes any running ticker loop exit. The saved level and deadline are
     * cleared, but the last guess is kept. Five seconds later Game() redraws the level 0 screen.
     */
    public void endGame(){
        Level=0;
        getConfig().SetSettings(GetLevelTag(),"");
        getConfig().SetSettings(GetEndTimeTag(),"");
        new android.os.Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        Game();
                    }
                }, 5000);
    }
    /**
     * For example, level 2 calls this with (24, 0, 0), giving a deadline of now + 86,400,000 ms,
     * stored under the end-time key.
     */
    private void StartCountDown(final int hours, final int minutes, final int seconds){

        final TextView tvText=findViewById(R.id.tvText);
        final Calendar endTime = Calendar.getInstance();
        String str = getConfig().GetSettings(GetEndTimeTag());
        // An empty end time means no countdown has started for this level. Otherwise the saved
        // deadline is reused, so reopening the screen does not reset the time.
        if (str.isEmpty()) {
            endTime.setTime(new Date());
            endTime.add(Calendar.HOUR, hours);
            endTime.add(Calendar.MINUTE, minutes);
            endTime.add(Calendar.SECOND, seconds);
            getConfig().SetSettings(GetEndTimeTag(), Long.toString(endTime.getTimeInMillis()));
        }else{
            endTime.setTime(new Date(Long.parseLong(str)));
        }

        long nowRealTime=System.currentTimeMillis();

        long dif = endTime.getTimeInMillis() - nowRealTime;

        // A deadline that is already past ends the game at once, and no ticker thread is started.
        if (dif<0){
            tvText.setText("GAME OVER");
            endGame();
            return;
        }
        // Shows whole seconds as a clock. For example, 7,200,000 ms is 7200 s, shown as "2:00:00".
        tvText.setText(DateUtils.formatElapsedTime(dif / 1000));

        // The ticker thread stops once Level changes or the screen is gone (closed or recreated),
        // so a new level, a reset or a closed screen does not leave old timers updating the text
        // or ending the game.
        final int mlLevel=Level;
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (!Thread.interrupted() && Level == mlLevel && !isFinishing() && !isDestroyed()) {
                    try {
                        // Sleeps before the first update because the starting value has just been
                        // shown.
                        Thread.sleep(1000);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isFinishing() || isDestroyed() || Level != mlLevel)
                                    return;
                                long nowRealTime = System.currentTimeMillis();
                                long dif = endTime.getTimeInMillis() - nowRealTime;
                                String strDif = DateUtils.formatElapsedTime(dif / 1000);
                                // endGame() clears Level, so this tick is the last and the game
                                // ends once.
                                if (dif<=0){
                                    tvText.setText("GAME OVER");
                                    endGame();
                                }else tvText.setText(strDif);
                            }
                        });
                    } catch (InterruptedException e) {
                    }
                }
            }
        }).start();
    }
    /**
     * Draws the screen for the level saved in settings. It picks the wheel alphabet, title and
     * text style, sets up the wheels for that level's code, and starts the level's countdown. It
     * then shows a hint comparing the last stored guess with the code.
     */
    public void Game(){
        TextView tvText=findViewById(R.id.tvText);
        TextView tvHint=findViewById(R.id.tvHint);
        String str=getConfig().GetSettings(GetLevelTag());
        Level=Integer.parseInt(str.isEmpty()?"0":str);
        if (Level==0){
            // There are 27 items, with the blank last at index 26, where GetIndex puts the space
            // in "ST RT".
            values = new String[]{"A", "B", "C", "D", "E","F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R","S", "T", "U", "V", "W","X","Y","Z"," "};

            setTitle("Code Breaker");
            tvText.setTypeface(Typeface.SANS_SERIF,Typeface.NORMAL);
            tvText.setTextSize(18);
            tvText.setText(getResources().getString(R.string.accept));
            Generate(true, "ST RT");
            // str is emptied so that, at level 0, any stored guess differs in length from it and
            // the hint stays blank.
            str="";
        }else {//level>0
            values = new String[]{"0", "1", "2", "3", "4","5", "6", "7", "8", "9"};
            tvText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/timerfont.ttf"));
            tvText.setTextSize(60);
            tvText.setText("");
            switch (Level){
                case 1:
                    setTitle("Code Breaker (Safe Box 1)");
                    str="45";
                    Generate(false, str);
                    // The countdowns are 2, 24, 72 and 168 hours for boxes 1 to 4, and the codes
                    // have 2, 3, 4 and 5 digits.
                    StartCountDown(2, 0, 0);
                    break;
                case 2:
                    setTitle("Code Breaker (Safe Box 2)");
                    str="125";
                    Generate(false, str);
                    StartCountDown(24, 0, 0);
                    break;
                case 3:
                    setTitle("Code Breaker (Safe Box 3)");
                    str="9407";
                    Generate(false, str);
                    StartCountDown(72, 0, 0);
                    break;
                case 4:
                    setTitle("Code Breaker (Safe Box 4)");
                    str="28674";
                    Generate(false, str);
                    StartCountDown(168, 0, 0);
                    break;
                // Any other level, such as 5 after the last box, resets the game.
                default:
                    endGame();
                    return;
            }
        }
        String lastCode=getConfig().GetSettings(LastCodeSelected());
        Integer mlmatch=0;
        // Counts each character of the guess found anywhere in the code, ignoring position and
        // counting repeats each time. For example, code "125" and guess "129" gives 2, which shows
        // the partial-match text with 2.
        for (int i=0;i<lastCode.length();i++){
            if (str.contains(""+lastCode.charAt(i)))
                mlmatch=mlmatch+1;
        }
        if (!lastCode.isEmpty()) {
            // Each level's code has a different length, so a guess left from another level leaves
            // the hint blank.
            if (lastCode.length() == str.length()) {
                if (mlmatch == 0)
                    tvHint.setText(String.format(getResources().getString(R.string.nomatch), lastCode));
                else if (mlmatch == 1)
                    tvHint.setText(String.format(getResources().getString(R.string.onlymatch), lastCode));
                else if (mlmatch == str.length())
                    tvHint.setText(String.format(getResources().getString(R.string.completematch), lastCode));
                else tvHint.setText(String.format(getResources().getString(R.string.partialmatch), lastCode, mlmatch));
            }else{
                tvHint.setText("");
            }
        }else{
            tvHint.setText("");
        }

    }
    private void ClearLock(){
        for (int i=0;i<Locks.size();i++){
            Locks.get(i).Hide();
        }
    }
    private int randInt(int min, int max) {

        // Usually this can be a field rather than a method variable
        Random rand = new Random();

        // nextInt is normally exclusive of the top value,
        // so add 1 to make it inclusive
        int randomNum = rand.nextInt((max - min) + 1) + min;

        return randomNum;
    }
    /**
     * Hides every wheel, then shows one wheel per character of str. Text mode sets each wheel to
     * its character. Digit mode sets each wheel to a random digit. Each shown wheel spins 100 ms
     * later.
     */
    private void Generate(boolean isText, String str){
        ClearLock();
        mCode=str;

        String[] chars=new String[]{"0","1","2","3","4","5","6","7","8","9"};
        Random rand = new Random();

        for (int i=0; i<str.length();i++){

            if (isText){
                char ch=str.charAt(i);
                Locks.get(i).SetLetter(""+ch);
                Locks.get(i).Show();
            }else {
                // The random starting digits come from a local list, separate from values.
                Locks.get(i).SetLetter(""+chars[rand.nextInt(chars.length)]);
                Locks.get(i).Show();
            }

        }
        for (int i=0; i<str.length();i++){
            final int indx=i;
            // The spin is posted 100 ms later, after the wheels have been made visible and set.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Locks.get(indx).Scroll();
                }
            }, 100);
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes without setResult, so the launcher receives RESULT_CANCELED and stays on the
        // menu.
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * A wheel adapter whose item count and texts are read live from values, so swapping that array
     * changes what every wheel shows.
     */
    private class LetterLists extends AbstractWheelTextAdapter {

        /**
         * Constructor
         */
        protected LetterLists(Context context) {
            super(context, R.layout.letters_lst, 0);
            this.setItemTextResource(R.id.tvLetter);
            this.setTextSize(45);
        }

        protected void configureTextView(TextView view) {
            super.configureTextView(view);
            view.setTextSize(45);
            view.setTextColor(Color.YELLOW);
            view.setTypeface(Typeface.SANS_SERIF);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {

            return super.getItem(index, cachedView, parent);
        }

        @Override
        public int getItemsCount() {
            return values.length;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return values[index];
        }
    }
    /**
     * Wraps one wheel view by its id, re-finding the view on each call. It spins the wheel and
     * decides whether a finished scroll should trigger the shared code check.
     */
    private class Lock {
        // Wheel scrolled flag
        private boolean
                scrolling = false,
                isAnimatedScroll=false,
                isAnimatedRandom=false;
        private Context context;
        private int WheelViewID;
        private String Letter;

        public Lock(final Context context, final int WheelViewID) {
            this.WheelViewID=WheelViewID;
            this.context=context;
            WheelView wvLetter = findViewById(WheelViewID);
            wvLetter.setVisibleItems(3);
            wvLetter.setViewAdapter(new LetterLists(context));
            wvLetter.setCyclic(true);

            // setting element animation
            wvLetter.setInterpolator(new AnticipateOvershootInterpolator());

            // Wheel changed listener
            wvLetter.addChangingListener(new OnWheelChangedListener() {

                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    if (!scrolling) {
                    }
                }
            });

            // Secondary scrolling listener
            wvLetter.addScrollingListener(new OnWheelScrollListener() {

                // A scroll that starts cancels the pending check, so a wheel still turning is not
                // checked.
                public void onScrollingStarted(WheelView wheel) {
                    scrolling = true;
                    StopCheck();
                }

                // Only user scrolls post a check. The spin started by Scroll() ends with
                // isAnimatedScroll set, so it is skipped.
                public void onScrollingFinished(WheelView wheel) {
                    scrolling = false;
                    if (!isAnimatedScroll) {
                        StartCheck();
                    }else{
                        // At level 0 the wheel snaps back to its preset letter after the spin, so
                        // the wheels keep showing "ST RT".
                        if (Level==0)
                            SetLetter(Letter);
                    }
                    isAnimatedScroll = false;
                }

            });
        }
        public WheelView GetWheelView(){
            return findViewById(WheelViewID);
        }
        public void Scroll(){
            WheelView wvLetter=findViewById(WheelViewID);
            // pos is in 0 to 49, so the wheel moves back by 301 to 350 items over two seconds.
            int pos=(int)(50*Math.random());
            wvLetter.scroll(pos-350,2000);
            // Set once the animation has started, and read when that animation finishes.
            isAnimatedScroll=true;
        }
        public void StopCheck(){
            if (mHandler != null) {
                mHandler.removeCallbacks(mRunnable);
            }
        }
        public void StartCheck(){
            if (mHandler != null) {
                mHandler.postDelayed(mRunnable, 100);
            }

        }
        /**
         * Matches without regard to case and searches all entries except the last. No match
         * returns the last index, so a space, or any unknown character, lands on the blank letter
         * wheel, and on "9" among the digits.
         */
        private int GetIndex(String letter){
            for (int i=0;i<values.length-1;i++){
                if (values[i].toUpperCase().equals(letter.toUpperCase())){
                    return i;
                }
            }
            return values.length-1;
        }
        public void SetLetter(String L){
            int itemIndex = GetIndex(L);
            WheelView wvLetter = findViewById(WheelViewID);
            wvLetter.setCurrentItem(itemIndex);
            Letter=L;
        }

        public void Hide() {
            WheelView wvLetter = findViewById(WheelViewID);
            wvLetter.setVisibility(View.GONE);
        }

        public void Show() {
            WheelView wvLetter = findViewById(WheelViewID);
            wvLetter.setVisibility(View.VISIBLE);
        }
    }
}
