/*
 * Shows a tabbed screen of app lists and, in rate-us mode, an extra first page asking the user to
 * rate an app. onCreate reads the launch extras, sets up the shared image loader, then builds a
 * ViewPager whose adapter creates one fragment per page and one action-bar tab per page. Tabs and
 * pager stay in step through listeners in both directions. Each list fragment fetches JSON through
 * APIManager, parses it into MyApps rows and shows them through MyAppsArrayAdapter. Leaving by
 * back or home goes through runFinish, which may report back to the YELLibMyApps reminder
 * callback.
 */
package com.zalratra.yellibmyapps;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zalratra.yellibmyapps.api.APIManager;
import com.zalratra.yellibmyapps.api.Interfaces.MyAppsResponse;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityMyApps extends AppCompatActivity implements
        ActionBar.TabListener {
    /**
     * Page indices as laid out when the rate-us page is present; without it every page sits one
     * position earlier, so positions are shifted by one before these values are compared.
     */
    public static final int PAGE_RATE_US = 0;
    public static final int PAGE_FEATURED = 1;
    public static final int PAGE_GAMES = 2;
    public static final int PAGE_FINANCE = 3;
    public static final int PAGE_ENTERTAINMENT = 4;

    /**
     * Returns the activity from the latest onCreate, or null if none has run yet; fragments call
     * it to reach the progress indicator.
     */
    public static ActivityMyApps getInstance() {
        return mInstance;
    }

    public static ActivityMyApps mInstance;

    /**
     * Decides whether the rate-us page exists, which changes the page count, the titles and the
     * section mapping in the fragments.
     */
    private boolean mShowRateUs;
    private String mAppName;
    private String mAppId;
    /**
     * Static so the static fragment's row adapter can reach them; onCreate must run before any row
     * is drawn.
     */
    private static ImageLoader imageLoader;
    private static DisplayImageOptions defaultOptions;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_apps);

        // Memory cache of 40 MiB (41943040 bytes), disk cache of 100 MiB (104857600 bytes) and up
        // to 10 loader threads.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .memoryCacheSize(41943040)
                .discCacheSize(104857600)
                .threadPoolSize(10)
                .build();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);

        // Each image is kept in memory and on disk, so rows that are scrolled back into view reuse
        // it instead of downloading it again.
        defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();

        // Without extras the three fields keep their defaults (false and null), which gives the
        // four-page list mode.
        Bundle b = getIntent().getExtras();
        if(b != null) {
            mShowRateUs = b.getBoolean("RateUs");
            mAppName = b.getString("AppName");
            mAppId = b.getString("AppID");
        }

        // Set before the adapter exists, so fragments created later by the pager find this
        // activity through getInstance.
        mInstance = this;
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        mViewPager = findViewById(R.id.pager);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // Swiping selects the matching tab, and onTabSelected moves the pager, so both always show
        // the same position.
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                actionBar.setSelectedNavigationItem(position);
            }
        });

        // One tab per adapter page, titled in the same order the pager uses.
        for (int i = 0; i < mSectionsPagerAdapter.getCount(); i++) {
            actionBar.addTab(
                    actionBar.newTab()
                            .setText(mSectionsPagerAdapter.getPageTitle(i))
                            .setTabListener(this));
        }

        Initialize();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The home button leaves through runFinish, the same path as the back button.
            case android.R.id.home:
                runFinish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
        mViewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

    }

    /**
     * Supplies a page count, titles and a fresh fragment for each position, all depending on
     * mShowRateUs.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Passes a 1-based section number; for example, position 0 with rate-us off becomes
            // section 1, which the fragment maps to PAGE_FEATURED.
            return new PlaceholderFragment().newInstance(position + 1, mShowRateUs, mAppName, mAppId);
        }

        @Override
        public int getCount() {
            // Four list pages, plus the rate-us page when it is enabled.
            if(mShowRateUs) return 5;
            else return 4;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            Locale l = Locale.getDefault();
            // Without rate-us, position 0 becomes 1 (PAGE_FEATURED), so the titles skip the
            // rate-us entry.
            position = mShowRateUs ? position : position + 1;
            switch (position) {
                case PAGE_RATE_US:
                    return getString(R.string.title_section995).toUpperCase(l);
                case PAGE_FEATURED:
                    return getString(R.string.title_section991).toUpperCase(l);
                case PAGE_GAMES:
                    return getString(R.string.title_section992).toUpperCase(l);
                case PAGE_FINANCE:
                    return getString(R.string.title_section993).toUpperCase(l);
                case PAGE_ENTERTAINMENT:
                    return getString(R.string.title_section994).toUpperCase(l);
            }
            // Reached only for a position outside the page count.
            return null;
        }
    }

    /**
     * One class serves every page; the section number in its arguments picks the rate-us layout or
     * one of the four list loaders.
     */
    public static class PlaceholderFragment extends Fragment {
        private static final String ARG_SECTION_NUMBER = "section_number";
        private static final String ARG_RATE_US = "rate_us";
        private static final String ARG_APP_NAME = "app_name";
        private static final String ARG_APP_ID = "app_id";

        public PlaceholderFragment() {
        }

        /**
         * Values go into the arguments bundle rather than fields, so onCreateView can read them
         * back from getArguments.
         */
        public PlaceholderFragment newInstance(int sectionNumber, boolean showRateUs, String appName, String appId) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            args.putBoolean(ARG_RATE_US, showRateUs);
            args.putString(ARG_APP_NAME, appName);
            args.putString(ARG_APP_ID, appId);
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * The response must be a JSON object whose "list" array has entries containing all five
         * string keys. Any missing key or bad JSON abandons the whole list, shows the error in a
         * toast, and the list view keeps no adapter.
         */
        private void SetupListView(View rootView, String jsonResponse) {
            ArrayList<MyApps> MyApps = new ArrayList<MyApps>();
            ListView lvMyApps = rootView.findViewById(R.id.lvMyApps);
            try {
                JSONObject objResponse = new JSONObject(jsonResponse);
                JSONArray jArray = objResponse.getJSONArray("list");
                for(int i = 0; i < jArray.length(); i++) {
                    JSONObject obj = jArray.getJSONObject(i);
                    MyApps.add(new MyApps(
                                    obj.getString("title"),
                                    obj.getString("description"),
                                    obj.getString("imageurl"),
                                    obj.getString("linkurl"),
                                    obj.getString("videourl")
                            )

                    );
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(rootView.getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                return;
            }
            // Built only once every entry has parsed, so a bad entry never leaves a partly filled
            // list.
            MyAppsArrayAdapter myAppsArrayAdapter = new MyAppsArrayAdapter(rootView.getContext(), MyApps);
            lvMyApps.setAdapter(myAppsArrayAdapter);
            lvMyApps.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                    final MyApps item = (MyApps) parent.getItemAtPosition(position);
                }
            });
        }

        private  void loadFeaturedPage(final View rootView) {
            // The request runs against the fragment's context, and the list or the error toast
            // goes to this root view, whose context stays after the fragment is detached.
            APIManager.extractFeatured(getContext(), new MyAppsResponse() {
                @Override
                public void onSuccess(String response) {
                    SetupListView(rootView, response);
                }

                @Override
                public void onError(Exception e) {
                    Toast.makeText(rootView.getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
        }
        /**
         * Same flow as the featured page, but any failure shows a fixed connection message instead
         * of the exception text.
         */
        private  void loadGamesPage(final View rootView) {
            APIManager.extractGames(getContext(), new MyAppsResponse() {
                @Override
                public void onSuccess(String response) {
                    SetupListView(rootView, response);
                }

                @Override
                public void onError(Exception e) {
                    Toast.makeText(rootView.getContext(), "Unable to load free apps lists. Please check your internet connection.", Toast.LENGTH_LONG).show();
                }
            });
        }
        private  void loadFinancePage(final View rootView) {
            APIManager.extractFinance(getContext(),new MyAppsResponse() {
                @Override
                public void onSuccess(String response) {
                    SetupListView(rootView, response);
                }

                @Override
                public void onError(Exception e) {
                    Toast.makeText(rootView.getContext(), "Unable to load free apps lists. Please check your internet connection.", Toast.LENGTH_LONG).show();
                }
            });
        }
        private void loadEntertainmentPage(final View rootView) {
            APIManager.extractEntertainment(getContext(), new MyAppsResponse() {
                @Override
                public void onSuccess(String response) {
                    SetupListView(rootView, response);
                }

                @Override
                public void onError(Exception e) {
                    Toast.makeText(rootView.getContext(), "Unable to load free apps lists. Please check your internet connection.", Toast.LENGTH_LONG).show();
                }
            });
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

            // The list layout is inflated first and is replaced only in the rate-us case.
            View rootView = inflater.inflate(R.layout.fragment_activity_my_apps, container, false);

            // Reads the same four values that newInstance stored.
            int section = getArguments().getInt(ARG_SECTION_NUMBER);
            boolean showRateUs = getArguments().getBoolean(ARG_RATE_US);
            String appName = getArguments().getString(ARG_APP_NAME);
            final String appId = getArguments().getString(ARG_APP_ID);
            // Section numbers start at 1; map them onto the PAGE_* values
            section = (showRateUs ? section : section + 1) - 1;

            // Example: rate-us on and section 1 gives (1) - 1 = 0, the rate-us page; rate-us off
            // and section 4 gives (4 + 1) - 1 = 4, the entertainment page.
            switch (section) {
                case PAGE_RATE_US:
                    rootView = inflater.inflate(R.layout.fragment_activity_rate_us, container, false);
                    TextView tvMessage = rootView.findViewById(R.id.tvMessage);
                    // The string resource's format placeholder is filled with the app name wrapped
                    // in green bold HTML, which fromHtml then renders.
                    tvMessage.setText(Html.fromHtml(String.format(
                            rootView.getResources().getString(R.string.st_rate_us_msg2),
                            "<font color='#04711A'><B>" + appName + "</B></font>")));
                    TextView tvSubTitle = rootView.findViewById(R.id.tvSubTitle);
                    tvSubTitle.setText(Html.fromHtml("<font color='#04711A'><B>" +
                            rootView.getResources().getString(R.string.st_rate_us_msg) + "</B></font>"));
                    Button btnRateNow = rootView.findViewById(R.id.btnRateNow);
                    btnRateNow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opts out before opening the store, so later showRateUsReminder calls
                            // return false straight away.
                            YELLibMyApps.getInstance().setDontShowRateUs(true);
                            // The market scheme asks the installed store to open the listing for
                            // appId.
                            Uri uri = Uri.parse("market://details?id=" + appId);
                            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                            startActivityForResult(goToMarket, 0);
                        }
                    });
                    break;
                case PAGE_FEATURED:
                    loadFeaturedPage(rootView);
                    break;
                case PAGE_GAMES:
                    loadGamesPage(rootView);
                    break;
                case PAGE_FINANCE:
                    loadFinancePage(rootView);
                    break;
                case PAGE_ENTERTAINMENT:
                    loadEntertainmentPage(rootView);
                    break;
            }
            // The indeterminate indicator is switched on for the four list pages only.
            if(section != PAGE_RATE_US)
                ActivityMyApps.getInstance().setProgressBarIndeterminateVisibility(true);
            return rootView;
        }

        /**
         * Renders each MyApps entry as a row with title, description, image, a clickable body and
         * an optional video button.
         */
        public class MyAppsArrayAdapter extends ArrayAdapter<MyApps> {
            private final Context context;
            private final ArrayList<MyApps> mMyApps;

            public MyAppsArrayAdapter(Context context, ArrayList<MyApps> myApps) {
                super(context, R.layout.layout_items, myApps);
                this.context = context;
                this.mMyApps = myApps;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // A new row is inflated on every call; convertView is not reused.
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View rowView = inflater.inflate(R.layout.layout_items, parent, false);
                LinearLayout llContainer =  rowView.findViewById(R.id.llContainer);
                TextView tvName = rowView.findViewById(R.id.tvName);
                TextView tvDescription = rowView.findViewById(R.id.tvDescription);
                ImageView ivImage = rowView.findViewById(R.id.ivImage);
                Button btnCheckVideo = rowView.findViewById(R.id.btnCheckVideo);

                tvName.setText(mMyApps.get(position).mTitle);
                tvDescription.setText(mMyApps.get(position).mDescription);
                // The image loads asynchronously into ivImage using the shared loader and cache
                // options set in onCreate.
                imageLoader.displayImage(mMyApps.get(position).mImageURL, ivImage, defaultOptions);
                llContainer.setClickable(true);
                llContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping anywhere in the row container opens the entry's link URL.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mMyApps.get(position).mLinkURL)));
                    }
                });
                final String videoURL = mMyApps.get(position).mVideoURL;
                // An empty video URL hides the button; otherwise the button opens that URL.
                if(videoURL.isEmpty()) {
                    btnCheckVideo.setVisibility(View.GONE);
                }
                else {
                    btnCheckVideo.setVisibility(View.VISIBLE);
                    btnCheckVideo.setClickable(true);
                    btnCheckVideo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(videoURL)));
                        }
                    });
                }

                return rowView;
            }
        }

        /**
         * Holds the five string fields of one parsed list entry, in the order SetupListView reads
         * them.
         */
        public class MyApps {
            public String mTitle;
            public String mDescription;
            public String mImageURL;
            public String mLinkURL;
            public String mVideoURL;
            public MyApps(String title, String description, String imageURL, String linkURL, String videoURL) {
                mTitle = title;
                mDescription = description;
                mImageURL = imageURL;
                mLinkURL = linkURL;
                mVideoURL = videoURL;
            }
        }
    }

    /**
     * Shows the up arrow, which arrives as android.R.id.home in onOptionsItemSelected.
     */
    private void Initialize() {
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("TOP FREE APPS");
    }

    /**
     * Returns RESULT_OK and closes the screen. In rate-us mode with a registered callback it also
     * restarts the reminder counters and reports true to that callback.
     */
    private void runFinish() {
        setResult(RESULT_OK, new Intent());
        finish();

        if(mShowRateUs && YELLibMyApps.getInstance().mOnRateUsReminderResponse != null) {
            YELLibMyApps.getInstance().resetRateUsLaunchCount();
            YELLibMyApps.getInstance().mOnRateUsReminderResponse.onResponse(true);
        }
    }

    /**
     * Back goes through runFinish so the reminder callback runs here too.
     */
    @Override
    public void onBackPressed() {
        runFinish();
    }

    /**
     * Assigned in onCreate before the tabs are added.
     */
    SectionsPagerAdapter mSectionsPagerAdapter;
    ViewPager mViewPager;
}
