/*
 * Builds a header bar for web pages by inflating one layout and switching among four sub-layouts:
 * the default header, a pay header, a seller-shop header, and a keyword-search header with a
 * horizontal row of category tabs. Callers pick a mode through activatePayLayout,
 * activateSellerShopLayout or initQStyleKeywordSearch. They can also call initTitle, which picks
 * the mode by matching the page URL against item, popup and minishop patterns. Construction starts
 * an asynchronous load of menu data. Every icon of every menu item is fetched, scaled and cached
 * in mIconData by URL, and the tabs are built on the main thread only after all of those loads
 * finish. Several click handlers cast the context to Activity, so the view has to be inflated with
 * an Activity context.
 */
package net.sytador.common.views;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.activitys.IntroBannerActivity;
import net.sytador.common.crop.ImageSearchActivity;
import net.sytador.common.jsonentity.MobileAppContents;
import net.sytador.common.jsonentity.QspecialTitleData;
import net.sytador.common.jsonentity.QstyleHeaderMenuList;
import net.sytador.common.shopping.activities.SearchActivity;
import net.sytador.common.shopping.main.DealPageUtil;
import net.sytador.common.shopping.main.QstyleSearchHeaderMenuClickListener;
import net.sytador.common.shopping.main.section.search.SectionSearchActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.KeyAndBitmap;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.utils.QstyleHeaderMenuDataHelper;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.permission.PermissionConstants;
import net.sytador.common.utils.permission.PermissionUtils;
import net.sytador.qlibrary.speechtotext.SpeechConstant;
import net.sytador.qlibrary.speechtotext.SpeechPopup;
import net.sytador.qlibrary.speechtotext.SpeechToTextDialog;
import net.sytador.qlibrary.utils.PreferenceUtils;
import net.sytador.qlibrary.utils.UriChecker;
import net.sytador.qlibrary.utils.UriHelper;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/* 공통 웹뷰 헤더 모음 뷰 */
public class CommWebHeaderView extends RelativeLayout {

    private View mTitleButtonLayout;
    private View mLeftButtonLayout;
    private RelativeLayout mRightLayout;
    private RelativeLayout mRightSearchLayout;
    private TextView mTitleTextView;
    private Button mTitleMiniShopButton;
    private ImageButton mSideBtn, mHomeButton, mBackButton, mCloseButton;
    private ImageButton mJoinFellowButton;
    private ImageButton mLiveTalkButton;
    /**
     * Default right-search handler. It opens SearchActivity for a result with request code 99, the
     * same code the other search launches in this class use; the cast fails if the context is not
     * an Activity.
     */
    private View.OnClickListener mRightSearchClickListener = view -> {
        Intent intent = new Intent(getContext(), SearchActivity.class);
        ((Activity) getContext()).startActivityForResult(intent, 99);
    };
    private Button mRightButton, mRightListTypeButton, mRightMiniShopButton, mRightCartSelectButton,
            mRightCategoryButton, mRightQsquareToSellButton;
    private ImageView mBadgeImageView;
    private RelativeLayout mHeaderLayout;
    private RelativeLayout mPayLayout;
    private TextView mPayTitle;
    private RelativeLayout mSellerShopLayout;
    private ImageButton mSellerShopSideButton, mSellerHomeButton;
    private TextView mSellerShopTitleButton;

    private ConstraintLayout mQStyleKeywordSearchLayout;
    private Button mKeywordHomeButton;
    private EditText mKeywordEditText;
    private ImageButton mImageSearchButton;
    private ImageButton mVoiceSearchButton;
    private SpeechPopup.SpeechPopupListener mSpeechPopupListener;

    private ImageView mUnderLine;
    private ImageView mTalkLeftLine;
    private ImageView mTalkRightLine;
    private ImageView mSearchRightLine;
    private LinearLayout mSellerShopLeftLayout;
    private LinearLayout mMenuLayout;
    private HorizontalScrollView mTabScrollView;

    private ProgressBar mHeaderProgress;
    private Button mRightSearchButton;  //검색 버튼;
    private String mKeyword;

    /**
     * Target icon height in pixels: 40dp converted with the application context. Every downloaded
     * menu icon is scaled to this height in createBitmapObservable.
     */
    int mFixedMenuHeight = AppUtils.dipToPx(CommApplication.sAppContext, 40);
    /**
     * Toggled only by mOnCartClickListener, which also swaps the cart button background between
     * the on and off drawables.
     */
    private boolean mIsCartSelected = false;
    /**
     * Set by initFellowSetting: true only when fellowYn equals "Y" ignoring case. A null or empty
     * value leaves it unchanged.
     */
    private boolean mIsFellow = false;

    /**
     * Created once in init with the "search" key. It supplies both the loaded menu list and the
     * default list used as a fallback.
     */
    private QstyleHeaderMenuDataHelper mMenuDataHelper;
    /**
     * Tab views in display order. It stays null until createMenuViews runs, so
     * activateMenuByGroupCode does nothing before the icons have loaded.
     */
    private ArrayList<HeaderMenuView> mMenuViewList;
    /**
     * The menu list last committed in onNext. initCategoryMenu compares against it by reference,
     * so passing the same list object again skips the rebuild.
     */
    private QstyleHeaderMenuList mMenuData;
    /**
     * Scaled icon bitmaps keyed by icon URL, shared by every menu load. Nothing in this class
     * removes entries, so a later load reuses bitmaps that are already cached.
     */
    private HashMap<String, Bitmap> mIconData = new HashMap<>();

    private QstyleSearchHeaderMenuClickListener mHeaderCategoryClickListener;
    /**
     * Value of the "k" parameter from the current search URL. It prefills the keyword field and is
     * appended to each tab's action URL when the tab is clicked.
     */
    private String mSearchKeyword;

    public CommWebHeaderView(Context context) {
        super(context);
        init();
    }

    public CommWebHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * The layout must be inflated into this view first, because every findViewById below looks up
     * children of that inflated layout.
     */
    private void init() {
        LayoutInflater.from(getContext())
                .inflate(R.layout.shopping_view_top_navigation, this, true);

        // Resets the stored speech-popup flag to false whenever a header is built.
        PreferenceUtils.getInstance(getContext()).setSpeechPopup(false);

        mTitleButtonLayout = findViewById(R.id.title_button_layout);
        mLeftButtonLayout = findViewById(R.id.left_button_layout);
        mRightLayout = findViewById(R.id.right_layout);
        mRightSearchLayout = findViewById(R.id.right_search_button_layout);
        mTitleTextView = findViewById(R.id.title_textview);
        mTitleMiniShopButton = findViewById(R.id.title_button);
        mSideBtn = findViewById(com.m18.mobile.android.R.id.home_left_menu_button);
        mHomeButton = findViewById(com.m18.mobile.android.R.id.btn_home);
        mBackButton = findViewById(R.id.btn_back);
        mRightButton = findViewById(R.id.right_button);
        mRightListTypeButton = findViewById(R.id.right_list_change_button);
        mRightMiniShopButton = findViewById(R.id.right_seetoday_button);
        mRightCartSelectButton = findViewById(R.id.right_cart_select_button);
        mHeaderProgress = findViewById(R.id.header_progress);

        mRightCategoryButton = findViewById(R.id.category_button);
        mLiveTalkButton = findViewById(R.id.title_talk_button);
        mJoinFellowButton = findViewById(R.id.title_joinfellow_button);
        mTalkLeftLine = findViewById(R.id.title_button_line_left);
        mTalkRightLine = findViewById(R.id.title_button_line_right);

        mRightSearchButton = findViewById(R.id.right_search_button);
        mSearchRightLine = findViewById(R.id.search_button_line_right);
        mRightQsquareToSellButton = findViewById(R.id.qsquare_tosell_button);

        mCloseButton = findViewById(R.id.close_x_btn);
        // The close button finishes the hosting Activity, so it only works when the context is an
        // Activity.
        mCloseButton.setOnClickListener(view -> ((Activity) getContext()).finish());

        mBadgeImageView = findViewById(R.id.badge_view);
        mHeaderLayout = findViewById(R.id.default_header_layout);
        mPayLayout = findViewById(R.id.pay_layout);
        mPayTitle = findViewById(R.id.title_text_p);
        mSellerShopLayout = findViewById(R.id.seller_shop_layout);
        mSellerShopTitleButton = findViewById(R.id.seller_shop_title_button);
        mSellerShopSideButton = findViewById(R.id.seller_shop_home_left_menu_button);
        mSellerHomeButton = findViewById(R.id.seller_btn_home);
        mSellerShopLeftLayout = findViewById(R.id.seller_shop_left_layout);

        mQStyleKeywordSearchLayout = findViewById(R.id.qstyle_keyword_search_layout);
        mKeywordHomeButton = findViewById(R.id.search_logo_button);
        mKeywordEditText = findViewById(com.m18.mobile.android.R.id.search_input_edit);

        mImageSearchButton = findViewById(R.id.image_search_btn);
        mVoiceSearchButton = findViewById(R.id.search_voice_button);

        mMenuLayout = findViewById(R.id.menu_layout);
        mTabScrollView = findViewById(R.id.horizontal_scroll_view);

        // INVISIBLE keeps the right button's space in the layout while hiding it; later callers
        // switch it to GONE or VISIBLE.
        mRightButton.setVisibility(INVISIBLE);

        // Returns to IntroBannerActivity and clears the activities above it. setFlags replaces
        // rather than adds flags, so when the app is not running the CLEAR_TOP and SINGLE_TOP
        // flags are dropped and the activity starts in a fresh, cleared task.
        mHomeButton.setOnClickListener(view -> {
            Intent intent = new Intent(getContext(), IntroBannerActivity.class);
            intent.setFlags((Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
            if (AppInitializer.getInstance(getContext()).isAppRunning(getContext()) == false) {
                intent.setFlags((Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            }
            getContext().startActivity(intent);
        });

        // The seller-shop home button uses the simpler handler, which has no app-running check.
        mSellerHomeButton.setOnClickListener(getHomeButtonClickEvent());

        mUnderLine = findViewById(R.id.header_under_line);
        // The under line stays at its layout default unless AppUtils.isQStylePackage is true.
        if (AppUtils.isQStylePackage(CommApplication.sAppContext))
            mUnderLine.setVisibility(VISIBLE);

        mMenuLayout = findViewById(R.id.menu_layout);

        // Starts in default-header mode, with the pay, seller-shop and keyword-search layouts
        // hidden.
        activatePayLayout(false);

        // The helper is always null at construction, so each instance creates it and starts
        // exactly one menu load here.
        if (mMenuDataHelper == null) {
            mMenuDataHelper = new QstyleHeaderMenuDataHelper(getContext(), "search");
            loadMenuContents();
        }
    }

    /**
     * Identifies the header buttons that the public setters can address. getButton maps each
     * constant to a view; R_SEARCH maps to none, so setters given R_SEARCH do nothing.
     */
    public enum ButtonWidgetType {
        R_BUTTON,
        R_LIST,
        R_SHOP,
        R_CART,
        R_CATEGORY,
        R_SELL,
        R_SEARCH,
        C_SHOP
    }

    /**
     * Returns null for any type without a mapped view; every caller checks for null before using
     * the result.
     */
    private Button getButton(ButtonWidgetType type) {
        if (type == ButtonWidgetType.R_BUTTON) {
            return mRightButton;
        } else if (type == ButtonWidgetType.R_LIST) {
            return mRightListTypeButton;
        } else if (type == ButtonWidgetType.R_SHOP) {
            return mRightMiniShopButton;
        } else if (type == ButtonWidgetType.R_CART) {
            return mRightCartSelectButton;
        } else if (type == ButtonWidgetType.R_CATEGORY) {
            return mRightCategoryButton;
        } else if (type == ButtonWidgetType.R_SELL) {
            return mRightQsquareToSellButton;
        } else if (type == ButtonWidgetType.C_SHOP) {
            return mTitleMiniShopButton;
        }
        return null;
    }

    /**
     * Counterpart of disableButtons. The side, home, close and keyword-search controls are not
     * touched by either method.
     */
    public void enableButtons() {
        mTitleMiniShopButton.setClickable(true);
        mRightButton.setClickable(true);
        mRightListTypeButton.setClickable(true);
        mRightMiniShopButton.setClickable(true);
        mRightCartSelectButton.setClickable(true);
        mRightCategoryButton.setClickable(true);
        mLiveTalkButton.setClickable(true);
        mJoinFellowButton.setClickable(true);
        mRightSearchButton.setClickable(true);
        mRightQsquareToSellButton.setClickable(true);
        mBackButton.setClickable(true);
    }

    /**
     * Only clickability changes; visibility stays as it is. initSettings calls this while a page
     * loads, and a caller must later call enableButtons to restore taps.
     */
    public void disableButtons() {
        mTitleMiniShopButton.setClickable(false);
        mRightButton.setClickable(false);
        mRightListTypeButton.setClickable(false);
        mRightMiniShopButton.setClickable(false);
        mRightCartSelectButton.setClickable(false);
        mRightCategoryButton.setClickable(false);
        mLiveTalkButton.setClickable(false);
        mJoinFellowButton.setClickable(false);
        mRightSearchButton.setClickable(false);
        mRightQsquareToSellButton.setClickable(false);
        mBackButton.setClickable(false);
    }

    /**
     * Undoes the hiding done by initPopupHeader. It does not hide the close button again.
     */
    public void visibleButtons() {
        mLeftButtonLayout.setVisibility(VISIBLE);
        mTitleMiniShopButton.setVisibility(VISIBLE);
        mTitleButtonLayout.setVisibility(VISIBLE);
        mRightLayout.setVisibility(VISIBLE);
        mRightSearchLayout.setVisibility(VISIBLE);
        mTitleTextView.setVisibility(VISIBLE);
    }

    public void setBadgeShownState(boolean state) {
        if (state) {
            mBadgeImageView.setVisibility(VISIBLE);
        } else {
            mBadgeImageView.setVisibility(GONE);
        }
    }

    /**
     * A null or empty fellowYn hides both the fellow button and its left separator, and attaches
     * no listener. Otherwise the listener is attached and the image is chosen: "y" or "Y" shows
     * the following image, and any other value such as "N" shows the join image.
     */
    public void initFellowSetting(String fellowYn, OnClickListener listener) {
        mJoinFellowButton.setVisibility(VISIBLE);
        mTalkLeftLine.setVisibility(INVISIBLE);

        if (!TextUtils.isEmpty(fellowYn)) {
            mJoinFellowButton.setOnClickListener(listener);
            if (fellowYn.equalsIgnoreCase("Y")) {
                mJoinFellowButton.setImageResource(R.drawable.qstyle_following);
                mIsFellow = true;
            } else {
                mJoinFellowButton.setImageResource(R.drawable.qstyle_join);
                mIsFellow = false;
            }
        } else {
            mJoinFellowButton.setVisibility(GONE);
            mTalkLeftLine.setVisibility(GONE);
        }
    }

    /**
     * Hides all six right-side text buttons and the separator next to the search button. The
     * search button itself keeps its current visibility.
     */
    public void initRightButtonWidgets() {
        mRightButton.setVisibility(GONE);
        mRightListTypeButton.setVisibility(GONE);
        mRightMiniShopButton.setVisibility(GONE);
        mRightCartSelectButton.setVisibility(GONE);
        mRightCategoryButton.setVisibility(GONE);
        mRightQsquareToSellButton.setVisibility(GONE);
        mSearchRightLine.setVisibility(GONE);
    }

    /**
     * Caps the title button at three quarters of its parent's current width; for example, a parent
     * of 400px gives a max width of 300px. The parent width is read at call time, so it reflects
     * the last layout pass.
     */
    public void setTitleMiniShopButtonSize() {
        int parentWidth = ((RelativeLayout) mTitleMiniShopButton.getParent()).getWidth();
        int realWidth = parentWidth * 3;
        int widthForText = realWidth / 4;
        mTitleMiniShopButton.setMaxWidth(widthForText);
    }

    /**
     * Hides every side area and shows only the close button and a centered title. The same text
     * goes into the pay title so the two layouts show matching text.
     */
    public void initPopupHeader(String popupTitle) {
        mLeftButtonLayout.setVisibility(GONE);
        mTitleMiniShopButton.setVisibility(GONE);
        mTitleButtonLayout.setVisibility(GONE);
        mRightLayout.setVisibility(GONE);
        mRightSearchLayout.setVisibility(GONE);
        mCloseButton.setVisibility(VISIBLE);
        mTitleTextView.setVisibility(VISIBLE);
        mTitleTextView.setText(popupTitle);
        mPayTitle.setText(popupTitle);
    }

    /**
     * The search button opens SectionSearchActivity with startPage as the subtitle. The home
     * button is rebound to the handler without the app-running check.
     */
    public void initDealsHeader(String startPage, String pageType) {
        mTitleTextView.setVisibility(VISIBLE);
        mTitleTextView.setText(startPage);
        mRightSearchButton.setVisibility(VISIBLE);

        mHomeButton.setVisibility(VISIBLE);
        mHomeButton.setOnClickListener(getHomeButtonClickEvent());
        mRightSearchButton.setOnClickListener(getSectionSearchClickEvent(startPage, pageType));
    }

    /**
     * Uses section search when pageType has text; otherwise falls back to the general search
     * listener.
     */
    public void setRightSearchButtonClickEvent(final String subTitle, final String pageType) {
        if (!TextUtils.isEmpty(pageType)) {
            mRightSearchButton.setOnClickListener(getSectionSearchClickEvent(subTitle, pageType));
        } else {
            mRightSearchButton.setOnClickListener(mRightSearchClickListener);
        }
    }

    public void setRightSearchButtonListener() {
        mRightSearchButton.setOnClickListener(mRightSearchClickListener);
    }

    /**
     * Builds a new listener on each call. Unlike the listener set in init, it always uses
     * CLEAR_TOP and SINGLE_TOP, whether or not the app is running.
     */
    private View.OnClickListener getHomeButtonClickEvent() {
        return new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), IntroBannerActivity.class);
                intent.setFlags((Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                getContext().startActivity(intent);
            }
        };
    }

    /**
     * Passes the extras "startPage" and "pageType" and launches for a result with request code 99.
     */
    private View.OnClickListener getSectionSearchClickEvent(final String subTitle, final String pageType) {
        return view -> {
            Intent intent = new Intent(getContext(), SectionSearchActivity.class);
            intent.putExtra("startPage", subTitle);
            intent.putExtra("pageType", pageType);
            ((Activity) getContext()).startActivityForResult(intent, 99);
        };
    }

    /**
     * true shows only the pay layout; false shows only the default header. In both cases the
     * seller-shop and keyword-search layouts are hidden, and for the QStyle package the
     * speech-popup flag is reset.
     */
    public void activatePayLayout(boolean on) {
        if (on) {
            mPayLayout.setVisibility(VISIBLE);
            mSellerShopLayout.setVisibility(GONE);
            mHeaderLayout.setVisibility(GONE);
            mQStyleKeywordSearchLayout.setVisibility(GONE);
        } else {
            mPayLayout.setVisibility(GONE);
            mSellerShopLayout.setVisibility(GONE);
            mQStyleKeywordSearchLayout.setVisibility(GONE);
            mHeaderLayout.setVisibility(VISIBLE);
        }

        if (AppUtils.isQStylePackage(getContext()))
            PreferenceUtils.getInstance(getContext()).setSpeechPopup(false);
    }

    /**
     * measure(0, 0) uses UNSPECIFIED specs, so the measured width is the left button group's
     * natural width. The title is padded by that width plus 10 on the left and by that width on
     * the right to keep it clear of the buttons; for example, 120px gives 130 left and 120 right.
     */
    public void activateSellerShopLayout() {
        mSellerShopLeftLayout.measure(0, 0);
        mSellerShopTitleButton.setPadding(mSellerShopLeftLayout.getMeasuredWidth() + 10, 0, mSellerShopLeftLayout.getMeasuredWidth(), 0);

        mSellerShopLayout.setVisibility(VISIBLE);
        mPayLayout.setVisibility(GONE);
        mHeaderLayout.setVisibility(GONE);
        mQStyleKeywordSearchLayout.setVisibility(GONE);

        if (AppUtils.isQStylePackage(getContext()))
            PreferenceUtils.getInstance(getContext()).setSpeechPopup(false);
    }

    /**
     * A null list is ignored and leaves the current tabs in place. An empty list falls back to the
     * helper's default data, and a load error hides the tab row.
     */
    private void loadMenuContents() {
        mMenuDataHelper.getContents(new QstyleHeaderMenuDataHelper.ContentsLoadListener() {
            @Override
            public void onLoaded(QstyleHeaderMenuList menuList) {
                if (menuList != null) {
                    if (menuList.size() == 0) {
                        initCategoryMenu(mMenuDataHelper.getDefaultData());
                    } else {
                        initCategoryMenu(menuList);
                    }
                }
            }

            @Override
            public void onError() {
                mTabScrollView.setVisibility(GONE);
            }
        });
    }

    /**
     * Removes existing tabs, sorts the given list in place by getPriorityInt, and builds two icon
     * loads per item. It commits the list in onNext and creates the views in onCompleted. If any
     * icon load fails, it retries with the default data, and an empty list hides the tab row.
     */
    private void initCategoryMenu(QstyleHeaderMenuList menuData) {
        if (mMenuData != menuData) {
            mMenuLayout.removeAllViews();

            Collections.sort(menuData, (contents1, contents2) -> {
                if (contents1.getPriorityInt() <= contents2.getPriorityInt())
                    return -1;
                return 0;
            });
            // The size is checked after sorting; an empty list has no icons to load, so the tab
            // row is hidden instead.
            if (menuData.size() > 0) {
                List<Observable<KeyAndBitmap>> list = new ArrayList<>();
                for (MobileAppContents menu : menuData) {
                    list.add(createBitmapObservable(menu.getIconImage()));
                    list.add(createBitmapObservable(menu.getIconImage2()));
                }

                // zip waits until every icon source has emitted once. Each bitmap is then added to
                // the shared cache only if its URL is not there yet, so an earlier entry for the
                // same URL is kept.
                Observable.zip(list, argsObject -> {
                    for (Object object : argsObject) {
                        if (object instanceof KeyAndBitmap) {
                            KeyAndBitmap bitmap = (KeyAndBitmap) object;
                            if (!mIconData.containsKey(bitmap.getKey())) {
                                mIconData.put(bitmap.getKey(), bitmap.getBitmap());
                            }
                        }
                    }
                    return mIconData;
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<HashMap<String, Bitmap>>() {
                            @Override
                            public void onCompleted() {
                                // createMenuViews reads mMenuData, which was set in onNext, so it
                                // depends on onNext running before onCompleted.
                                createMenuViews();
                                unsubscribe();
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                throwable.printStackTrace();
                                unsubscribe();
                                // Any icon failure discards this list and restarts the build with
                                // the helper's default menu.
                                initCategoryMenu(mMenuDataHelper.getDefaultData());
                            }

                            @Override
                            public void onNext(HashMap<String, Bitmap> bitmapHashMap) {
                                // The new list is committed only after every icon is available.
                                // This also makes later calls with the same object skip the
                                // rebuild.
                                mMenuData = menuData;
                            }
                        });
            } else {
                mTabScrollView.setVisibility(GONE);
            }
        }
    }

    /**
     * A cached URL emits its bitmap at once. Otherwise the image loader fetches it and scales it
     * by fixed height / image height. For example, with mFixedMenuHeight at 120px and a 60px-high
     * image, the ratio 2.0 is passed to AppUtils.getScaledBitmap.
     */
    private Observable<KeyAndBitmap> createBitmapObservable(String url) {
        return Observable.create(subscriber -> {
            if (mIconData.containsKey(url)) {
                subscriber.onNext(new KeyAndBitmap(url, mIconData.get(url)));
                subscriber.onCompleted();
                subscriber.unsubscribe();
            } else {
                Qoo10ImageLoader.getInstance().loadImage(url, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // A failed download becomes an error, which ends the whole zip and
                        // triggers the fallback in initCategoryMenu.
                        subscriber.onError(new Exception("ImageLoadFail"));
                        subscriber.unsubscribe();
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        float widthRatio = (float) mFixedMenuHeight / loadedImage.getHeight();
                        Bitmap scaledBitmap = AppUtils.getScaledBitmap(loadedImage, widthRatio);
                        // The key is the URI reported by the loader; getMenuButton later looks
                        // bitmaps up by the item's icon URLs.
                        KeyAndBitmap data = new KeyAndBitmap(imageUri, scaledBitmap);
                        subscriber.onNext(data);
                        subscriber.onCompleted();
                        subscriber.unsubscribe();
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        // A cancelled load completes without emitting a value.
                        subscriber.onCompleted();
                        subscriber.unsubscribe();
                    }
                });
            }
        });
    }

    /**
     * Appends to mMenuLayout, which initCategoryMenu cleared beforehand, and replaces
     * mMenuViewList with a fresh list in the same order.
     */
    private void createMenuViews() {
        if (mMenuData != null) {
            mMenuViewList = new ArrayList<>();
            for (MobileAppContents menu : mMenuData) {
                HeaderMenuView menuButton = getMenuButton(menu);
                mMenuLayout.addView(menuButton);
                mMenuViewList.add(menuButton);
            }
        }
    }

    /**
     * Margins depend on position: the first tab gets 17dp on the left, the last tab gets 17dp on
     * the right, and every other tab gets 4dp on the right. Group "0" starts active. A click
     * activates the tab and, when a listener is set, sends the item's action URL with k set to the
     * current keyword, along with the group code.
     */
    private HeaderMenuView getMenuButton(final MobileAppContents menuContent) {
        final HeaderMenuView menuButton = new HeaderMenuView(getContext());
        menuButton.setScaleType(ImageView.ScaleType.FIT_XY);
        menuButton.setGroupCode(menuContent.getCategoryGroup());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        if (mMenuData.indexOf(menuContent) == 0)
            lp.leftMargin = AppUtils.dipToPx(getContext(), 17);

        if (mMenuData.indexOf(menuContent) == mMenuData.size() - 1) {
            lp.rightMargin = AppUtils.dipToPx(getContext(), 17);
        } else {
            lp.rightMargin = AppUtils.dipToPx(getContext(), 4);
        }
        menuButton.setLayoutParams(lp);
        if ("0".equalsIgnoreCase(menuContent.getCategoryGroup())) {
            menuButton.activate();
        }

        // Both icons come from the cache by URL; a URL missing from the cache yields null.
        menuButton.setImageBitmap(mIconData.get(menuContent.getIconImage()), mIconData.get(menuContent.getIconImage2()));

        menuButton.setOnClickListener(view -> {
            activateMenuByGroupCode(menuButton.getGroupCode());
            if (mHeaderCategoryClickListener != null) {
                UriHelper helper = new UriHelper(menuContent.getAction());
                helper.addParameter("k", mSearchKeyword, true);
                mHeaderCategoryClickListener.onClickMenu(helper.getUri().toString(), menuContent.getCategoryGroup());
            }
        });

        return menuButton;
    }

    /**
     * groupCode must be non-null, because it is the receiver of equalsIgnoreCase. A match at index
     * 0 or 1, or no match at all, scrolls to the start. For a match at index 3, the scroll moves
     * to that tab's x position.
     */
    public void activateMenuByGroupCode(String groupCode) {
        if (mMenuViewList != null) {
            int activeViewPos = 0;
            for (HeaderMenuView menu : mMenuViewList) {
                if (groupCode.equalsIgnoreCase(menu.getGroupCode())) {
                    menu.activate();
                    activeViewPos = mMenuViewList.indexOf(menu);
                } else {
                    menu.unActivate();
                }
            }
            if (activeViewPos < 2) {
                mTabScrollView.smoothScrollTo(0, 0);
            } else {
                mTabScrollView.smoothScrollTo((int) mMenuViewList.get(activeViewPos).getX(), 0);
            }
        }

    }

    public void setCategoryMenuClickListener(QstyleSearchHeaderMenuClickListener listener) {
        mHeaderCategoryClickListener = listener;
    }

    /**
     * The null check only guards against a missing view in the inflated layout.
     */
    public void setOnBackButtonListener(OnClickListener listener) {
        if (mBackButton != null) {
            mBackButton.setOnClickListener(listener);
        }
    }

    /**
     * Writes the same text to the default, pay and seller-shop titles, so whichever layout is
     * showing matches. The mini-shop title button is not changed.
     */
    public void setTitleText(String text) {
        mTitleTextView.setText(text);
        mPayTitle.setText(text);
        mSellerShopTitleButton.setText(text);
    }

    /**
     * Clears all four title holders, including the mini-shop button, which setTitleText does not
     * touch.
     */
    public void setResetTitleText() {
        mTitleTextView.setText("");
        mPayTitle.setText("");
        mSellerShopTitleButton.setText("");
        mTitleMiniShopButton.setText("");
    }

    public void setOnTitleTextClickListener(OnClickListener onClickListener) {
        mTitleTextView.setOnClickListener(onClickListener);
    }

    public void setTitleText(String text, float size, int gravity) {
        setTitleText(text);
        mTitleTextView.setTextSize(size);
        mTitleTextView.setGravity(gravity);
    }

    public void setTitleTextViewVisibility(int visible) {
        mTitleTextView.setVisibility(visible);
    }

    public void setTitleViewAttribute(float size, int gravity) {
        mTitleTextView.setTextSize(size);
        mTitleTextView.setGravity(gravity);
    }

    public void setTitleTextViewAlign(int gravity) {
        mTitleTextView.setGravity(gravity);
    }

    /**
     * Falls back to the mini-shop button text when the title text view is empty.
     */
    public String getTitleString() {
        String title = mTitleTextView.getText().toString();
        if (TextUtils.isEmpty(title)) {
            title = mTitleMiniShopButton.getText().toString();
        }
        return title;
    }

    /**
     * True if the title view, the seller-shop title or the mini-shop button has text. The pay
     * title is not checked.
     */
    public boolean isInitTitle() {
        boolean isInit = ((!TextUtils.isEmpty(mTitleTextView.getText().toString())) || (!TextUtils.isEmpty(mSellerShopTitleButton.getText().toString())) || (!TextUtils.isEmpty(mTitleMiniShopButton.getText().toString())));
        return isInit;
    }

    public void setSellerShopTitleText(String title) {
        mSellerShopTitleButton.setText(title);
    }

    /**
     * Picks the header by URL pattern. On an item page, titles are reset and the title goes on the
     * mini-shop button, except in CN or HK or when the title is empty; then a fixed string
     * resource is used. A popup page gets the popup header. A minishop page gets the seller-shop
     * layout. Any other page gets a plain title.
     */
    public void initTitle(String title, String url) {
        visibleButtons();

        float textSize;

        UriChecker checker = new UriChecker(url);
        if (checker.hasTargetPatternPath(AppInitializer.sApplicationInfo.getItemPagePattern())) {
            setResetTitleText();    //현재 들어온 url에 따라 타이틀 모두 초기화

            if (!ServiceNationType.containsTargetNation(ServiceNationType.CN, ServiceNationType.HK) && !TextUtils.isEmpty(title)) {
                setTitleTextViewVisibility(GONE);
                mTitleMiniShopButton.setVisibility(VISIBLE);
                mTitleMiniShopButton.setText(title);
            } else {
                title = getResources().getString(R.string.no_title_item_detail_view);
                mTitleMiniShopButton.setVisibility(GONE);
                setTitleText(title);
            }
            mRightButton.setVisibility(GONE);
            mRightListTypeButton.setVisibility(GONE);
            mRightCartSelectButton.setVisibility(GONE);
            mRightSearchButton.setVisibility(VISIBLE);

            setTitleMiniShopButtonSize();
            // The item-page branch returns here, so it keeps the existing search click handler and
            // skips the text-size step below.
            return;
        } else if (checker.hasTargetPatternPath(AppInitializer.sApplicationInfo.getPopupPagePattern())) {
            initPopupHeader(title);
        } else {
            if (checker.hasTargetPatternPath(AppInitializer.sApplicationInfo.getMinishopPagePattern())) {
                activateSellerShopLayout();
                setResetTitleText();    //현재 들어온 url에 따라 타이틀 모두 초기화
                if (!ServiceNationType.containsTargetNation(ServiceNationType.CN, ServiceNationType.HK) && !TextUtils.isEmpty(title)) {
                    setTitleTextViewVisibility(GONE);
                    setSellerShopTitleText(title);
                    mTitleMiniShopButton.setVisibility(VISIBLE);
                    mTitleMiniShopButton.setText(title);
                } else {
                    title = getResources().getString(R.string.no_title_item_detail_view);
                    mTitleMiniShopButton.setVisibility(GONE);
                    setTitleText(title);
                }
            } else {
                mTitleMiniShopButton.setVisibility(GONE);
                mRightMiniShopButton.setVisibility(GONE);
                setTitleText(title);
            }

            mRightSearchButton.setVisibility(VISIBLE);
            mRightQsquareToSellButton.setVisibility(GONE);
            mSearchRightLine.setVisibility(GONE);

            mRightButton.setVisibility(GONE);
        }

        // DealPageUtil derives the page type from the URL. An empty type gives the general search
        // listener.
        setRightSearchButtonClickEvent(title, DealPageUtil.getDealPageType(checker));

        // The length is measured after any replacement by the resource string. For example, a
        // 23-character title gets size 14, and a 22-character title gets size 18.
        if (!TextUtils.isEmpty(title) && title.length() > 22) {
            textSize = 14;
        } else {
            textSize = 18;
        }

        setTitleViewAttribute(textSize, Gravity.CENTER);
    }

    /**
     * Sellers show the title on the mini-shop button, and everyone else on the title view. Both
     * views open landingUrl when tapped, whichever one is visible.
     */
    public void initQspecailTitle(QspecialTitleData data) {
        final boolean isSeller = data.isSeller();
        final String title = data.getTitle();
        final String landingUrl = data.getLandingUrl();

        if (isSeller) {
            mTitleMiniShopButton.setVisibility(VISIBLE);
            mTitleMiniShopButton.setText(title);
            mTitleTextView.setVisibility(GONE);
        } else {
            mTitleMiniShopButton.setVisibility(GONE);
            setTitleText(title);
            mTitleTextView.setVisibility(VISIBLE);
        }

        mTitleMiniShopButton.setOnClickListener(view -> AppUtils.startActivityWithUrl(getContext(), landingUrl));
        mTitleTextView.setOnClickListener(view -> AppUtils.startActivityWithUrl(getContext(), landingUrl));
    }

    /**
     * Hides the right-side controls and the badge, then shows the app name as the title.
     */
    public void initShouldOverrideSettings() {
        mSearchRightLine.setVisibility(GONE);
        mTitleMiniShopButton.setVisibility(GONE);
        mRightCategoryButton.setVisibility(GONE);
        mRightButton.setVisibility(GONE);
        mRightCartSelectButton.setVisibility(GONE);
        mRightListTypeButton.setVisibility(GONE);
        mBadgeImageView.setVisibility(GONE);
        mTitleTextView.setVisibility(VISIBLE);
        //타이틀 수정
        setResetTitleText();
        setTitleText(getResources().getString(R.string.app_name));
    }

    /**
     * Shows the header and its progress bar, and disables the buttons while loading; enableButtons
     * has to be called afterwards.
     */
    public void initSettings() {
        setVisibility(VISIBLE);
        mHeaderProgress.setVisibility(VISIBLE);
        mJoinFellowButton.setVisibility(GONE);
        mTalkLeftLine.setVisibility(INVISIBLE);
        mTalkRightLine.setVisibility(INVISIBLE);
        mBadgeImageView.setVisibility(GONE);
        disableButtons();
        mHomeButton.setVisibility(VISIBLE);
    }

    /**
     * The sell button and its separator are shown or hidden together.
     */
    public void initQsquareMngSettings(boolean show) {
        if (show) {
            setButtonVisibility(ButtonWidgetType.R_SELL, VISIBLE);
            mSearchRightLine.setVisibility(VISIBLE);
        } else {
            setButtonVisibility(ButtonWidgetType.R_SELL, GONE);
            mSearchRightLine.setVisibility(GONE);
        }
    }

    /**
     * Reads k (default "") and g (default "0") from the URL and switches to the keyword-search
     * layout. The keyword field is not meant for typing: gaining focus clears focus and opens
     * SearchActivity with the current keyword.
     */
    public void initQStyleKeywordSearch(UriHelper helper, boolean isMainPage) {
        if (isMainPage) {
            mTabScrollView.setVisibility(VISIBLE);
        } else {
            mTabScrollView.setVisibility(GONE);
        }

        mSearchKeyword = helper.getParamterValue("k", "");
        // The default "0" matches the group code that getMenuButton activates first.
        activateMenuByGroupCode(helper.getParameterWithDefaultValue("g", "0"));

        mPayLayout.setVisibility(GONE);
        mSellerShopLayout.setVisibility(GONE);
        mHeaderLayout.setVisibility(GONE);
        mQStyleKeywordSearchLayout.setVisibility(VISIBLE);
        mUnderLine.setVisibility(GONE);

        mKeywordEditText.setText(mSearchKeyword);
        mKeywordEditText.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                // Clearing focus lets the next tap on the field produce a new focus event and open
                // search again.
                mKeywordEditText.clearFocus();
                startSearchActivity(mSearchKeyword);
            }
        });

        // Same behavior as the home button in init, including the fresh-task flags when the app is
        // not running.
        mKeywordHomeButton.setOnClickListener(view -> {
            Intent intent = new Intent(getContext(), IntroBannerActivity.class);
            intent.setFlags((Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
            if (AppInitializer.getInstance(getContext()).isAppRunning(getContext()) == false) {
                intent.setFlags((Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            }
            getContext().startActivity(intent);
        });

        mImageSearchButton.setOnClickListener(view -> startImageSearch());

        mVoiceSearchButton.setOnClickListener(v -> {
            // QStyle 패키지는 음성 검색 팝업 리스너에 맡기고, 그 외에는 바로 음성 검색 진행
            if (AppUtils.isQStylePackage(getContext())) {
                if (mSpeechPopupListener != null) {
                    mSpeechPopupListener.showPopup();
                }
            } else {
                showVoiceSearch();
            }
        });
    }

    /**
     * Adds the keyword and imagePV extras and launches for a result with request code 99, so the
     * context has to be an Activity.
     */
    public void startSearchActivity(String keyword) {
        Intent intent = new Intent(getContext(), SearchActivity.class);
        intent.putExtra("keyword", keyword);
        intent.putExtra("imagePV", "2343");
        ((Activity) getContext()).startActivityForResult(intent, 99);
    }

    public void setHomeButtonVisibility(int visibility) {
        mHomeButton.setVisibility(visibility);
    }

    /**
     * Measures the text with a Paint at size 14, scales the width by 1.5, and compares it with the
     * button width minus 10. For example, bounds of 80 give 120; against a 100px button the limit
     * is 90, so every space becomes a line break.
     */
    public void setButtonTextWithMultiLineCheck(String text) {
        Paint paint = new Paint();
        Rect bounds = new Rect();
        paint.setTypeface(mRightButton.getTypeface());
        paint.setTextSize(14);
        paint.getTextBounds(text, 0, text.length(), bounds);
        int textWidth = (int) (bounds.width() * 1.5);
        if (mRightButton.getWidth() - 10 < textWidth) {
            text = text.replace(" ", "\n");
        }
        mRightButton.setTextSize(14);
        mRightButton.setText(text);
    }

    /**
     * A null type, or a type with no mapped view, is ignored.
     */
    public void setButtonVisibility(ButtonWidgetType buttonType, int visibility) {
        if (buttonType != null) {
            View view = getButton(buttonType);
            if (view != null)
                view.setVisibility(visibility);
        }
    }

    /**
     * Toggles the cart state and background without calling the listener the caller attached.
     */
    public void onClickCartButton() {
        mOnCartClickListener.onClick(getButton(ButtonWidgetType.R_CART));
    }

    /**
     * Null arguments leave the current listener in place. For the cart button the internal toggle
     * runs first, then the caller's listener.
     */
    public void setOnButtonClickListener(ButtonWidgetType buttonType, final OnClickListener onClickListener) {
        if (buttonType != null && onClickListener != null) {
            View view = getButton(buttonType);
            if (view != null) {
                if (buttonType == ButtonWidgetType.R_CART) { // 장바구니 버튼
                    view.setOnClickListener(view1 -> {
                        mOnCartClickListener.onClick(view1);
                        onClickListener.onClick(view1);
                    });
                } else {
                    view.setOnClickListener(onClickListener);
                }
            }
        }
    }

    /**
     * Used by the cart toggle to switch between the cart_all_on and cart_all_off drawables.
     */
    public void setButtonBackgroundResource(ButtonWidgetType buttonType, int resourceId) {
        if (buttonType != null) {
            View view = getButton(buttonType);
            if (view != null)
                view.setBackgroundResource(resourceId);
        }
    }

    public void setOnSideMenuClickListener(OnClickListener listener) {
    }

    public void setmSellerShopSideButton(OnClickListener listener) {
    }

    /**
     * Gives callers the header progress bar, which initSettings makes visible, so they can hide
     * it.
     */
    public ProgressBar getProgressView() {
        return mHeaderProgress;
    }

    public void setSlideMenuVisible(int visibility) {
        mSideBtn.setVisibility(GONE);
    }

    /**
     * Only the left padding is set; the other sides are reset to zero.
     */
    public void setSearchLayoutPadding(int paddingInt) {
        mRightSearchLayout.setPadding(paddingInt, 0, 0, 0);
    }

    public ImageButton getSideMenuBtn() {
        return mSideBtn;
    }

    public Boolean isFellow() {
        return mIsFellow;
    }

    /**
     * Flips mIsCartSelected and swaps the cart button background on each call.
     */
    private OnClickListener mOnCartClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mIsCartSelected) {
                CommWebHeaderView.this.setButtonBackgroundResource(CommWebHeaderView.ButtonWidgetType.R_CART, R.drawable.cart_all_off);
                mIsCartSelected = false;
            } else {
                CommWebHeaderView.this.setButtonBackgroundResource(CommWebHeaderView.ButtonWidgetType.R_CART, R.drawable.cart_all_on);
                mIsCartSelected = true;
            }
        }
    };

    /**
     * Launched with plain startActivity, so no result comes back to the host.
     */
    private void startImageSearch() {
        Intent intent = new Intent(getContext(), ImageSearchActivity.class);
        intent.putExtra("imagePV", "2366");
        getContext().startActivity(intent);
    }

    /**
     * With RECORD_AUDIO granted, shows a speech dialog in the stored language. On success it saves
     * the trimmed text as the search keyword and opens the search URL with k set to the text.
     * Without the permission it only requests it; this method does not open the dialog after the
     * request.
     */
    public void showVoiceSearch() {
        if (PermissionUtils.permissionCheck(getContext(), Manifest.permission.RECORD_AUDIO)) {
            SpeechToTextDialog dialog = new SpeechToTextDialog(getContext(), DefaultDataManager.getInstance(getContext()).getLanguageType());
            dialog.setSpeechEventListener((state, text) -> {
                // The null check comes first so a null state is never compared.
                if (state != null && state == SpeechConstant.STATE.SUCCESS) {
                    // 키워드 저장
                    PreferenceManager.getInstance(CommApplication.sAppContext).setSearchKeyword(text.trim());
                    UriHelper helper = new UriHelper(AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Qstyle/QstyleSearch.aspx");
                    helper.addParameter("k", text, true);
                    AppUtils.startActivityWithUrl(getContext(), helper.getUri().toString());
                }
            });
            dialog.show();
        } else {
            PermissionUtils.requestPermission(getContext(), PermissionConstants.REQUEST_AUDIO_CODE, Manifest.permission.RECORD_AUDIO);
        }
    }

    public void setSpeechBtnVisibility(int visibility) {
        mVoiceSearchButton.setVisibility(visibility);
    }

    /**
     * This listener handles the voice button only when AppUtils.isQStylePackage is true; otherwise
     * showVoiceSearch runs directly.
     */
    public void setSpeechListener(SpeechPopup.SpeechPopupListener listener) {
        mSpeechPopupListener = listener;
    }

    public void setKeyword(String keyword) {
        mKeyword = keyword;
    }
}
