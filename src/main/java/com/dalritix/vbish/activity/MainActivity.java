/*
 * Hosts the signed-in screens: a drawer whose menu fragment lives in menu_container, and a content
 * area, content_frame. The content area shows HomeFragment first, NotificationFragment when
 * launched with the notification flag, and MyProfileFragment when the toolbar balance is tapped.
 * onCreate sets up language, toolbar, drawer toggle and then the first fragment in that order,
 * because the overridden setTitle writes to the support action bar installed by setupToolbar. The
 * menu fragment reports back through the MenuListener callbacks, which close the drawer, and the
 * TOOLBAR_TITLE value in TinyDB carries a title between the profile screen and onMenuClose.
 */
package com.dalritix.vbish.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalritix.vbish.R;
import com.dalritix.vbish.constants.AppConstants;
import com.dalritix.vbish.fragments.HomeFragment;
import com.dalritix.vbish.fragments.MenuFragment;
import com.dalritix.vbish.fragments.MyProfileFragment;
import com.dalritix.vbish.fragments.NotificationFragment;
import com.dalritix.vbish.utils.TinyDB;
import com.dalritix.vbish.utils.Utils;
import com.dalritix.vbish.ws.utils.Utility;

import java.text.DecimalFormat;

public class MainActivity extends AppCompatActivity implements MenuFragment.MenuListener {

    public Toolbar toolbar;
    public Menu menu;
    public CharSequence mTitle;
    /**
     * Created in setupDrawerToggle during onCreate; onPostCreate and onOptionsItemSelected rely on
     * it already existing.
     */
    ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private MenuFragment menuFragObj;
    private TinyDB tinyDB;
    public Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tinyDB = new TinyDB(this);
        setContentView(R.layout.activity_main);
        MainActivity.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        bundle = getIntent().getExtras();
        // The stored language is applied before setupControls, so it is in place before any
        // fragment is added or any title is set.
        Utils.changeLangCode(this, tinyDB.getString(AppConstants.SELECTED_LANGUAGE));
        setupControls();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        this.getMenuInflater().inflate(R.menu.balance, menu);
        this.menu = menu;
        return true;
    }

    private void setupControls() {
        mTitle = getTitle();
        Utility.addIdsToArray();
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        setupToolbar();

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        setupDrawerToggle();
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        loadHomeFragByDefault();
        // The notification fragment replaces home in a second transaction, so a launch from a
        // notification ends on NotificationFragment with the title "Notification".
        if (bundle != null && bundle.getBoolean(AppConstants.NOTIFICTION_ALERT))
            loadNotificationFrag();
        // Because setupDrawerToggle disables the drawer indicator, the toggle no longer opens the
        // drawer itself; this listener opens or closes it when the custom navigation icon is
        // tapped.
        mDrawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDrawerLayout.isDrawerOpen(Gravity.START))
                    mDrawerLayout.closeDrawer(Gravity.START);
                else
                    mDrawerLayout.openDrawer(Gravity.START);
            }
        });
    }

    private void loadNotificationFrag() {
        android.support.v4.app.Fragment fragment = new NotificationFragment();
        this.getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_frame, fragment)
                .commit();
        setTitle("Notification");
    }

    @Override
    public void onMenuNavigation(String menuId) {
        closeMenu();
    }

    @Override
    public void onHomeNavigation() {
        closeMenu();
    }

    @Override
    public void onMenuClose() {
        closeMenu();

        // After closing the drawer, restores the title saved in TinyDB; for example, the title is
        // "HOME" after the balance item has opened the profile.
        setTitle(tinyDB.getString(AppConstants.TOOLBAR_TITLE));
    }

    /**
     * Returns whether the drawer was open, which lets onBackPressed spend a Back press only on
     * closing it.
     */
    private boolean closeMenu() {
        boolean closed = false;
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START);
            closed = true;
        }
        return closed;
    }

    private void openMenu() {
        if (!mDrawerLayout.isDrawerOpen(Gravity.START))
            mDrawerLayout.openDrawer(Gravity.START);
    }

    private void loadHomeFragByDefault() {
        android.support.v4.app.Fragment fragment = new HomeFragment();
        // Uses replace without addToBackStack, so home is the root content and Back from it leaves
        // the activity.
        this.getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_frame, fragment)
                .commit();
        setTitle("Home");
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        final MenuItem menuBalance = menu.findItem(R.id.menuBalance);
        this.menu = menu;
        final RelativeLayout actionViewLayout = (RelativeLayout) menuBalance.getActionView();
        final TextView tvBalance = (TextView) actionViewLayout.findViewById(R.id.tvBalanceMenu);
        String balance = tinyDB.getString(AppConstants.ANDRO_USER_BALANCE);
        // The stored balance string is parsed and shown with at most two decimals and no trailing
        // zeros; for example, "10.456" gives ₹10.46 and "5.00" gives ₹5.
        tvBalance.setText(String.format("₹%s", new DecimalFormat("##.##").format(Double.parseDouble(balance))));
        // A custom action view takes the tap itself, so the click is forwarded to
        // onOptionsItemSelected, where the balance item is handled.
        tvBalance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(menuBalance);
            }
        });
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle gets the item first; when it handles the item, nothing else runs.
        if (mDrawerToggle.onOptionsItemSelected(item))
            return true;

        if (item.getItemId() == R.id.menuBalance) {
            FragmentTransaction manager = getSupportFragmentManager().beginTransaction();
            android.support.v4.app.Fragment fragment = new MyProfileFragment();
            // Saves "HOME" for onMenuClose and adds this transaction to the back stack, so Back
            // pops from the profile to the previous content.
            tinyDB.putString(AppConstants.TOOLBAR_TITLE, "HOME");
            manager.addToBackStack("HOME");
            setTitle("My Profile");
            manager.replace(R.id.content_frame, fragment).commit();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Overridden so every title also reaches the toolbar; it needs the support action bar set
        // in setupToolbar.
        mTitle = title;
        getSupportActionBar().setTitle(mTitle);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the toggle once the activity's state is restored, so the icon matches whether the
        // drawer is open.
        mDrawerToggle.syncState();
    }

    /*
        * Toolbar initialize functions
        */
    void setupToolbar() {
        // The toolbar becomes the support action bar, which both setTitle and the drawer toggle
        // use.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(false);


    }


    void setupDrawerToggle() {
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {

            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);

            }

            public void onDrawerOpened(View drawerView) {

                super.onDrawerOpened(drawerView);
            }
        };

        mDrawerToggle.syncState();
        // The menu fragment is given this activity, which implements MenuListener, so its events
        // arrive in onMenuNavigation, onHomeNavigation and onMenuClose.
        menuFragObj = MenuFragment.newInstance(this);

        this.getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.menu_container, menuFragObj).commit();

        // Replaces the animated drawer indicator with a fixed icon; toolbar navigation taps then
        // go to the listener set in setupControls.
        mDrawerToggle.setDrawerIndicatorEnabled(false);
        mDrawerToggle.setHomeAsUpIndicator(R.drawable.ic_sort_white_24dp);

    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer. Otherwise, with exactly one back stack entry, such as
        // the profile opened from the balance, it pops that entry; with any other count it falls
        // through to the default handling.
        if (!closeMenu()) {
            if (mDrawerLayout.isDrawerOpen(Gravity.START))
                mDrawerLayout.closeDrawer(Gravity.START);
            else {
                if (this.getSupportFragmentManager().getBackStackEntryCount() == 1) {
                    this.getSupportFragmentManager().popBackStack();
                } else {
                    super.onBackPressed();
                }
            }
        }
    }
}
