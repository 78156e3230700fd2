/*
 * Lists the user's notifications, fetched from the user-notification endpoint. onViewCreated
 * builds the TinyDB store and binds the spinner and ad container, then setupControls binds the
 * list, empty label and banner and calls initGlobal. initGlobal hides the empty label, posts the
 * request and attaches an adapter over the shared notifications list. onResponse hides the
 * spinner, appends the rows and shows either the list or the empty label. The lifecycle callbacks
 * pass pause, resume and destroy on to the banner, and onResume sets the host title.
 */
package com.dalritix.vbish.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.dalritix.vbish.R;
import com.dalritix.vbish.activity.MainActivity;
import com.dalritix.vbish.adapters.NotificationAdapter;
import com.dalritix.vbish.constants.AppConstants;
import com.dalritix.vbish.utils.TinyDB;
import com.dalritix.vbish.utils.Utils;
import com.dalritix.vbish.views.TextViewCustom;
import com.dalritix.vbish.ws.VolleyService;
import com.dalritix.vbish.ws.interfaces.VolleyResponseListener;
import com.dalritix.vbish.ws.models.Notification;
import com.dalritix.vbish.ws.utils.Utility;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationFragment extends Fragment implements VolleyResponseListener {

    private RecyclerView rvNotification;
    private ProgressBar pb;
    private AdView mAdView;
    private NotificationAdapter adp;
    private TinyDB tinyDB;
    private TextViewCustom noNotif;
    /**
     * The adapter holds this same list object; onResponse appends to it and calls
     * notifyDataSetChanged instead of building a new adapter.
     */
    private ArrayList<Notification.DataBean> notifications = new ArrayList<>();
    private RelativeLayout rlAdContainer;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_notification, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The store and the spinner are ready before setupControls because the request it starts
        // reads ids from tinyDB and its reply hides pb.
        tinyDB = new TinyDB(getActivity());
        pb = (ProgressBar) view.findViewById(R.id.pb);
        rlAdContainer = (RelativeLayout) view.findViewById(R.id.rlAdContainer);
        setupControls(view);
        super.onViewCreated(view, savedInstanceState);
    }

    private void setupControls(View view) {
        rvNotification = (RecyclerView) view.findViewById(R.id.rvNotification);
        noNotif = (TextViewCustom) view.findViewById(R.id.noNotif);
        mAdView = (AdView) view.findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                // On a banner load failure, a fallback banner is placed in rlAdContainer.
                super.onAdFailedToLoad(i);
                // Fall back to a Facebook banner when the AdMob banner fails
                Utility.loadFBBanner(getActivity(), rlAdContainer, "YOUR_FB_NOTIFICATION_BANNER_PLACEMENT_ID");
            }
        });

        // Vertical, not reversed: the first notification is at the top.
        LinearLayoutManager lLayout = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rvNotification.setLayoutManager(lLayout);

        initGlobal();
    }

    private void initGlobal() {
        // Nothing here sets pb visible, so the spinner shows during loading only if the layout
        // starts it visible.
        noNotif.setVisibility(View.GONE);
        // The request goes out before adp exists; Volley delivers the reply later on the main
        // thread, so adp is set by the time onResponse uses it.
        callNotificationList();
        Utility.showFBInterstital(getActivity(), "YOUR_FB_NOTIFICATION_INTERSTITIAL_PLACEMENT_ID");
        adp = new NotificationAdapter(getActivity(), notifications);
        rvNotification.setAdapter(adp);
    }

    private void callNotificationList() {
        JSONObject jsonRequest = new JSONObject();
        JSONObject m1 = new JSONObject();
        try {
            // Body shape is {"data": {"user_id": ..., "unique_id": ...}}, the same ids the
            // referral screen sends.
            m1.put("user_id", tinyDB.getString(AppConstants.ANDRO_USER_ID));
            m1.put("unique_id", tinyDB.getString(AppConstants.ANDRO_USER_UNIQUE_ID));

            jsonRequest.put("data", m1);
        } catch (JSONException e) {
            // A JSONException is only logged; the body built so far is still posted.
            e.printStackTrace();
        }
        VolleyService.PostMethodWithJSON("https://referapp.example/api_data/api/user/userNotification",
                Notification.class, jsonRequest, this);
    }

    @Override
    public void onResponse(Object response, String requestName, boolean status, VolleyError error) {
        // The case label must match the URL passed to PostMethodWithJSON exactly, or the reply is
        // silently ignored.
        switch (requestName) {
            case "https://referapp.example/api_data/api/user/userNotification":
                if (status) {
                    if (response instanceof Notification) {
                        pb.setVisibility(View.GONE);
                        Notification cm = (Notification) response;
                        if (cm.getStatus().equals("1")) {

                            // Status "1" with no rows shows the empty label; for example, 5 rows
                            // show the list with 5 items.
                            if (cm.getData().size() == 0) {
                                noNotif.setVisibility(View.VISIBLE);
                                rvNotification.setVisibility(View.GONE);
                            } else {
                                noNotif.setVisibility(View.GONE);
                                rvNotification.setVisibility(View.VISIBLE);
                            }
                            // Rows are appended, so the list keeps anything it already held.
                            notifications.addAll(cm.getData());
                            adp.notifyDataSetChanged();

                        } else {
                            // A status other than "1" shows the empty label with no toast, unlike
                            // the failure branches below.
                            noNotif.setVisibility(View.VISIBLE);
                            rvNotification.setVisibility(View.GONE);
                        }
                    } else {
                        pb.setVisibility(View.GONE);
                        Utils.showToast(getActivity(), getString(R.string.something_went_wrong));
                    }
                } else {
                    // A failed request (status false) hides the spinner and shows the generic
                    // error toast; the empty label stays hidden.
                    pb.setVisibility(View.GONE);
                    Utils.showToast(getActivity(), getString(R.string.something_went_wrong));
                }
                break;
        }
    }

    /**
     * Casts the host activity; a host that is not MainActivity throws ClassCastException here and
     * in onResume.
     */
    public MainActivity getBaseActivity() {
        return (MainActivity) getActivity();
    }

    @Override
    public void onPause() {
        // mAdView is set only once the view exists, so the null checks cover lifecycle calls that
        // come without a view.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        getBaseActivity().setTitle("Notification");
        if (mAdView != null) {
            mAdView.resume();
        }
        super.onResume();
    }
}
