/*
 * Builds the pager's fragments from an array of tab titles and reports tab changes on the
 * EventBus. Each position's fragment is chosen by comparing its title with string resources read
 * through AppContext. The order of the titles array therefore sets the order of pages, and a title
 * that matches none of them throws IllegalPageException. onPageSelected keeps the last selected
 * position in a field and must be called on every page change for the events to fire.
 */
package app.ui;

import app.rootcheck.ItemListFragment;
import app.rootcheck.RootCheckFragment;
import app.rootcheck.SecondTabFragment;
import app.rootcheck.ThirdTabFragment;

import events.FirstTabSelectedEvent;
import events.SecondTabSelectedEvent;
import events.ThirdTabSelectedEvent;

import org.greenrobot.eventbus.EventBus;
import com.jrummyapps.android.app.AppContext;
import errors.IllegalPageException;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * Adapter for showing tabs.
 */

public class TabsPagerAdapter extends FragmentPagerAdapter {
    private final String[] titles;
    /**
     * -1 means no page has been selected yet.
     */
    private int currentPosition = -1;

    public TabsPagerAdapter(FragmentManager fragmentManager, String[] titles) {
        super(fragmentManager);
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        String title = getPageTitle(position).toString();
        // Titles are compared as text, so a tab title must equal the resource string exactly for
        // its fragment to be created.
        if (title.equals(AppContext.getContext().getString(2131886572))) {
            return new RootCheckFragment();
        } else if (title.equals(AppContext.getContext().getString(2131886212))) {
            return new SecondTabFragment();
        } else if (title.equals(AppContext.getContext().getString(2131886203))) {
            return new ThirdTabFragment();
        } else if (title.equals(AppContext.getContext().getString(2131886378))) {
            return new ItemListFragment();
        } else {
            throw new IllegalPageException();
        }
    }

    /**
     * Posts an event for the previously shown page when another page is selected.
     */
    public void onPageSelected(int position) {
        // The first call only records the position, and reselecting the current page posts
        // nothing. Example: moving from position 0 to 2 posts the event for the title at 0.
        // Leaving the page mapped to ItemListFragment posts no event.
        if (currentPosition != -1 && currentPosition != position) {
            String pageTitle = getPageTitle(currentPosition).toString();

            if (pageTitle.equals(AppContext.getContext().getString(2131886572))) {
                EventBus.getDefault().post(new FirstTabSelectedEvent());
            }

            if (pageTitle.equals(AppContext.getContext().getString(2131886212))) {
                EventBus.getDefault().post(new SecondTabSelectedEvent());
            }

            if (pageTitle.equals(AppContext.getContext().getString(2131886203))) {
                EventBus.getDefault().post(new ThirdTabSelectedEvent());
            }
        }
        // Updated in every case so the next call knows which page is being left.
        this.currentPosition = position;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public int getCount() {
        return titles.length;
    }
}
