/*
 * Home-screen best-seller section that pages a product list six items per page, with All, Women
 * and Men tabs in the JP, SG, ID and US service nations. bindData decides whether new data or a
 * gender change needs a rebind. setGenderTabChange picks the starting gender from login state, and
 * setBestSellerState turns it into a goods list, tab colours, a pager adapter and a saved
 * preference. The holder registers on the default EventBus, so a refresh_login_info event reruns
 * the gender choice. bestsellerDataRest clears the stored data, the adapter and the first-bind
 * flag so that the next bind starts over.
 */
package net.sytador.common.shopping.main.holders;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.adapter.home.HomeBestSellerPagerAdapter;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.jsonentity.ShoppingHomeDataList;
import net.sytador.common.shopping.activities.BestSellerActivity;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.utils.EventBusUtils.QshoppingEventObj;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.views.GalleryNavigator;
import net.sytador.common.views.MainLoopViewPager;
import de.greenrobot.event.EventBus;

public class BestSellerViewHolder extends MainBaseRecyclerViewAdapter<ShoppingHomeDataList.BestSeller> {
    /**
     * True until a bind has happened. setBestSellerState reads it during the first real bind to
     * choose setFirstBindCurrentItem over setRandomNumZero; bestsellerDataRest sets it back.
     */
    private boolean firstBind = true;
    private View mSubTextView;
    private TextView mAllTextView;
    private TextView mWomanTextView;
    private TextView mManTextView;
    private ShoppingHomeDataList.BestSeller mBestSellerData;
    private HomeBestSellerPagerAdapter bestSellerAdapter;
    /**
     * One list object reused for every gender switch. setBestSellerState clears and refills it,
     * and it is handed to each new pager adapter.
     */
    private ArrayList<SytadorSearchAPIResult> bestSellerGoodsList = new ArrayList<>();
    private MainLoopViewPager mViewPager;
    private GalleryNavigator mNavigator;
    private TextView mTitleText;
    /**
     * Page count for the current goods list at six per page, rounded up.
     */
    private int randomNumRange = 0;

    public BestSellerViewHolder(View itemView) {
        super(itemView);
        EventBus.getDefault().register(this);

        mViewPager = (MainLoopViewPager) findViewById(R.id.home_best_gallery);
        mNavigator = (GalleryNavigator) findViewById(R.id.home_best_gallery_navi);
        mSubTextView = findViewById(R.id.home_best_sub);
        mAllTextView = (TextView) mSubTextView.findViewById(R.id.home_subtext1);
        mWomanTextView = (TextView) mSubTextView.findViewById(R.id.home_subtext2);
        mManTextView = (TextView) mSubTextView.findViewById(R.id.home_subtext3);
        mTitleText = (TextView) findViewById(R.id.home_best_title);

        mNavigator.setVisibility(View.VISIBLE);

        ServiceNationType serviceNationType = DefaultDataManager.getInstance(getContext()).getServiceNationType(getContext());
        // Gender tabs exist only in these four nations. Elsewhere the tab row is hidden and only
        // the title click is wired.
        if (serviceNationType == ServiceNationType.JP || serviceNationType == ServiceNationType.SG || serviceNationType == ServiceNationType.ID || serviceNationType == ServiceNationType.US) {
            mSubTextView.setVisibility(View.VISIBLE);

            mAllTextView.setText(R.string.bestseller_all);
            mWomanTextView.setText(R.string.bestseller_women);
            mManTextView.setText(R.string.bestseller_men);

            mTitleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startBestSellerActivity();
                }
            });

            View.OnClickListener genderTextOnClick = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each tap loads the matching list and then colours the tapped tab, overriding
                    // the colours setBestSellerState chose. If that list is empty,
                    // setBestSellerState falls back to the all list while the tapped tab stays
                    // highlighted.
                    if (view == mAllTextView) {
                        setBestSellerState("A");
                        setSubTitleColor(mAllTextView, mWomanTextView, mManTextView);

                    } else if (view == mWomanTextView) {
                        setBestSellerState("F");
                        setSubTitleColor(mWomanTextView, mAllTextView, mManTextView);

                    } else if (view == mManTextView) {
                        setBestSellerState("M");
                        setSubTitleColor(mManTextView, mAllTextView, mWomanTextView);
                    }
                }
            };

            mAllTextView.setOnClickListener(genderTextOnClick);
            mWomanTextView.setOnClickListener(genderTextOnClick);
            mManTextView.setOnClickListener(genderTextOnClick);

        } else {
            mSubTextView.setVisibility(View.GONE);
            mTitleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startBestSellerActivity();
                }
            });
        }
    }

    /**
     * Only refresh_login_info is acted on, so the gender is taken again from the current login
     * state.
     */
    public void onEvent(QshoppingEventObj qshoppingEventObj) {
        if (qshoppingEventObj.getmEventMethodName().equals("refresh_login_info")) {
            setGenderTabChange();
        }
    }

    private void startBestSellerActivity() {
        Intent intent = new Intent(getContext(), BestSellerActivity.class);
        getContext().startActivity(intent);
    }

    private void setGenderTabChange() {
        ServiceNationType serviceNationType = DefaultDataManager.getInstance(getContext()).getServiceNationType(getContext());
        if (serviceNationType == ServiceNationType.JP || serviceNationType == ServiceNationType.SG || serviceNationType == ServiceNationType.ID || serviceNationType == ServiceNationType.US) {
            // Logged-in users get their last login gender, or F when none is stored; logged-out
            // users get F. In other nations the empty string makes setBestSellerState take the all
            // list.
            if (PreferenceLoginManager.getInstance(getContext()).isLogin()) {
                String gender = PreferenceLoginManager.getInstance(getContext()).getLastLoginGenderValue();
                if (TextUtils.isEmpty(gender)) {
                    setBestSellerState("F");
                } else {
                    setBestSellerState(gender);
                }
            } else {
                setBestSellerState("F");
            }

        } else {
            setBestSellerState("");
        }
    }

    @Override
    public void bindData(ShoppingHomeDataList.BestSeller bestSellerData) {
        // Rebinds when the data object differs by reference or isGenderChanged reports a change.
        // setGenderTabChange runs before firstBind is cleared, so the first real bind still sees
        // firstBind as true. Null data collapses the row to 0 by 0.
        if (!(mBestSellerData == bestSellerData && !isGenderChanged())) {
            mBestSellerData = bestSellerData;
            if (mBestSellerData == null) {
                itemView.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
            } else {
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                itemView.setLayoutParams(params);
                setGenderTabChange();
            }
            firstBind = false;
        } else {
            // Same data and no gender change: the row is collapsed only on the very first bind,
            // for example bindData(null) before any data.
            if (firstBind) {
                itemView.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
                firstBind = false;
            }
        }
    }

    /**
     * Does nothing until data is bound.
     */
    private void setBestSellerState(String selectedGender) {
        if (mBestSellerData != null) {
            bestSellerGoodsList.clear();

            // F or M is used only when that list is non-empty. Any other value, including A and
            // the empty string, or an empty gender list, falls to the all tab with the unknown
            // list.
            if (selectedGender.equals("F") && mBestSellerData.getFemaleList() != null && mBestSellerData.getFemaleList().size() > 0) {   // 여성 리스트
                setSubTitleColor(mWomanTextView, mAllTextView, mManTextView);
                bestSellerGoodsList.addAll(mBestSellerData.getFemaleList());

            } else if (selectedGender.equals("M") && mBestSellerData.getMaleList() != null && mBestSellerData.getMaleList().size() > 0) {  // 남성 리스트
                setSubTitleColor(mManTextView, mAllTextView, mWomanTextView);
                bestSellerGoodsList.addAll(mBestSellerData.getMaleList());

            } else {   // 전체 리스트
                setSubTitleColor(mAllTextView, mWomanTextView, mManTextView);

                if (mBestSellerData.getUnknownList() != null && mBestSellerData.getUnknownList().size() > 0) {
                    bestSellerGoodsList.addAll(mBestSellerData.getUnknownList());
                }
            }
            // Ceiling of size / 6: 13 items give 2 full pages plus 1, so 3; 12 items give 2; an
            // empty list gives 0.
            if (bestSellerGoodsList.size() % 6 == 0) {
                randomNumRange = bestSellerGoodsList.size() / 6;
            } else {
                randomNumRange = (bestSellerGoodsList.size() / 6) + 1;
            }

            // A new adapter is built when none exists or the pager is on page 0. On the first bind
            // the pager gets the page count through setFirstBindCurrentItem, otherwise
            // setRandomNumZero. From any other page, the existing adapter is notified and given
            // the gender, and the pager returns to page 0.
            if (bestSellerAdapter == null || mViewPager.getCurrentItem() == 0) {
                bestSellerAdapter = new HomeBestSellerPagerAdapter(getContext(), bestSellerGoodsList, 6, selectedGender);

                if (firstBind) {
                    mViewPager.setFirstBindCurrentItem(randomNumRange);
                } else {
                    mViewPager.setRandomNumZero();
                }
                mViewPager.setAdapter(bestSellerAdapter);
                mViewPager.setPageNavigation(mNavigator);

            } else {
                bestSellerAdapter.notifyDataSetChanged();
                bestSellerAdapter.setCurrentGender(selectedGender);
                mViewPager.setCurrentItem(0);
            }
            // The requested code is saved, not the list actually shown: F with an empty female
            // list still stores F.
            PreferenceManager.getInstance(getContext()).setSelectedGenderValue(selectedGender);
            itemView.invalidate();
        }
    }

    private void setSubTitleColor(TextView selectedText, TextView otherText1, TextView otherText2) {
        // The selected tab gets the highlight colour in bold; the other two are reset to black
        // normal text.
        selectedText.setTextColor(Color.parseColor("#f73d47"));
        selectedText.setTypeface(null, Typeface.BOLD);

        otherText1.setTextColor(Color.parseColor("#000000"));
        otherText1.setTypeface(null, Typeface.NORMAL);

        otherText2.setTextColor(Color.parseColor("#000000"));
        otherText2.setTypeface(null, Typeface.NORMAL);
    }

    /**
     * Forces a fresh start. Null data makes the next non-null bindData differ, a null adapter
     * makes setBestSellerState build a new one, and firstBind set to true brings back the
     * first-bind pager setup.
     */
    public void bestsellerDataRest(){
        mBestSellerData = null;
        firstBind = true;
        bestSellerAdapter = null;
    }
}
