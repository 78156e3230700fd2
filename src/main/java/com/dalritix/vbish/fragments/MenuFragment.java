/*
 * Drives the navigation menu. Each icon click maps to a fixed position number, and selectItem
 * turns that position into a fragment swap, a share intent or the logout dialog. The owning screen
 * supplies a MenuListener through newInstance and is told to close the menu after a fragment swap
 * or when the close icon is tapped. Fragment swaps replace content_frame, push a named back-stack
 * entry and save the toolbar title in TinyDB, while isClicked records the last choice keyed by the
 * display-name constants.
 */
package com.dalritix.vbish.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.dalritix.vbish.R;
import com.dalritix.vbish.constants.AppConstants;
import com.dalritix.vbish.utils.TinyDB;
import com.dalritix.vbish.utils.Utils;
import com.dalritix.vbish.utils.models.DataModel;

import java.util.ArrayList;
import java.util.HashMap;

public class MenuFragment extends Fragment implements View.OnClickListener {


    private ImageView iv_close_menu;
    private ImageView ivHome;
    private ImageView ivMyProfile;
    private ImageView ivNotification;
    private ImageView ivSetting;
    private ImageView ivMyReferrals;
    private ImageView ivRedeemNow;
    private ImageView ivHelp;
    private ImageView ivShare;
    private ImageView ivLogout;

    /**
     * These names serve both as back-stack entry names and as keys in isClicked, so renaming one
     * changes both.
     */
    private final String HOME = "Home";
    private final String My_PROFILE = "My Profile";
    private final String MY_REFERRALS = "My Referral";
    private final String REDEEM_NOW = "Redeem";
    private final String NOTIFICATIONS = "Notification";
    private final String SETTINGS = "Setting";
    private final String HELP = "Help";
    private final String SHARE = "Share Us";
    private final String LOGOUT = "Logout";

    /**
     * Set through newInstance or setListener; onClick and selectItem call it without a null check,
     * so it must be set before the menu receives clicks.
     */
    MenuListener listener;
    private TinyDB tinyDB;
    private ArrayList<DataModel> drawerItem = new ArrayList();
    /**
     * Maps a menu name to whether it was the last selection; selectItem clears the entries for
     * drawerItem names and then marks one.
     */
    private HashMap<String, Boolean> isClicked = new HashMap<>();
    /**
     * The listener is held only in a field, not in the fragment arguments.
     */
    public static MenuFragment newInstance(MenuListener listener)
    {
        MenuFragment fragment = new MenuFragment();
        fragment.setListener(listener);
        return fragment;
    }

    public void setListener(MenuListener listener)
    {
        this.listener = listener;
    }

    public interface MenuListener
    {
        void onMenuClose();
        void onMenuNavigation(String name);
        void onHomeNavigation();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_menu, container, false);
        // TinyDB is created here, before onViewCreated wires the clicks, so selectItem and
        // shareApp find it set.
        tinyDB = new TinyDB(getActivity());
        return view;
    }

    private void setupControls(View view){
        ivHome = view.findViewById(R.id.ivHome);
        ivMyProfile = view.findViewById(R.id.ivMyProfile);
        ivNotification = view.findViewById(R.id.ivNotification);
        ivSetting = view.findViewById(R.id.ivSetting);
        ivMyReferrals = view.findViewById(R.id.ivMyReferrals);
        ivRedeemNow = view.findViewById(R.id.ivRedeemNow);
        ivHelp = view.findViewById(R.id.ivHelp);
        ivShare = view.findViewById(R.id.ivShare);
        ivLogout = view.findViewById(R.id.ivLogout);
        iv_close_menu = view.findViewById(R.id.iv_close_menu);
    }

    private void initGlobal() {
        iv_close_menu.setOnClickListener(this);
        ivHome.setOnClickListener(this);
        ivMyProfile.setOnClickListener(this);
        ivNotification.setOnClickListener(this);
        ivSetting.setOnClickListener(this);
        ivMyReferrals.setOnClickListener(this);
        ivRedeemNow.setOnClickListener(this);
        ivHelp.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        ivLogout.setOnClickListener(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupControls(view);
        initGlobal();
    }

    @Override
    public void onClick(View view) {
        // Positions used: 0 Home, 1 My Profile, 2 My Referral, 3 Redeem, 4 Notification, 5
        // Setting, 6 Share, 7 Help, 8 Logout; these numbers must match the cases in selectItem.
        // The close icon bypasses selectItem and only asks the listener to close.
        switch (view.getId())
        {
            case R.id.ivRedeemNow:
                selectItem(3);
                break;
            case R.id.ivShare:
                selectItem(6);
                break;
            case R.id.ivSetting:
                selectItem(5);
                break;
            case R.id.ivHelp:
                selectItem(7);
                break;
            case R.id.ivMyReferrals:
                selectItem(2);
                break;
            case R.id.ivLogout:
                selectItem(8);
                break;
            case R.id.ivNotification:
                selectItem(4);
                break;
            case R.id.ivMyProfile:
                selectItem(1);
                break;
            case R.id.ivHome:
                selectItem(0);
                break;
            case R.id.iv_close_menu:
                listener.onMenuClose();
                break;
        }
    }


    /**
     * Example: position 2 creates MyReferralFragment, saves the title "My Referral", tags the
     * back-stack entry "My Referral" and marks it in isClicked, then replaces content_frame and
     * closes the menu.
     */
    private void selectItem(int position) {
        for(int i=0;i<drawerItem.size();i++)
        {
            isClicked.put(drawerItem.get(i).getName(),false);
        }
        Fragment fragment = null;
        // The transaction is begun before the switch so each case can name its back-stack entry,
        // but it is committed only when a case produced a fragment.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        switch (position) {
            case 0:
                fragment = new HomeFragment();
                tinyDB.putString(AppConstants.TOOLBAR_TITLE,"Home");
                transaction.addToBackStack(HOME);
                isClicked.put(HOME,true);
                break;
            case 1:
                fragment = new MyProfileFragment();
                tinyDB.putString(AppConstants.TOOLBAR_TITLE,"My Profile");
                transaction.addToBackStack(My_PROFILE);
                isClicked.put(My_PROFILE,true);
                break;

            case 2:
                fragment = new MyReferralFragment();
                tinyDB.putString(AppConstants.TOOLBAR_TITLE,"My Referral");
                transaction.addToBackStack(MY_REFERRALS);
                isClicked.put(MY_REFERRALS,true);
                break;

            case 3:
                fragment = new RedeemFragment();
                tinyDB.putString(AppConstants.TOOLBAR_TITLE,"Redeem");
                transaction.addToBackStack(REDEEM_NOW);
                isClicked.put(REDEEM_NOW,true);
                break;

            case 4:
                fragment = new NotificationFragment();
                tinyDB.putString(AppConstants.TOOLBAR_TITLE,"Notification");
                transaction.addToBackStack(NOTIFICATIONS);
                isClicked.put(NOTIFICATIONS,true);
                break;

            case 5:
                fragment = new SettingFragment();
                tinyDB.putString(AppConstants.TOOLBAR_TITLE,"Setting");
                transaction.addToBackStack(SETTINGS);
                isClicked.put(SETTINGS,true);
                break;

            // Share opens the system chooser without changing the content frame, so no transaction
            // is committed and the menu is not closed here.
            case 6:
                shareApp();
                isClicked.put(SHARE,true);
                break;

            case 7:
                fragment = new HelpFragment();
                tinyDB.putString(AppConstants.TOOLBAR_TITLE,"Help");
                transaction.addToBackStack(HELP);
                isClicked.put(HELP,true);
                break;

            // Logout only shows the dialog from Utils; what follows a confirmation is decided
            // there, and the menu is not closed here.
            case 8:
                isClicked.put(LOGOUT,true);
                Utils.showLogoutDialog(getActivity(),tinyDB);
                break;

            default:
                break;
        }

        // Positions outside 0 to 8 reach the default case, leave fragment null and change nothing
        // beyond clearing isClicked.
        if (fragment != null) {
            transaction.replace(R.id.content_frame, fragment).commit();
            listener.onMenuClose();
        }
    }

    /**
     * Builds a plain-text message from two string resources around the user's stored referral
     * code, adds the store page address for this app's package name on a new line, and lets the
     * user pick the target app.
     */
    private void shareApp() {
        String storeLink = "\n"+"https://play.google.com/store/apps/details?id="+getActivity().getPackageName();
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT,getResources().getString(R.string.share_string1)+" "+tinyDB.getString(AppConstants.ANDRO_USER_REFERRAL)+" "+getString(R.string.share_string2)+"\n"+storeLink);
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, "Share via..."));
    }

    /**
     * Routes a list row click straight to selectItem, so row positions use the same numbering as
     * the icons.
     */
    private class DrawerItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selectItem(position);
        }

    }
}
