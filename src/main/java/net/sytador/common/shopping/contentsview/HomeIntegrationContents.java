/*
 * Builds and fills one section of the shopping home screen, picked by the integer type code passed
 * to the constructor: a best-seller pager, a QChance session, a mobile event banner, a lucky-price
 * card or a loyalty session. The constructor calls init, which inflates only that type's views and
 * then calls loadContents. The contents callback parses the shared home data into
 * ShoppingMainActivity.sHomeDataList and routes it to this type's setter. The host takes the built
 * view from getContentsView and drives paging and timers through refreshContentsIndex and
 * actTimer. Taps handled here open ShoppingWebActivity with the target in a "url" extra.
 */
package net.sytador.common.shopping.contentsview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Random;

import net.sytador.common.CommApplication;
import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.adapter.home.HomeBestSellerPagerAdapter;
import net.sytador.common.adapter.home.HomeLoyaltyPagerAdapter;
import net.sytador.common.adapter.home.HomeQChancePagerAdapter;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.jsonentity.ShoppingHomeDataList;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.RoundedDrawable;
import net.sytador.common.utils.TimerView;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.views.GalleryNavigator;
import net.sytador.common.views.HotKeywordView;
import net.sytador.common.views.LoopViewPager;
import net.sytador.common.views.MainSessionView;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;
import net.sytador.qlibrary.ui.AutoResizableImageView;
import net.sytador.common.shopping.fragment.HomeContents;

/**
 * One instance serves one section type, so the view fields that belong to the other types are left
 * unset and stay null.
 */
public class HomeIntegrationContents implements HomeContents {

    private Context mContext;
    /**
     * Home contents type
     */
    private int mHomeContentsType;
    /**
     * Version string of the last contents this instance parsed. A callback that carries the same
     * version skips re-parsing and only reruns the random pickers.
     */
    private String contentsVersion = "";

    private LoopViewPager bestSellerPager;
    private TextView allText, wamenText, menText;
    private HomeBestSellerPagerAdapter bestSellerAdapter;
    private GalleryNavigator bestSellerPagerNavi;
    private View mBestSellerView;
    private View subTextView;
    private ShoppingHomeDataList.BestSeller mBestSellerData;
    /**
     * Holds the goods for the selected gender tab. It is passed to the adapter constructor, and
     * later it is cleared and refilled in place before notifyDataSetChanged is called.
     */
    private ArrayList<SytadorSearchAPIResult> bestSellerGoodsList = new ArrayList<SytadorSearchAPIResult>();

    private MainSessionView mQchanceSession;

    private RelativeLayout mLoyaltyLayout;
    private MainSessionView mLoyaltySession;
    private View subLoyaltyView;
    private TextView qStampText, qPointText;

    private View mEventView;
    private AutoResizableImageView mEventImage;

    private TimerView luckyTimer;
    private HotKeywordView mHotKeywordView;
    private View mLuckyView;
    private ImageView luckyImage;
    private TextView luckyTitle, luckyPrice;
    /**
     * Rotation counter for the lucky-price pick. It is incremented before each use and never
     * reset, so successive loads step through the candidate list in turn.
     */
    private int mLuckyPriceIndex;

    /**
     * Static, so all instances share one listener and the last call to
     * setHomeContentsChangedListener wins. loadContents invokes it whenever a new version parses
     * to non-null data, so it has to be set before such a load.
     */
    private static HomeContentsChangedListener mContentsChangedListener;

    public HomeIntegrationContents(Context con, int homeContentsType) {
        this.mContext = con;
        this.mHomeContentsType = homeContentsType;
        // init builds this type's views before it starts loading, so the views already exist when
        // the load callback reaches the setters that use them.
        init();
    }

    public static void setHomeContentsChangedListener(HomeContentsChangedListener listener) {
        mContentsChangedListener = listener;
    }

    @Override
    public void init() {
        // Type codes: 1 is the best seller, 5 QChance, 7 the mobile event, 8 lucky price and 10
        // loyalty. Any other code builds nothing, and getContentsView then returns an empty View.
        switch (mHomeContentsType) {
            case 1:
                initBestSellerView();
                break;
            case 5:
                mQchanceSession = new MainSessionView(mContext);
                break;
            case 8:
                initLuckyView();
                break;
            case 10:
                initLoyltyView();
                break;
            case 7:
                initEventView();
                break;
            default:
                break;
        }

        // Loading runs for every code. For a code with no setter, the switches in setContentsData
        // and setContentsDataRandom simply fall through to default.
        loadContents();
    }

    private void initBestSellerView() {
        // The view is inflated with no parent, so the host must attach the view returned by
        // getContentsView.
        mBestSellerView = LayoutInflater.from(mContext).inflate(R.layout.shopping_view_home_best, null, false);
        bestSellerPager = (LoopViewPager) mBestSellerView.findViewById(R.id.home_best_gallery);
        bestSellerPagerNavi = (GalleryNavigator) mBestSellerView.findViewById(R.id.home_best_gallery_navi);
        subTextView = mBestSellerView.findViewById(R.id.home_best_sub);
        allText = (TextView) subTextView.findViewById(R.id.home_subtext1);
        wamenText = (TextView) subTextView.findViewById(R.id.home_subtext2);
        menText = (TextView) subTextView.findViewById(R.id.home_subtext3);
    }

    private void initLoyltyView() {
        // The null guard makes this call repeatable. setLoyaltyZone calls it again on every load,
        // and the guard keeps it from rebuilding the layout and losing the listeners already set.
        if (mLoyaltyLayout == null) {
            mLoyaltyLayout = new RelativeLayout(mContext);
            mLoyaltySession = new MainSessionView(mContext);

            subLoyaltyView = LayoutInflater.from(mContext).inflate(R.layout.shopping_view_home_subtext3, null, false);
            subLoyaltyView.setVisibility(View.VISIBLE);
            qStampText = (TextView) subLoyaltyView.findViewById(R.id.home_subtext1);
            qPointText = (TextView) subLoyaltyView.findViewById(R.id.home_subtext2);
            subLoyaltyView.findViewById(R.id.home_subtext3).setVisibility(View.GONE);

            // The session is added first and the sub-title row second. The row is then pinned to
            // the parent's right edge and to the session's top with a 24 px margin, so it sits
            // over the session's top right corner.
            mLoyaltyLayout.addView(mLoyaltySession);
            mLoyaltyLayout.addView(subLoyaltyView);
            RelativeLayout.LayoutParams loyaltyLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            loyaltyLp.topMargin = 24;
            loyaltyLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            loyaltyLp.addRule(RelativeLayout.ALIGN_TOP, mLoyaltySession.getId());
            subLoyaltyView.setLayoutParams(loyaltyLp);
            // The layout stays hidden until setLoyaltyZone finds at least one non-empty loyalty
            // list.
            mLoyaltyLayout.setVisibility(View.GONE);
        }
    }

    private void initEventView() {
        if (mEventView == null) {
            mEventView = LayoutInflater.from(mContext).inflate(R.layout.shopping_view_home_mobile_event, null, false);
            mEventImage = (AutoResizableImageView) mEventView.findViewById(R.id.event_image);
        }
    }

    private void initLuckyView() {
        mLuckyView = LayoutInflater.from(mContext).inflate(R.layout.shopping_item_home_lucky_price, null, false);
        luckyImage = (ImageView) mLuckyView.findViewById(R.id.home_lucky_price_image);
        luckyTitle = (TextView) mLuckyView.findViewById(R.id.home_lucky_title);
        luckyPrice = (TextView) mLuckyView.findViewById(R.id.home_lucky_price_text);
        luckyTimer = (TimerView) mLuckyView.findViewById(R.id.home_lucky_price_timer_text);
    }

    @Override
    public void loadContents() {
        try {
            // The listener may be called more than once per load, for example with cached contents
            // first and newer contents later. Each call carries a path and a version.
            ContentsManager.getInstance().getContentsDirPath(this, "MainIntegrationContents", "Contents.json", new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean isNewContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                    String filePath = loadedData.getContentsPath();
                    // The data is re-parsed only when the version changes. For example, a first
                    // callback with a new version parses and records that version, and a repeat
                    // callback with the same version goes straight to the random setters.
                    if (!contentsVersion.equals(loadedData.getContentsVersion())) {
                        ShoppingMainActivity.sHomeDataList = AppUtils.getParsingContents(mContext, ShoppingHomeDataList.class, filePath, "MainIntegrationContents");
                        contentsVersion = loadedData.getContentsVersion();
                        if (ShoppingMainActivity.sHomeDataList != null) {
                            // The listener is notified before this instance's own view is filled,
                            // and only when parsing returned data.
                            mContentsChangedListener.onDataChanged();
                            setContentsData(ShoppingMainActivity.sHomeDataList);
                        }
                    }
                    // Runs on every callback, including repeats of the same version, so the
                    // lucky-price and loyalty sections get a fresh pick each time.
                    if (ShoppingMainActivity.sHomeDataList != null) {
                        setContentsDataRandom(ShoppingMainActivity.sHomeDataList);
                    }
                }
            });
        } catch (Exception e) {
            // Exceptions thrown while registering the load are printed and swallowed. The section
            // then keeps whatever state it had.
            e.printStackTrace();
        }
    }

    /**
     * Sections that depend only on the contents version: best seller, mobile event and QChance.
     * They are filled once for each new version.
     */
    private void setContentsData(ShoppingHomeDataList parsingDataList) {
        switch (mHomeContentsType) {
            case 1:
                setBestSellers(parsingDataList.getBestSeller());
                break;
            case 7:
                setMobileEvent(parsingDataList.getEventList());
                break;
            case 5:
                setQChanceZone(parsingDataList.getqChanceInfoList());
                break;
            default:
                break;
        }
    }

    /**
     * Sections that choose an item at random or by rotation, lucky price and loyalty. Each
     * contents callback refreshes them.
     */
    private void setContentsDataRandom(ShoppingHomeDataList parsingDataList) {
        switch (mHomeContentsType) {
            case 8:
                setLuckyPrice(parsingDataList.getLuckyInfoList());
                break;
            case 10:
                setLoyaltyZone(parsingDataList.getLoyaltyInfo());
                break;
            default:
                break;
        }
    }

    private void setBestSellers(final ShoppingHomeDataList.BestSeller bestSeller) {
        if (bestSeller == null) {
            // A null best seller hides only the pager. The navigator and sub-title row keep
            // whatever visibility they had before.
            bestSellerPager.setVisibility(View.GONE);
        } else {
            mBestSellerData = bestSeller;
            bestSellerPager.setVisibility(View.VISIBLE);
            bestSellerPagerNavi.setVisibility(View.VISIBLE);

            // Only the three listed package names show the All / Women / Men tabs. Any other
            // package shows the unknown-gender list with no tabs.
            if (mContext.getPackageName().equals("net.sytador.shopping.jp") || mContext.getPackageName().equals("net.sytador.shopping.sg") || mContext.getPackageName().equals("net.sytador.shopping.id")) {
                subTextView.setVisibility(View.VISIBLE);
                allText.setText(R.string.bestseller_all);
                wamenText.setText(R.string.bestseller_women);
                menText.setText(R.string.bestseller_men);

                // The starting tab follows the gender stored at the last login. Any value other
                // than "F" or "M" falls back to the All list.
                String gender = PreferenceLoginManager.getInstance(mContext).getLastLoginGenderValue();

                setBestSellerState(gender, bestSeller);

                View.OnClickListener genderTextOnClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The colour is set again after setBestSellerState, so the tapped tab
                        // stays highlighted. For example, if the female list is empty,
                        // setBestSellerState shows the unknown list and highlights All, but this
                        // click re-highlights Women.
                        if (v == allText) {
                            setBestSellerState("", bestSeller);
                            setSubTitleColor(allText, wamenText, menText);
                        } else if (v == wamenText) {
                            setBestSellerState("F", bestSeller);
                            setSubTitleColor(wamenText, allText, menText);
                        } else if (v == menText) {
                            setBestSellerState("M", bestSeller);
                            setSubTitleColor(menText, allText, wamenText);
                        }
                    }
                };
                allText.setOnClickListener(genderTextOnClick);
                wamenText.setOnClickListener(genderTextOnClick);
                menText.setOnClickListener(genderTextOnClick);

            } else {
                setBestSellerState("", bestSeller);
                subTextView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Re-applies the stored login gender to the last best-seller data, for example after a login
     * change. If no data has arrived yet, mBestSellerData is null and setBestSellerState does
     * nothing.
     */
    public void setBestSellerGender() {
        String gender = PreferenceLoginManager.getInstance(mContext).getLastLoginGenderValue();
        setBestSellerState(gender, mBestSellerData);
    }

    /**
     * Picks the list for the gender: "F" or "M" use the female or male list only when that list is
     * non-empty, and every other case uses the unknown list. The matching tab is highlighted. If
     * the unknown list is empty too, the pager gets an empty list.
     */
    void setBestSellerState(String gender, ShoppingHomeDataList.BestSeller bestSeller) {
        if (bestSeller != null) {
            bestSellerGoodsList.clear();
            if (gender.equals("F") && bestSeller.getFemaleList() != null && bestSeller.getFemaleList().size() > 0) {
                setSubTitleColor(wamenText, allText, menText);
                bestSellerGoodsList.addAll(bestSeller.getFemaleList());
            } else if (gender.equals("M") && bestSeller.getMaleList() != null && bestSeller.getMaleList().size() > 0) {
                setSubTitleColor(menText, allText, wamenText);
                bestSellerGoodsList.addAll(bestSeller.getMaleList());
            } else {
                setSubTitleColor(allText, wamenText, menText);
                if (bestSeller.getUnknownList() != null && bestSeller.getUnknownList().size() > 0) {
                    bestSellerGoodsList.addAll(bestSeller.getUnknownList());
                }
            }
            // The adapter is reused only when one exists and the pager is not on page 0. It is
            // notified, told the gender and moved to page 0. If the pager is already on page 0, or
            // there is no adapter yet, a new adapter is built and attached.
            if (bestSellerAdapter != null && bestSellerPager.getCurrentItem() != 0) {
                bestSellerAdapter.notifyDataSetChanged();
                bestSellerAdapter.setCurrentGender(gender);
                bestSellerPager.setCurrentItem(0);
            } else {
                // The navigator is re-bound each time, so its dots match the new adapter.
                bestSellerAdapter = new HomeBestSellerPagerAdapter(mContext, bestSellerGoodsList, 3, gender);
                bestSellerPager.setAdapter(bestSellerAdapter);
                bestSellerPager.setPageNavigation(bestSellerPagerNavi);
            }
            mBestSellerView.invalidate();
        }
    }

    protected void setQChanceZone(final ArrayList<SytadorSearchAPIResult> qChanceList) {
        if (qChanceList != null && qChanceList.size() > 0) {
            // Page taps in the adapter are routed to startWebViewActivity through the overridden
            // startActivity.
            HomeQChancePagerAdapter qChanceAdapter = new HomeQChancePagerAdapter(mContext, qChanceList) {
                @Override
                public void startActivity(String url) {
                    startWebViewActivity(url);
                }
            };
            mQchanceSession.initMainSessionView(R.string.home_qchance, null, qChanceAdapter);
            // Only the bottom padding is changed, to 36 px. The other three sides keep their
            // current values.
            mQchanceSession.setPadding(mQchanceSession.getPaddingLeft(), mQchanceSession.getPaddingTop(), mQchanceSession.getPaddingRight(), 36);
        } else {
            // An empty or null list hides the whole session view.
            mQchanceSession.setVisibility(View.GONE);
        }
    }

    protected void setLoyaltyZone(ShoppingHomeDataList.LoyaltyInfo loyaltyInfo) {
        // The view is built on demand here because the loyalty setter runs on every callback. The
        // guard in initLoyltyView keeps it from rebuilding.
        initLoyltyView();
        if (loyaltyInfo == null) {
            mLoyaltyLayout.setVisibility(View.GONE);
        } else {
            // Holds at most two items: one random stamp item, then one random point item. The
            // order of the lists decides which page each one occupies.
            ArrayList<ShoppingHomeDataList.LoyaltyData> loyaltyList = new ArrayList<ShoppingHomeDataList.LoyaltyData>();

            if (loyaltyInfo.getqStampGdList() != null && loyaltyInfo.getqStampGdList().size() > 0) {
                loyaltyList.add(getLoyaltyOneItem(loyaltyInfo.getqStampGdList()));
                qStampText.setVisibility(View.VISIBLE);
                qStampText.setText(R.string.qstamp);
            } else {
                qStampText.setVisibility(View.GONE);
            }
            if (loyaltyInfo.getqPointGdList() != null && loyaltyInfo.getqPointGdList().size() > 0) {
                loyaltyList.add(getLoyaltyOneItem(loyaltyInfo.getqPointGdList()));
                qPointText.setVisibility(View.VISIBLE);
                qPointText.setText(R.string.qpoint);
            } else {
                qPointText.setVisibility(View.GONE);
            }

            // The session is shown only if at least one list was non-empty. Otherwise the whole
            // layout is hidden.
            if (loyaltyList.size() > 0) {
                mLoyaltyLayout.setVisibility(View.VISIBLE);

                HomeLoyaltyPagerAdapter loyaltyAdapter = new HomeLoyaltyPagerAdapter(mContext, loyaltyList) {
                    @Override
                    public void startActivity(String url) {
                        startWebViewActivity(url);
                    }
                };
                mLoyaltySession.initMainSessionView(R.string.home_loyalty, null, loyaltyAdapter);

                // Page 0 is shown first, so the stamp title starts highlighted.
                setSubTitleColor(qStampText, qPointText);
                View.OnClickListener subTitleClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v == qStampText) {
                            // A tap on a title jumps with animation to the fixed page for it:
                            // stamp goes to 0 and point goes to 1.
                            mLoyaltySession.getmPager().setCurrentItem(0, true);
                            setSubTitleColor(qStampText, qPointText);
                        } else if (v == qPointText) {
                            mLoyaltySession.getmPager().setCurrentItem(1, true);
                            setSubTitleColor(qPointText, qStampText);
                        }
                    }
                };
                qStampText.setOnClickListener(subTitleClick);
                qPointText.setOnClickListener(subTitleClick);
                mLoyaltySession.getmPager().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageSelected(int position) {
                        // The highlight follows page parity, so a looping pager with positions
                        // past 1 still matches. For example, position 3 is odd and highlights the
                        // point title.
                        if (position % 2 == 0) {
                            setSubTitleColor(qStampText, qPointText);
                        } else if (position % 2 == 1) {
                            setSubTitleColor(qPointText, qStampText);
                        }
                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });
                mLoyaltyLayout.invalidate();
            } else {
                mLoyaltyLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The selected title gets one colour and the other titles share a second colour. The
     * three-argument overload below applies the same rule to the best-seller tabs.
     */
    void setSubTitleColor(TextView selectedText, TextView otherText1) {
        selectedText.setTextColor(Color.parseColor("#ff3f47"));
        otherText1.setTextColor(Color.parseColor("#6e6e6e"));
    }

    void setSubTitleColor(TextView selectedText, TextView otherText1, TextView otherText2) {
        selectedText.setTextColor(Color.parseColor("#ff3f47"));
        otherText1.setTextColor(Color.parseColor("#6e6e6e"));
        otherText2.setTextColor(Color.parseColor("#6e6e6e"));
    }

    /**
     * Returns a uniformly random element. The list must be non-empty, which the callers check. For
     * example, with size 3, nextInt returns 0, 1 or 2.
     */
    private ShoppingHomeDataList.LoyaltyData getLoyaltyOneItem(ArrayList<ShoppingHomeDataList.LoyaltyData> loyaltyList) {
        Random rnd = new Random();
        int index = rnd.nextInt(loyaltyList.size());

        return loyaltyList.get(index);
    }

    /**
     * Splits the entries into those whose status is "LIVE" and all others, then rotates through
     * LIVE entries if there are any, otherwise through the rest. This list is non-empty whenever
     * the input is.
     */
    private ShoppingHomeDataList.LuckyInfo getLuckyInfoOneItem(ArrayList<ShoppingHomeDataList.LuckyInfo> luckyInfoList) {
        ArrayList<ShoppingHomeDataList.LuckyInfo> liveList = new ArrayList<ShoppingHomeDataList.LuckyInfo>();
        ArrayList<ShoppingHomeDataList.LuckyInfo> waitingList = new ArrayList<ShoppingHomeDataList.LuckyInfo>();

        for (ShoppingHomeDataList.LuckyInfo luckyInfo : luckyInfoList) {
            if (luckyInfo.getStatus().equals("LIVE")) {
                liveList.add(luckyInfo);
            } else {
                waitingList.add(luckyInfo);
            }
        }

        // The counter is incremented before use. For example, starting at 0 with 3 LIVE entries,
        // the first pick is index 1, then 2, then 0.
        mLuckyPriceIndex++;
        return liveList.size() > 0 ? liveList.get(mLuckyPriceIndex % liveList.size()) : waitingList.get(mLuckyPriceIndex % waitingList.size());
    }

    private void setMobileEvent(ArrayList<ShoppingHomeDataList.MobileEvent> eventList) {
        if (eventList != null && eventList.size() > 0) {
            mEventView.setVisibility(View.VISIBLE);
            // Only the first event in the list is shown.
            final ShoppingHomeDataList.MobileEvent event = eventList.get(0);
            // The image and its tap listener are set only when a banner URL exists. Otherwise the
            // view is shown with whatever image it already had.
            if (event.getImageBanner() != null) {
                ImageLoader imageLoader = CommApplication.getUniversalImageLoader();
                imageLoader.displayImage(event.getImageBanner(), mEventImage, CommApplication.getUniversalDisplayImageOptions());
                mEventImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupActivity(event.getConnectUrl());
                    }
                });
            }

        } else {
            mEventView.setVisibility(View.GONE);
        }
    }

    private void setLuckyPrice(ArrayList<ShoppingHomeDataList.LuckyInfo> luckyInfoList) {
        if (luckyInfoList != null && luckyInfoList.size() > 0) {
            mLuckyView.setVisibility(View.VISIBLE);
            final ShoppingHomeDataList.LuckyInfo luckyInfo = getLuckyInfoOneItem(luckyInfoList);

            // The image loads asynchronously with a listener rather than straight into the view,
            // so the bitmap can be wrapped in a RoundedDrawable on success.
            CommApplication.getUniversalImageLoader().loadImage(luckyInfo.getGdImgUrl(), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // A failed load hides the image. A cancelled load leaves it visible, keeping
                    // any earlier drawable.
                    luckyImage.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    luckyImage.setVisibility(View.VISIBLE);
                    RoundedDrawable roundImage = new RoundedDrawable(loadedImage);
                    luckyImage.setImageDrawable(roundImage);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    luckyImage.setVisibility(View.VISIBLE);
                }
            });

            // The timer is styled before its end time is set. Counting starts only when
            // actTimer(true) is called.
            luckyTimer.setRemainingTimeDay(true);
            luckyTimer.setTextColor(Color.parseColor("#ff565d"));
            luckyTimer.setTextSize(17);
            luckyTimer.setCenterHorizontal(true);
            luckyTimer.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
            luckyTimer.setEndTime(luckyInfo.getEndTime2());

            luckyTitle.setText(luckyInfo.getTitle());
            luckyPrice.setText(luckyInfo.getPriceZone());

            mLuckyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The target URL is built at tap time from the current site URL, with a fixed
                    // page path appended.
                    String webServerUrl = "http://" + AppInitializer.sApplicationInfo.getSiteUrl();
                    String url = webServerUrl + "/gmkt.inc/mobile/auction/MameQLuckyPrice.aspx";
                    startWebViewActivity(url);
                }
            });
        } else {
            mLuckyView.setVisibility(View.GONE);
        }
        // Invalidated in both branches, so the shown or hidden state is redrawn.
        mLuckyView.invalidate();
    }

    @Override
    public View getContentsView() {
        // Returns the view built by init for this type. Types 1, 5, 7, 8 and 10 return the same
        // instance on every call.
        View view;
        switch (mHomeContentsType) {
            case 1:
                view = mBestSellerView;
                break;
            case 7:
                view = mEventView;
                break;
            case 5:
                view = mQchanceSession;
                break;
            case 8:
                view = mLuckyView;
                break;
            case 10:
                view = mLoyaltyLayout;
                break;
            default:
                // For unknown codes, a new blank View is created on each call.
                view = new View(mContext);
                break;
        }

        return view;
    }

    /**
     * Used by the QChance, loyalty and lucky-price taps. It starts the web activity from mContext
     * with the target in the "url" extra.
     */
    public void startWebViewActivity(String url) {
        Intent webIntent = new Intent(mContext, ShoppingWebActivity.class);
        webIntent.putExtra("url", url);
        mContext.startActivity(webIntent);
    }

    @Override
    public void refreshContentsIndex() {
        // Resets paging state when the section is shown again. Sections whose views or adapters
        // are absent are skipped by the null checks.
        switch (mHomeContentsType) {
            case 1:
                if (bestSellerPager != null && bestSellerAdapter != null) {
                    bestSellerPager.setCurrentItem(0, true);
                    // The navigator is resized to the adapter's current page count, because the
                    // goods list may have changed since it was last drawn.
                    bestSellerPagerNavi.setSize(bestSellerAdapter.getPageCount());
                    bestSellerPagerNavi.invalidate();
                }
                break;
            case 10:
                // The loyalty and QChance sessions are refreshed only while visible, so hidden,
                // empty sections are left alone.
                if (mLoyaltySession != null && mLoyaltySession.getVisibility() == View.VISIBLE) {
                    mLoyaltySession.refreshIndex();
                }
                break;
            case 5:
                if (mQchanceSession != null && mQchanceSession.getVisibility() == View.VISIBLE) {
                    mQchanceSession.refreshIndex();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Starts or stops the animated parts: the lucky-price countdown and the hot-keyword view. Each
     * is null-checked, so sections without them ignore the call.
     */
    public void actTimer(boolean isActive) {
        if (luckyTimer != null) {
            if (isActive) {
                luckyTimer.startTimer();
            } else {
                luckyTimer.stopTimer();
            }
        }

        if (mHotKeywordView != null) {
            if (isActive) {
                mHotKeywordView.playKeyword();
            } else {
                mHotKeywordView.stopKeyword();
            }
        }
    }

    /**
     * popup event activity
     *
     * @param openUrl
     */
    private void popupActivity(String openUrl) {
        // Builds the same intent as startWebViewActivity. It is used for the mobile event banner
        // tap.
        Intent webIntent = new Intent(mContext, ShoppingWebActivity.class);
        webIntent.putExtra("url", openUrl);
        mContext.startActivity(webIntent);
    }

    /**
     * Implemented by the host to react when a new contents version has been parsed into
     * ShoppingMainActivity.sHomeDataList.
     */
    public interface HomeContentsChangedListener {
        void onDataChanged();
    }
}
