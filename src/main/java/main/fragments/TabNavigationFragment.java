/*
 * Hosts a five-tab bar and swaps the matching page fragment into the content holder when a tab is
 * clicked. initView binds the tabs, builds navItems with one entry per page (reusing fragments the
 * fragment manager already holds by tag), then removes any page fragments still attached. Each
 * click sets pageToSwitchTo to that page's index in navItems and runs switchContentPane, which
 * replaces the holder's fragment and records the index in currentPage; the tab highlight is
 * updated after that. navItems, currentPage and pageToSwitchTo are shared by every switching
 * method, so navItems must be built before any switch is made.
 */
package main.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

import main.R;
import main.enums.NavigationPage;
import main.widgets.NavigationTab;
import main.widgets.TabWithBalance;

public class TabNavigationFragment extends Fragment {

    TabWithBalance accountTab;
    NavigationTab recentsTab;
    NavigationTab keypadTab;
    NavigationTab contactsTab;
    NavigationTab ratesTab;
    ArrayList<NavigationObject> navItems;
    View rootView;
    /**
     * Enum of the page last shown by switchContentPane; switchContentPaneInitial compares against
     * it and getCurrentPage reports it.
     */
    NavigationPage currentNavPage = NavigationPage.KEYPAD;
    /**
     * Index into navItems that the next switchContentPane call will show; it is set just before
     * each call.
     */
    int pageToSwitchTo = 0;
    /**
     * Index into navItems of the page last passed to switchContentPane. The click handlers skip
     * the switch when it already equals their own index, and clearContentPane removes the fragment
     * at this index.
     */
    int currentPage = 2;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.tab_navigation_fragment, null);

        initView(rootView, savedInstanceState);
        return rootView;
    }

    private void initView(View v, Bundle savedInstanceState) {
        recentsTab = (NavigationTab) v.findViewById(R.id.recentsTab);
        contactsTab = (NavigationTab) v.findViewById(R.id.contactsTab);
        ratesTab = (NavigationTab) v.findViewById(R.id.ratesTab);
        keypadTab = (NavigationTab) v.findViewById(R.id.keypadTab);
        accountTab = (TabWithBalance) v.findViewById(R.id.accountTab);

        // Each listener's index is the position its page gets in navItems: 0 contacts, 1 recents,
        // 2 rates, 3 keypad, 4 account. Clicking the tab whose index is already in currentPage
        // does nothing, so a fragment is never replaced with itself.
        recentsTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentPage != 1) {
                    pageToSwitchTo = 1;
                    switchContentPane();
                    setTabSelected(NavigationPage.RECENTS);
                }
            }
        });
        contactsTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentPage != 0) {
                    pageToSwitchTo = 0;
                    switchContentPane();
                    setTabSelected(NavigationPage.CONTACTS);
                }
            }
        });
        ratesTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentPage != 2) {
                    pageToSwitchTo = 2;
                    switchContentPane();
                    setTabSelected(NavigationPage.RATES);
                }
            }
        });
        keypadTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentPage != 3) {
                    pageToSwitchTo = 3;
                    switchContentPane();
                    setTabSelected(NavigationPage.KEYPAD);
                }
            }
        });
        accountTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentPage != 4) {
                    pageToSwitchTo = 4;
                    switchContentPane();
                    setTabSelected(NavigationPage.ACCOUNT);
                }
            }
        });

        loadNavigationPages(savedInstanceState); //Load page objects and Stash in an array to be indexed
        clearContentPaneAll(); //remove any page fragments that are already attached
    }

    /**
     * Load up the Pages and put it into a list
     * These Pages are used to render each "Tab" when the user
     * selects it.
     *
     * @param savedInstanceState - check for previously saved Instance
     */
    private void loadNavigationPages(Bundle savedInstanceState) {
        // A restored list is used as it is, and no fragments are looked up or created.
        if (savedInstanceState != null && savedInstanceState.containsKey("navItems")) {
            navItems = (ArrayList<NavigationObject>) savedInstanceState.getSerializable("navItems");
            return;
        }

        navItems = new ArrayList<>();
        // Each page reuses a fragment the manager already holds under the page's name, so the same
        // instance is kept after recreation; otherwise a new one is made. switchContentPane uses
        // the same name as the tag, which keeps these lookups matching. The order of the adds
        // fixes the indices that the click handlers use.
        ContactsFragment contactsFragment = getFragmentManager().findFragmentByTag(getString(R.string.contacts)) == null
                ? ContactsFragment.newInstance()
                : (ContactsFragment) getFragmentManager().findFragmentByTag(getString(R.string.contacts));
        navItems.add(new NavigationObject(R.drawable.menu_icon_account, getString(R.string.contacts), NavigationPage.CONTACTS, contactsFragment));

        RecentsFragment recentsFragment = getFragmentManager().findFragmentByTag(getString(R.string.recent_calls)) == null
                ? RecentsFragment.newInstance()
                : (RecentsFragment) getFragmentManager().findFragmentByTag(getString(R.string.recent_calls));
        navItems.add(new NavigationObject(R.drawable.tab_recents, getString(R.string.recent_calls), NavigationPage.RECENTS, recentsFragment));

        RatesFragment ratesFragment = getFragmentManager().findFragmentByTag(getString(R.string.countries)) == null
                ? RatesFragment.newInstance()
                : (RatesFragment) getFragmentManager().findFragmentByTag(getString(R.string.countries));
        navItems.add(new NavigationObject(R.drawable.menu_icon_rates, getString(R.string.countries), NavigationPage.RATES, ratesFragment));

        DialerFragment dialerFragment = getFragmentManager().findFragmentByTag(getString(R.string.keypad)) == null
                ? DialerFragment.newInstance()
                : (DialerFragment) getFragmentManager().findFragmentByTag(getString(R.string.keypad));
        navItems.add(new NavigationObject(R.drawable.menu_icon_keypad, getString(R.string.keypad), NavigationPage.KEYPAD, dialerFragment));

        AccountsFragment accountsFragment = getFragmentManager().findFragmentByTag(getString(R.string.account)) == null
                ? AccountsFragment.newInstance()
                : (AccountsFragment) getFragmentManager().findFragmentByTag(getString(R.string.account));

        navItems.add(new NavigationObject(R.drawable.icon_club_card, getString(R.string.account), NavigationPage.ACCOUNT, accountsFragment));

    }

    /**
     * Change Selected State of Tabs
     *
     * @param page - Enum for the page
     */
    private void setTabSelected(NavigationPage page) {
        // All five tabs are cleared first, so exactly one ends up selected.
        recentsTab.setSelected(false);
        contactsTab.setSelected(false);
        ratesTab.setSelected(false);
        accountTab.setSelected(false);
        keypadTab.setSelected(false);

        // Any page not named in these branches, KEYPAD included, selects the keypad tab.
        if (page == NavigationPage.RECENTS)
            recentsTab.setSelected(true);
        else if (page == NavigationPage.CONTACTS)
            contactsTab.setSelected(true);
        else if (page == NavigationPage.RATES)
            ratesTab.setSelected(true);
        else if (page == NavigationPage.ACCOUNT)
            accountTab.setSelected(true);
        else
            keypadTab.setSelected(true);
    }

    /**
     * Switches to a page defined by the @param page ENUM
     *
     * @param page - page to show
     * @See - NavigationPage.java for more options
     */
    public void switchContentPaneInitial(NavigationPage page) {
        // Removes the currently shown page before the replace below, unless it is the page asked
        // for: a removed page cannot be added back in the same pass, and the replace keeps it.
        if (page != currentNavPage)
            clearContentPane();
        setTabSelected(page);
        boolean found = false;
        // Linear search for the first entry holding the requested page, stopping once it is found.
        // For example, asking for RATES stops at position 2. If nothing matches, pageToSwitchTo
        // keeps its old value and that earlier target is shown again.
        for (int position = 0; position < navItems.size() && !found; position++) {
            NavigationObject item = navItems.get(position);
            if (item != null && item.getNavigationPage() == page) {
                found = true;
                pageToSwitchTo = position;
            }
        }

        switchContentPane();
    }


    private void hideToggleInDialer() {
        if (navItems != null && navItems.get(3) != null) {
            NavigationObject dialerItem = navItems.get(3);
        }
    }

    public void switchContentPane() {
        try {
            hideToggleInDialer();
            // Any exception from this lookup or from the transaction is caught and printed, so a
            // failed switch leaves the shown fragment in place.
            NavigationObject selectedPage = navItems.get(pageToSwitchTo);
            currentNavPage = selectedPage.getNavigationPage();
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.setTransition(FragmentTransaction.TRANSIT_NONE);
            // replace removes whatever fragment sits in contentHolder and adds the selected one.
            // The page name is used as the tag, so loadNavigationPages and clearContentPaneAll can
            // find the fragment later by that name.
            ft.replace(R.id.contentHolder, selectedPage.getFragment(), selectedPage.getPageName());
            ft.commit();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Set outside the try block, so it is updated whether or not the transaction succeeded.
        currentPage = pageToSwitchTo;
    }

    private void clearContentPane() {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // Removes the fragment of the page recorded in currentPage; the fade transition applies to
        // this removal.
        if (currentPage != -1)
            ft.remove(navItems.get(currentPage).getFragment());

        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        ft.commit();
    }

    private void clearContentPaneAll() {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        for (int i = 0; i < navItems.size(); i++) {
            // Only fragments the manager already holds under a page name are removed, so on a
            // fresh start the transaction is empty. All removals go into one commit.
            if (navItems.get(i) != null && navItems.get(i).getFragment() != null && getFragmentManager().findFragmentByTag(navItems.get(i).getPageName()) != null)
                ft.remove(getFragmentManager().findFragmentByTag(navItems.get(i).getPageName()));
        }
        ft.commit();
    }

    public int getCurrentPage() {
        // Reports the enum's number for the current page, not its index in navItems.
        return currentNavPage.getNumericType();
    }


    /**
     * Internally used class to hold the details of each tab's page
     */
    private class NavigationObject {

        /**
         * Each entry pairs a page enum with the fragment that shows it and the name used as that
         * fragment's tag.
         */
        private int iconResourceId = 0;
        private String pageName = "";
        private BaseFragment frag;
        private NavigationPage navigationPage;

        public NavigationObject(int iconResourceId, String pageName, NavigationPage navigationPage, BaseFragment frag) {
            this.iconResourceId = iconResourceId;
            this.pageName = pageName;
            this.navigationPage = navigationPage;
            this.frag = frag;
        }

        public String getPageName() {
            return pageName;
        }

        public NavigationPage getNavigationPage() {
            return navigationPage;
        }

        public BaseFragment getFragment() {
            return frag;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Each page fragment writes into this fragment's single bundle, so keys from all five
        // pages share one Bundle.
        for (int i = 0; i < navItems.size(); i++) {
            NavigationObject navItem = navItems.get(i);
            navItem.getFragment().onSaveInstanceState(outState);
        }
    }

    public void setBalance(String balance) {
        // accountTab is assigned only in initView, so the view must have been created first.
        accountTab.setBalance(balance);
    }
}
