/*
 * Builds one section of a shopping home screen, picked by an integer type: 2 for best sellers, 6
 * for the QChance zone, 8 for lucky price and 10 for loyalty. The constructor calls init, which
 * builds every section's views and then registers a ContentsManager listener for the
 * "MainIntegrationContents" JSON. Each listener callback parses that file and fills only the
 * section that matches the type. The host shows the view returned by getContentsView, and uses
 * refreshContentsIndex and actTimer to reset pager positions and to start or stop the lucky-price
 * countdown. Best-seller state (the data, the shared goods list and the adapter) is shared by the
 * first fill, the gender tab clicks and setBestSellerGender.
 */
package net.sytador.common.shopping.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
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
import net.sytador.common.jsonentity.shopping.ShoppingHomeDataList;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.adapter.HomeBestSellerPagerAdapter;
import net.sytador.common.shopping.adapter.HomeLoyaltyPagerAdapter;
import net.sytador.common.shopping.adapter.HomeQChancePagerAdapter;
import net.sytador.common.shopping.views.MainSessionView;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.RoundedDrawable;
import net.sytador.common.utils.TimerView;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.views.GalleryNavigator;
import net.sytador.common.views.InfiniteViewPager;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

public class HomeIntegrationContents implements HomeContents {

    private Context mContext;
    /**
     * Selects the section: 2, 6, 8 or 10. Any other value gets an empty placeholder View from
     * getContentsView, and loadContents fills nothing.
     */
    private int mHomeContentsType;

    private View mBestSellerView;
    private View subTextView;
    private TextView allText, wamenText, menText;
    private InfiniteViewPager bestSellerPager;
    private GalleryNavigator bestSellerPagerNavi;

    private MainSessionView mQchanceSession;
    private RelativeLayout mLoyaltyLayout;
    private MainSessionView mLoyaltySession;
    private View subLoyaltyView;
    private TextView qStampText, qPointText, charityText;

    private View mLuckyView;
    private ImageView luckyImage;
    private TextView luckyTitle;
    private TextView luckyPrice;
    private TimerView luckyTimer;
    /**
     * Rotation counter for lucky-price picks. It keeps its value across content loads, so each
     * callback can show a different item.
     */
    private int mLuckyPriceIndex;

    private HomeBestSellerPagerAdapter bestSellerAdapter;
    private ShoppingHomeDataList.BestSeller mBestSellerData;
    /**
     * Compared with each loaded version. Best sellers and QChance are rebuilt only when the
     * version changes, while lucky price and loyalty are refreshed on every callback.
     */
    private String contentsVersion = "";
    /**
     * The same list instance is handed to the adapter once and then cleared and refilled in place.
     * Assigning a new list here would detach it from the adapter, so later notifyDataSetChanged
     * calls would show stale goods.
     */
    private ArrayList<ShoppingHomeDataList.GoodsInfo> bestSellerGoodsList = new ArrayList<ShoppingHomeDataList.GoodsInfo>();

    public HomeIntegrationContents(Context con, int homeContentsType) {
        mContext = con;
        mHomeContentsType = homeContentsType;

        // Runs from the constructor, so all section views exist before the host calls
        // getContentsView, even if content arrives later.
        init();
    }

    @Override
    public void init() {
        // The QChance section is a plain MainSessionView. It is filled only by setQChanceZone and
        // gets no inflated layout.
        mQchanceSession = new MainSessionView(mContext);
        initBestSellerView();
        initLoyltyView();
        initLuckyView();
        // Must come after the init methods above, because the contents callback writes into the
        // views they create.
        loadContents();
    }
    private void initBestSellerView() {
        // Inflated without a parent. Layout params are applied when the host adds the returned
        // view.
        mBestSellerView = LayoutInflater.from(mContext).inflate(R.layout.shopping_view_home_best, null, false);
        bestSellerPager = (InfiniteViewPager) mBestSellerView.findViewById(R.id.home_best_gallery);
        bestSellerPagerNavi = (GalleryNavigator) mBestSellerView.findViewById(R.id.home_best_gallery_navi);
        subTextView = mBestSellerView.findViewById(R.id.home_best_sub);
        allText = (TextView) subTextView.findViewById(R.id.home_subtext1);
        wamenText = (TextView) subTextView.findViewById(R.id.home_subtext2);
        menText = (TextView) subTextView.findViewById(R.id.home_subtext3);
    }

    private void initLoyltyView() {
        // The null guard lets setLoyaltyZone call this again without rebuilding the views or
        // dropping their listeners.
        if (mLoyaltyLayout == null) {
            mLoyaltyLayout = new RelativeLayout(mContext);
            mLoyaltySession = new MainSessionView(mContext);
            subLoyaltyView = LayoutInflater.from(mContext).inflate(R.layout.shopping_view_home_subtext3, null, false);
            subLoyaltyView.setVisibility(View.VISIBLE);
            qStampText = (TextView) subLoyaltyView.findViewById(R.id.home_subtext1);
            qPointText = (TextView) subLoyaltyView.findViewById(R.id.home_subtext2);
            charityText = (TextView) subLoyaltyView.findViewById(R.id.home_subtext3);
            mLoyaltyLayout.addView(mLoyaltySession);
            mLoyaltyLayout.addView(subLoyaltyView);
            RelativeLayout.LayoutParams loyaltyLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Raw pixel value, not scaled by display density.
            loyaltyLp.topMargin = 38;
            loyaltyLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // Places the stamp/point/charity label row at the right edge, level with the top of
            // the session view.
            loyaltyLp.addRule(RelativeLayout.ALIGN_TOP, mLoyaltySession.getId());
            subLoyaltyView.setLayoutParams(loyaltyLp);
            // Hidden until setLoyaltyZone finds at least one non-empty loyalty list.
            mLoyaltyLayout.setVisibility(View.GONE);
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
            // The listener receives the local path of the downloaded file. That file is parsed
            // again into ShoppingHomeDataList on every callback.
            ContentsManager.getInstance().getContentsDirPath(this, "MainIntegrationContents", "Contents.json", new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean isNewContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                    String filePath = loadedData.getContentsPath();
                    ShoppingHomeDataList parsingDataList = AppUtils.getParsingContents(mContext, ShoppingHomeDataList.class, filePath, "MainIntegrationContents");

                    // Version gate: the first differing version, and any later change, rebuilds
                    // best sellers or QChance. Repeated callbacks with the same version skip both
                    // sections.
                    if (!contentsVersion.equals(loadedData.getContentsVersion())) {
                        contentsVersion = loadedData.getContentsVersion();
                        if (parsingDataList != null) {
                            if (mHomeContentsType == 2) {
                                setBestSellers(parsingDataList.getBestSeller());
                            }
                            if (mHomeContentsType == 6) {
                                setQChanceZone(parsingDataList.getqChanceInfoList());
                            }
                        }
                    }
                    // Not version-gated, so each callback re-picks a lucky item and re-applies
                    // loyalty data.
                    if (parsingDataList != null) {
                        if (mHomeContentsType == 8) {
                            setLuckyPrice(parsingDataList.getLuckyInfoList());
                        }
                        if (mHomeContentsType == 10) {
                            // Loyalty is shown only for these two package names. In any other
                            // package the loyalty layout keeps its initial GONE state.
                            if (mContext.getPackageName().equals("net.sytador.shopping.jp")
                                    || mContext.getPackageName().equals("net.sytador.shopping.sg")) {
                                setLoyaltyZone(parsingDataList.getLoyaltyInfo());
                            }
                        }
                    }
                }
            });
        } catch (Exception e2) {
            // A failure while registering is printed and swallowed. The sections keep whatever
            // state init gave them.
            e2.printStackTrace();
        }

    }

    private void setBestSellers(final ShoppingHomeDataList.BestSeller bestSeller) {
        // A null value hides only the pager. The navigator and the sub-text row keep their current
        // visibility.
        if (bestSeller == null)
            bestSellerPager.setVisibility(View.GONE);
        else {
            mBestSellerData = bestSeller;
            bestSellerPager.setVisibility(View.VISIBLE);
            bestSellerPagerNavi.setVisibility(View.VISIBLE);

            // Outside the two listed packages there are no gender tabs, and setBestSellerState
            // gets an empty gender, so the unknown-gender list is shown.
            if (!mContext.getPackageName().equals("net.sytador.shopping.jp") && !mContext.getPackageName().equals("net.sytador.shopping.sg")) {
                setBestSellerState(bestSellerPager, bestSellerPagerNavi, "", bestSeller);
                subTextView.setVisibility(View.GONE);
            } else {
                subTextView.setVisibility(View.VISIBLE);
                allText.setText(R.string.bestseller_all);
                wamenText.setText(R.string.bestseller_women);
                menText.setText(R.string.bestseller_men);

                // The first tab comes from the last login gender. "F" and "M" pick those lists,
                // and any other value falls back to the all list.
                String gender = PreferenceLoginManager.getInstance(mContext).getLastLoginGenderValue();
                setBestSellerState(bestSellerPager, bestSellerPagerNavi, gender, bestSeller);

                // The listener captures this bestSeller argument, so tab clicks reuse the data
                // passed in here rather than mBestSellerData.
                View.OnClickListener genderTextOnClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v == allText) {
                            setBestSellerState(bestSellerPager, bestSellerPagerNavi, "", bestSeller);
                            setSubTitleColor(allText, wamenText, menText);
                        } else if (v == wamenText) {
                            setBestSellerState(bestSellerPager, bestSellerPagerNavi, "F", bestSeller);
                            setSubTitleColor(wamenText, allText, menText);
                        } else if (v == menText) {
                            setBestSellerState(bestSellerPager, bestSellerPagerNavi, "M", bestSeller);
                            setSubTitleColor(menText, allText, wamenText);
                        }
                    }
                };

                allText.setOnClickListener(genderTextOnClick);
                wamenText.setOnClickListener(genderTextOnClick);
                menText.setOnClickListener(genderTextOnClick);
            }

            // Keeps the navigator dot in step with the pager. For example, a navigator size of 3
            // and position 7 give dot 7 % 3 = 1.
            bestSellerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                public void onPageScrollStateChanged(int state) { }

                public void onPageScrolled(int position, float positionOffset, int position2Pixels) { }

                public void onPageSelected(int position) {
                    bestSellerPager.setCurrentItem(position);
                    bestSellerPagerNavi.setPosition(position % bestSellerPagerNavi.getSize());
                    bestSellerPagerNavi.invalidate();
                }
            });
        }
    }

    /**
     * Re-applies the stored login gender to the current data. If no best-seller data has been set
     * yet, mBestSellerData is null and setBestSellerState does nothing.
     */
    public void setBestSellerGender() {
        String gender = PreferenceLoginManager.getInstance(mContext).getLastLoginGenderValue();
        setBestSellerState(bestSellerPager, bestSellerPagerNavi, gender, mBestSellerData);
    }

    /**
     * Refills the shared goods list for the gender, highlights the matching tab and resets the
     * pager and navigator. The gender must be non-null because equals is called on it. A null or
     * empty sublist leaves the goods list empty.
     */
    void setBestSellerState(InfiniteViewPager pager, GalleryNavigator navi, String gender, ShoppingHomeDataList.BestSeller bestSeller) {
        if (bestSeller != null) {
            bestSellerGoodsList.clear();
            if (gender.equals("F")) {
                setSubTitleColor(wamenText, allText, menText);
                if (bestSeller.getFemaleList() != null && bestSeller.getFemaleList().size() > 0)
                    bestSellerGoodsList.addAll(bestSeller.getFemaleList());
            } else if (gender.equals("M")) {
                setSubTitleColor(menText, allText, wamenText);
                if (bestSeller.getMaleList() != null && bestSeller.getMaleList().size() > 0)
                    bestSellerGoodsList.addAll(bestSeller.getMaleList());
            } else {
                setSubTitleColor(allText, wamenText, menText);
                if (bestSeller.getUnknownList() != null && bestSeller.getUnknownList().size() > 0)
                    bestSellerGoodsList.addAll(bestSeller.getUnknownList());
            }

            // The adapter is created once with the first gender. Later calls only notify it of the
            // refilled list and update its gender.
            if (bestSellerAdapter == null) {
                bestSellerAdapter = new HomeBestSellerPagerAdapter(mContext, bestSellerGoodsList, 3, gender);
                bestSellerPager.setAdapter(bestSellerAdapter);
            } else {
                bestSellerAdapter.notifyDataSetChanged();
                bestSellerAdapter.setCurrentGender(gender);
            }

            // Jumps to the item whose index equals the page count. For example, with 4 pages the
            // pager moves to item 4, and the page listener maps 4 % 4 to dot 0.
            pager.setCurrentItem(bestSellerAdapter.getPageCount(), true);
            navi.setSize(bestSellerAdapter.getPageCount());
            navi.invalidate();
            mBestSellerView.invalidate();
        }
    }

    protected void setQChanceZone(final ArrayList<ShoppingHomeDataList.GoodsInfo> qChanceList) {
        // A null or empty list hides the QChance section entirely.
        if (qChanceList == null || qChanceList.size() <= 0) {
            mQchanceSession.setVisibility(View.GONE);
        } else {
            // The anonymous adapter routes item taps to startWebViewActivity, so every QChance
            // link opens in ShoppingWebActivity.
            HomeQChancePagerAdapter qChanceAdapter = new HomeQChancePagerAdapter(mContext, qChanceList) {
                @Override
                public void startActivity(String url) { startWebViewActivity(url); }
            };
            mQchanceSession.initMainSessionView(R.string.home_qchance, null, qChanceAdapter, R.dimen.home_time_sale_total_size);
            // Overrides only the bottom padding, with 36 raw pixels.
            mQchanceSession.setPadding(mQchanceSession.getPaddingLeft(), mQchanceSession.getPaddingTop(), mQchanceSession.getPaddingRight(), 36);
        }
    }

    protected void setLoyaltyZone(ShoppingHomeDataList.LoyaltyInfo loyaltyInfo) {
        // Ensures the layout exists. After the first call the guard makes this a no-op.
        initLoyltyView();

        if (loyaltyInfo == null) {
            mLoyaltyLayout.setVisibility(View.GONE);
        } else {
            final ArrayList<ShoppingHomeDataList.LoyaltyData> loyaltyList = new ArrayList<ShoppingHomeDataList.LoyaltyData>();
            // Each non-empty list adds one randomly chosen item, in the order stamp, point,
            // donation. An empty list hides its tab label instead.
            if (loyaltyInfo.getqStampGdList() != null && loyaltyInfo.getqStampGdList().size() > 0) {
                loyaltyList.add(getLoyaltyOneItem(loyaltyInfo.getqStampGdList()));
                qStampText.setText(R.string.qstamp);
            } else { qStampText.setVisibility(View.GONE); }

            if (loyaltyInfo.getqPointGdList() != null && loyaltyInfo.getqPointGdList().size() > 0) {
                loyaltyList.add(getLoyaltyOneItem(loyaltyInfo.getqPointGdList()));
                qPointText.setText(R.string.qpoint);
            } else { qPointText.setVisibility(View.GONE); }

            if (loyaltyInfo.getDonationGdList() != null && loyaltyInfo.getDonationGdList().size() > 0) {
                loyaltyList.add(getLoyaltyOneItem(loyaltyInfo.getDonationGdList()));
                charityText.setText(R.string.charity);
            } else { charityText.setVisibility(View.GONE); }

            // With no items the whole loyalty layout is hidden.
            if (loyaltyList.size() > 0) {
                mLoyaltyLayout.setVisibility(View.VISIBLE);

                HomeLoyaltyPagerAdapter loyaltyAdapter = new HomeLoyaltyPagerAdapter(mContext, loyaltyList) {
                    @Override
                    public void startActivity(String url) { startWebViewActivity(url); }
                };
                mLoyaltySession.initMainSessionView(R.string.home_loyalty, null, loyaltyAdapter, R.dimen.home_time_sale_total_size);
                setSubTitleColor(qStampText, qPointText, charityText);

                View.OnClickListener subTitleClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v == qStampText) {
                            // Positions 3, 4 and 5 map through the page listener's position % 3 to
                            // 0, 1 and 2, which matches stamp, point and charity when all three
                            // lists are present. For example, 4 % 3 = 1 highlights the point
                            // label.
                            mLoyaltySession.getmPager().setCurrentItem(3, true);
                            setSubTitleColor(qStampText, qPointText, charityText);
                        } else if (v == qPointText) {
                            mLoyaltySession.getmPager().setCurrentItem(4, true);
                            setSubTitleColor(qPointText, qStampText, charityText);
                        } else if (v == charityText) {
                            mLoyaltySession.getmPager().setCurrentItem(5, true);
                            setSubTitleColor(charityText, qPointText, qStampText);
                        }
                    }
                };

                qStampText.setOnClickListener(subTitleClick);
                qPointText.setOnClickListener(subTitleClick);
                charityText.setOnClickListener(subTitleClick);

                mLoyaltySession.getmPager().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    public void onPageScrolled(int position, float positionOffset, int position2Pixels) { }

                    public void onPageScrollStateChanged(int state) { }

                    // The highlighted label follows position modulo 3. For example, page 5 gives 5
                    // % 3 = 2, which selects charity.
                    public void onPageSelected(int position) {
                        mLoyaltySession.getmPager().setCurrentItem(position);

                        if (position % 3 == 0) {
                            setSubTitleColor(qStampText, qPointText, charityText);
                        } else if (position % 3 == 1) {
                            setSubTitleColor(qPointText, qStampText, charityText);
                        } else if (position % 3 == 2) {
                            setSubTitleColor(charityText, qPointText, qStampText);
                        }
                    }
                });
                mLoyaltyLayout.invalidate();
            } else {
                mLoyaltyLayout.setVisibility(View.GONE);
            }
        }
    }
    /**
     * The first argument is highlighted in red and the other two are set to grey.
     */
    void setSubTitleColor(TextView selectedText, TextView otherText1, TextView otherText2) {
        selectedText.setTextColor(Color.parseColor("#ff3f47"));
        otherText1.setTextColor(Color.parseColor("#6e6e6e"));
        otherText2.setTextColor(Color.parseColor("#6e6e6e"));
    }

    /**
     * Picks a uniformly random element. Random.nextInt throws on a size of zero, so the caller
     * passes only non-empty lists.
     */
    private ShoppingHomeDataList.LoyaltyData getLoyaltyOneItem(final ArrayList<ShoppingHomeDataList.LoyaltyData> loyaltyList) {
        Random rnd = new Random();
        int index = rnd.nextInt(loyaltyList.size());
        return loyaltyList.get(index);
    }

    /**
     * Splits the items by status "LIVE" and prefers live ones, rotating through them with
     * mLuckyPriceIndex. The input must be non-empty so that at least one split list has items. For
     * example, with two live items the counter reaches 1 and picks live[1], then on the next call
     * reaches 2 and picks live[0].
     */
    private ShoppingHomeDataList.LuckyInfo getLuckyInfoOneItem(ArrayList<ShoppingHomeDataList.LuckyInfo> luckyInfoList) {
        ArrayList<ShoppingHomeDataList.LuckyInfo> liveList = new ArrayList<ShoppingHomeDataList.LuckyInfo>();
        ArrayList<ShoppingHomeDataList.LuckyInfo> waitingList = new ArrayList<ShoppingHomeDataList.LuckyInfo>();
        ShoppingHomeDataList.LuckyInfo luckyInfo;

        for (ShoppingHomeDataList.LuckyInfo item : luckyInfoList) {
            if (item.getStatus().equals("LIVE")) {
                liveList.add(item);
            } else {
                waitingList.add(item);
            }
        }
        // Incremented before indexing, so the very first pick uses index 1 modulo the list size.
        ++mLuckyPriceIndex;

        luckyInfo = liveList.size() > 0 ? liveList.get(mLuckyPriceIndex % liveList.size())
                                        : waitingList.get(mLuckyPriceIndex % waitingList.size());
        return luckyInfo;
    }

    private void setLuckyPrice(ArrayList<ShoppingHomeDataList.LuckyInfo> luckyInfoList) {
        if (luckyInfoList != null && luckyInfoList.size() > 0) {
            mLuckyView.setVisibility(View.VISIBLE);

            final ShoppingHomeDataList.LuckyInfo luckyInfo = getLuckyInfoOneItem(luckyInfoList);

            // Universal Image Loader fetches the bitmap asynchronously. On success it is shown
            // with rounded corners, and on failure or cancellation the image view is hidden.
            ImageLoader.getInstance().loadImage(luckyInfo.getGdImgUrl() ,new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) { }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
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
                    luckyImage.setVisibility(View.GONE);
                }
            });

            // The timer is restyled and counts down to getEndTime2 on every refresh. It runs only
            // once actTimer(true) starts it.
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
                    // Builds a plain http URL from the site host in the app info plus a fixed page
                    // path, then opens it in the in-app web activity.
                    String webServerUrl = "http://" + AppInitializer.sApplicationInfo.getSiteUrl();
                    String url = webServerUrl + "/gmkt.inc/mobile/auction/MameQLuckyPrice.aspx";

                    startWebViewActivity(url);
                }
            });
        } else {
            mLuckyView.setVisibility(View.GONE);
        }

        // Invalidated in both branches so that a visibility change or new text is redrawn.
        mLuckyView.invalidate();
    }

    @Override
    public View getContentsView() {
        View contentsView;
        // Returns the same view for the same type on every call. The default case creates a fresh
        // empty View each time.
        switch (mHomeContentsType) {
            case 2:
                contentsView = mBestSellerView;
                break;
            case 6:
                contentsView = mQchanceSession;
                break;
            case 8:
                contentsView = mLuckyView;
                break;
            case 10:
                contentsView = mLoyaltyLayout;
                break;
            default:
                contentsView = new View(mContext);
        }

        return contentsView;
    }

    /**
     * Every section's link taps end here, and the target URL is passed under the "url" extra.
     */
    public void startWebViewActivity(String url) {
        Intent webIntent = new Intent(mContext, ShoppingWebActivity.class);
        webIntent.putExtra("url", url);
        mContext.startActivity(webIntent);
    }

    @Override
    public void refreshContentsIndex() {
        // Type 2 repeats the reset from setBestSellerState. Types 6 and 10 refresh only while
        // their session is visible. Type 8 has no pager, so nothing is reset.
        switch (mHomeContentsType) {
            case 2:
                if (bestSellerPager != null && bestSellerAdapter != null) {
                    bestSellerPager.setCurrentItem(bestSellerAdapter.getPageCount(), true);
                    bestSellerPagerNavi.setSize(bestSellerAdapter.getPageCount());
                    bestSellerPagerNavi.invalidate();
                }
                break;
            case 6:
                if (mQchanceSession != null && mQchanceSession.getVisibility() == View.VISIBLE) {
                    mQchanceSession.refreshIndex();
                }
                break;
            case 10:
                if (mLoyaltySession != null && mLoyaltySession.getVisibility() == View.VISIBLE) {
                    mLoyaltySession.refreshIndex();
                }
                break;
            default:
        }
    }

    /**
     * Starts or stops the lucky-price countdown. The null check covers a layout with no timer
     * view.
     */
    public void actTimer(boolean isActive) {
        if (luckyTimer != null) {
            if (isActive) {
                luckyTimer.startTimer();
            } else {
                luckyTimer.stopTimer();
            }
        }
    }
}
