/*
 * Shows the user's referral code and the list of people they referred, fetched from the
 * referral-count endpoint. onViewCreated builds the TinyDB store, then setupControls binds the
 * views, starts the banner ad and calls initGlobal. initGlobal sets the loading state, builds the
 * adapter over the shared referrals list and posts the request. The reply comes back through
 * onResponse, which hides the spinner, appends the rows and shows either the list or the empty
 * label. The lifecycle callbacks pass pause, resume and destroy on to the banner, and onResume
 * also sets the host title.
 */
package com.dalritix.vbish.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.dalritix.vbish.R;
import com.dalritix.vbish.activity.MainActivity;
import com.dalritix.vbish.adapters.ReferralsAdp;
import com.dalritix.vbish.constants.AppConstants;
import com.dalritix.vbish.utils.TinyDB;
import com.dalritix.vbish.utils.Utils;
import com.dalritix.vbish.views.TextViewCustom;
import com.dalritix.vbish.ws.VolleyService;
import com.dalritix.vbish.ws.interfaces.VolleyResponseListener;
import com.dalritix.vbish.ws.models.Referrals;
import com.dalritix.vbish.ws.utils.Utility;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReferralFragment extends Fragment implements VolleyResponseListener {

    private RecyclerView rvReferrals;
    private ProgressBar pb;
    private AdView mAdView;
    private TinyDB tinyDB;
    private RelativeLayout rlAdContainer;
    private TextViewCustom tvUserReferral;
    /**
     * The adapter holds this same list object, so onResponse adds rows here and then notifies the
     * adapter instead of handing it a new list.
     */
    private ArrayList<Referrals.DataBean> referrals = new ArrayList<>();
    private ReferralsAdp refAdp;
    private TextView noRef;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_referrel, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Must exist before setupControls, because initGlobal reads the referral code and the
        // request reads the user ids from it.
        tinyDB = new TinyDB(getActivity());

        setupControls(view);
        super.onViewCreated(view, savedInstanceState);
    }

    private void setupControls(View view) {
        pb = (ProgressBar) view.findViewById(R.id.pb);
        rvReferrals = (RecyclerView) view.findViewById(R.id.rvReferrals);
        rlAdContainer = (RelativeLayout) view.findViewById(R.id.rlAdContainer);
        noRef = (TextView) view.findViewById(R.id.noRef);
        mAdView = (AdView) view.findViewById(R.id.adView);
        tvUserReferral = (TextViewCustom) view.findViewById(R.id.tvUserReferral);

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // Fall back to a Facebook banner when the AdMob banner fails
                Utility.loadFBBanner(getActivity(), rlAdContainer, "YOUR_FB_REFERRAL_BANNER_PLACEMENT_ID");
            }
        });

        LinearLayoutManager lLayout = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rvReferrals.setLayoutManager(lLayout);

        initGlobal();
    }

    private void initGlobal() {
        Utility.showFBInterstital(getActivity(), "YOUR_FB_REFERRAL_INTERSTITIAL_PLACEMENT_ID");
        tvUserReferral.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        // The label is the fixed prefix followed by whatever referral code the last login stored.
        tvUserReferral.setText("My Referral:-" + tinyDB.getString(AppConstants.ANDRO_USER_REFERRAL));
        // Start state: only the spinner shows, and onResponse later picks the list or the empty
        // label.
        pb.setVisibility(View.VISIBLE);
        rvReferrals.setVisibility(View.GONE);
        noRef.setVisibility(View.GONE);

        // Volley delivers the reply later on the main thread, so setting the adapter just after
        // the request still comes before onResponse can notify it.
        refAdp = new ReferralsAdp(getActivity(), referrals);
        callReferralCount();
        rvReferrals.setAdapter(refAdp);
    }

    private void callReferralCount() {
        // Body shape is {"data": {"user_id": ..., "unique_id": ...}}, both values read from the
        // stored login data.
        JSONObject jsonRequest = new JSONObject();
        JSONObject m1 = new JSONObject();
        try {
            m1.put("user_id", tinyDB.getString(AppConstants.ANDRO_USER_ID));
            m1.put("unique_id", tinyDB.getString(AppConstants.ANDRO_USER_UNIQUE_ID));

            jsonRequest.put("data", m1);
        } catch (JSONException e) {
            // put only throws for invalid values; the exception is logged and whatever was built
            // so far is still posted.
            e.printStackTrace();
        }
        VolleyService.PostMethodWithJSON("https://referapp.example/api_data/api/user/referralCount",
                Referrals.class, jsonRequest, this);
    }

    @Override
    public void onResponse(Object response, String requestName, boolean status, VolleyError error) {
        // Each case repeats the URL given to PostMethodWithJSON; a reply is handled only when
        // requestName equals that exact text, so the two strings must change together.
        switch (requestName) {
            case "https://referapp.example/api_data/api/user/referralCount":
                if (status) {
                    if (response instanceof Referrals) {
                        // The spinner is hidden in every branch that ends the request, so it never
                        // stays visible after a reply.
                        pb.setVisibility(View.GONE);
                        Referrals cm = (Referrals) response;
                        if (cm.getStatus().equals("1")) {

                            // Server status "1" with zero rows shows the empty label; for example,
                            // 3 rows show the list and hide the label.
                            if (cm.getData().size() == 0) {
                                noRef.setVisibility(View.VISIBLE);
                                rvReferrals.setVisibility(View.GONE);
                            } else {
                                noRef.setVisibility(View.GONE);
                                rvReferrals.setVisibility(View.VISIBLE);
                            }

                            // Rows are appended, not swapped in, so the list keeps whatever it
                            // already held.
                            referrals.addAll(cm.getData());
                            refAdp.notifyDataSetChanged();

                        } else {
                            // Any status other than "1" counts as no referrals and also toasts the
                            // server's message.
                            noRef.setVisibility(View.VISIBLE);
                            rvReferrals.setVisibility(View.GONE);
                            Utils.showToast(getActivity(), cm.getMessage());
                        }
                    } else {
                        pb.setVisibility(View.GONE);
                        Utils.showToast(getActivity(), getString(R.string.something_went_wrong));
                    }
                } else {
                    // A failed request (status false) leaves the list hidden and shows the generic
                    // error toast.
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
        // mAdView is set only once the view is created, so the null checks cover lifecycle calls
        // that come without a view.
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
        // The title is set on every resume, so it stays right when returning to this screen.
        getBaseActivity().setTitle("My Referrals");
        if (mAdView != null) {
            mAdView.resume();
        }
        super.onResume();
    }
}
