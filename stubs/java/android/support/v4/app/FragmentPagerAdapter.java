// Small stand-in for the Android support library's FragmentPagerAdapter; works on the platform's own fragments.
package android.support.v4.app;

import android.view.ViewGroup;

public abstract class FragmentPagerAdapter {
    private final FragmentManager fragmentManager;

    public FragmentPagerAdapter(FragmentManager fm) {
        fragmentManager = fm;
    }

    public abstract Fragment getItem(int position);

    public abstract int getCount();

    public CharSequence getPageTitle(int position) {
        return null;
    }

    /** Shows the page's fragment in the container, creating it once, and hides the other pages. */
    public void showItem(ViewGroup container, int position) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < getCount(); i++) {
            String tag = "android:switcher:" + container.getId() + ":" + i;
            Fragment fragment = fragmentManager.findFragmentByTag(tag);
            if (i != position) {
                if (fragment != null) transaction.hide(fragment);
            } else if (fragment == null) {
                transaction.add(container.getId(), getItem(i), tag);
            } else {
                transaction.show(fragment);
            }
        }
        transaction.commitNowAllowingStateLoss();
    }
}
