/*
 * Provides a bottom navigation bar that inflates its own layout and sends each button tap either
 * to an activity it starts or to the host's ButtonClickListener, with the action deferred 200 ms
 * while a popup or the today side view is flagged open. Cart and Qbox badges are read from
 * PreferenceManager on construction, on refresh(), after a server count sync and when matching
 * EventBus events arrive. The constructor registers the view on the default EventBus, so the host
 * must call onDestroyView to unregister it and to cancel pending work. The Qoobo and page-log
 * popups are created on first use and then reused, and the first recently viewed item is read on a
 * background task before its image is loaded.
 */
package net.sytador.common.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.TodayGoodsData;
import net.sytador.common.newweb.CommWebViewHolder;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.activities.CartActivity;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.shopping.categorymap.CategoryActivity;
import net.sytador.common.shopping.qbox.QboxActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.EventBusUtils.QshoppingEventObj;
import net.sytador.common.utils.ImageUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PageLogPreference;
import net.sytador.common.utils.managers.TodayViewDataManager;
import net.sytador.common.utils.network.api.GetMyItemCount3;
import de.greenrobot.event.EventBus;

/**
 * <p>
 * Activity 의 layout 에 추가해 사용하는 하단 네비게이션 바
 */

public class BottomNavigationView extends ConstraintLayout implements View.OnClickListener {
    /**
     * 메인 페이지 타입
     **/
    public static final int MAIN_PAGE = 1;
    /**
     * 버튼 리스너
     **/
    private ButtonClickListener mListener;
    /**
     * 팝업 닫기 리스너
     **/
    private PopupCloseListener mPopupCloseListener;
    /**
     * Passed to QooboPopup only when that popup is created, so it must be set before the first
     * popup is built.
     */
    private LoungeListener loungeListener;
    /**
     * Told to close its speech popup when the wish icon is selected and to show it again when the
     * icon returns to normal.
     */
    private SpeechViewListener mSpeechViewListener;


    /**
     * Container layouts whose visibility setPageType switches for the main page.
     */
    private ConstraintLayout mBackLayout;
    private ConstraintLayout mCtgLayout;
    private ConstraintLayout mStoryLayout;
    private ConstraintLayout mQBoxLayout;
    /**
     * Shown only while the stored message count is above zero.
     */
    private ImageView mQboxBadge;

    private ImageButton btnBack;
    private ImageButton btnCategory;
    /**
     * Bound to the page-log button id, but a tap on it opens the story page and notifies the host
     * through startLive10Story.
     */
    private ImageButton btnLounge;
    private ImageButton btnCart;
    private ImageButton btnQbox;
    private ImageButton btnWish;

    /**
     * Set to true by setBackNLogButtonActivate.
     */
    private boolean canBackBtn;
    /**
     * Set through historyButtonActivate, which receives true on construction and, while the
     * observer is registered, follows whether the page log holds any page.
     */
    private boolean canLogBtn;
    private boolean canQooboBtn;
    /**
     * Copied into QooboPopup when it is created and again before each show.
     */
    private boolean canShare;

    /**
     * page type
     **/
    private int pageType;

    //장바구니 Badge Count View
    private TextView mCartCountTextView;


    /**
     * Set by goLounge; while true, onClick defers its action by 200 ms and calls the popup close
     * listener.
     */
    private boolean isLoungeBottom;
    /**
     * Records which icon pageLogBtnOn or pageLogBtnOff last set.
     */
    private boolean isLogBtnOn;

    /**
     * qooboView info
     */
    private QooboPopup mQooboPopup;
    /**
     * Pages seen lately, opened from the history menu
     */
    private PageLogPopup mLogPopup;
    /**
     * Api Param Value
     **/
    private String mSelectedShipTo;
    /**
     * Besides deferring taps, this flag stops onClick from asking the host to close its side menu.
     */
    private boolean isLogBottom;
    private boolean isQooboBottom;
    /**
     * Today's History
     **/
    private boolean isTodayViewOpen;
    /**
     * Cached first item of the recently viewed list, read and written on the background thread in
     * refreshTodayView.
     */
    private TodayGoodsData.TodayViewItem mDisplayItem;
    /**
     * WebView 의 uri
     **/
    private String mCurrentUri;
    /**
     * 현재 페이지 카테고리 지정(Category 이동시)
     **/
    private String mCategoryGroupCode;
    /**
     * Kept so onDestroyView can cancel it; each syncBadgeCount call replaces it.
     */
    private GetMyItemCount3 mGetMyItemRequest;
    private View.OnClickListener mCartClickListener;

    /**
     * Created after init() returns in each constructor, so init() must not use it.
     */
    private final ViewDragHelper mBottomDragHelper;
    /**
     * Latest top offset reported by the drag callback; onMeasure subtracts it from the height
     * spec.
     */
    private int mTop;

    /**
     * Used when the view is built in code; the XML form below runs the same steps.
     */
    public BottomNavigationView(Context context) {
        super(context);
        init();
        mBottomDragHelper = ViewDragHelper.create(this, 1.0f, new DragHelperCallback());
    }

    /**
     * Used by layout inflation; the attributes go only to the ConstraintLayout superclass.
     */
    public BottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        mBottomDragHelper = ViewDragHelper.create(this, 1.0f, new DragHelperCallback());
    }

    /**
     * Stored URI is handed to QooboPopup on each show and to PageLogPopup when it opens, so set it
     * before either popup is shown.
     */
    public void setPageUri(String uri) {
        mCurrentUri = uri;
    }

    /**
     * The listener gets the back, side-menu, today-list and story callbacks, and showLogPopup
     * hands it to PageLogPopup on every show, while QooboPopup receives it only when first
     * created.
     */
    public void setOnButtonClickListener(ButtonClickListener listener) {
        mListener = listener;
    }

    /**
     * close() is called on each tap handled by onClick while any bottom popup flag is set.
     */
    public void setPopupCloseListener(PopupCloseListener listener) {
        mPopupCloseListener = listener;
    }

    public void setSpeechViewListener(SpeechViewListener listener) {
        mSpeechViewListener = listener;
    }

    /**
     * Inflates the layout with this view as parent, registers for events, looks up the child
     * views, shows stored badge values, attaches the click listeners 500 ms later, resets popup
     * flags and icons, and starts loading the recently viewed item.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_bottom_navigation, this, true);
        // Every instance registered here stays held by the default bus until onDestroyView
        // unregisters it.
        EventBus.getDefault().register(this);

        mBackLayout = (ConstraintLayout) findViewById(R.id.bottom_back_layout);
        mCtgLayout = (ConstraintLayout) findViewById(R.id.bottom_ctg_layout);
        mStoryLayout = (ConstraintLayout) findViewById(R.id.bottom_story_layout);
        mQBoxLayout = (ConstraintLayout) findViewById(R.id.bottom_qbox_layout);

        btnBack = (ImageButton) findViewById(R.id.btnBack);
        btnCategory = (ImageButton) findViewById(R.id.btnAllCategory);
        btnLounge = (ImageButton) findViewById(R.id.btnPageLog);
        btnCart = (ImageButton) findViewById(R.id.btnCart);
        btnQbox = (ImageButton) findViewById(R.id.btnQbox);
        btnWish = (ImageButton) findViewById(R.id.btnWish);

        mCartCountTextView = (TextView) findViewById(R.id.cart_count_text);
        mQboxBadge = (ImageView) findViewById(R.id.qbox_badge);

        // Badges show the last stored counts at once; syncBadgeCount later replaces them with
        // values from the server.
        setCartBadgeValue();
        setQboxBadgeValue();
        setOrderBadgeValue();

        // 클릭 리스너는 500ms 지연 후 등록
        new Handler().postDelayed(() -> {
            // Click listeners are attached only 500 ms after construction, so taps in that window
            // do nothing. A listener set through setOnCartButtonClickListener within those 500 ms
            // is kept when this runs.
            btnCart.setOnClickListener(mCartClickListener != null ? mCartClickListener : BottomNavigationView.this);
            btnQbox.setOnClickListener(BottomNavigationView.this);

            btnBack.setOnClickListener(BottomNavigationView.this);
            btnLounge.setOnClickListener(BottomNavigationView.this);

            btnCategory.setOnClickListener(BottomNavigationView.this);
            btnWish.setOnClickListener(BottomNavigationView.this);
        }, 500);

        // The history button starts enabled and both popup flags start false, so the first taps
        // run without delay unless the today side view is open.
        historyButtonActivate(true);

        setQooBoBottom(false);
        setLogBottom(false);

        pageLogBtnOff();
        qooboBtnOff();
        loungeBtnOff();
        // Starts the background read right away; the history image is set when it finishes.
        refreshTodayView();
    }

    /**
     * Sent as the groupCategory extra when the category screen is opened outside the main activity
     * and outside a goods detail page.
     */
    public void setCategoryGroupCode(String categoryGroupCode) {
        this.mCategoryGroupCode = categoryGroupCode;
    }

    /**
     * <p>pageType 에 따른 카테고리, 스토리, QBox 표시 값 변경</p>
     *
     * @param pageType int
     */
    public void setPageType(int pageType) {
        // Stored before the check, because initQooboPopup copies pageType into the popup only when
        // it is first created.
        this.pageType = pageType;
        // Only MAIN_PAGE changes visibility: back is hidden and category, story and Qbox are
        // shown; any other value leaves the inflated visibility as it is.
        if (pageType == MAIN_PAGE) {
            mBackLayout.setVisibility(GONE);
            mCtgLayout.setVisibility(VISIBLE);
            mStoryLayout.setVisibility(VISIBLE);
            mQBoxLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * <p>Qpost Message Count Badge 표시(파라미터로 받지 않고 prefManager 를 통해 가져옴)</p>
     */
    private void setQboxBadgeValue() {
        // For example, a stored count of 3 shows the badge, and 0 or a negative count hides it.
        int qpostCount = PreferenceManager.getInstance(getContext()).getQpostMessageCount();
        if (qpostCount > 0) {
            mQboxBadge.setVisibility(VISIBLE);
        } else {
            mQboxBadge.setVisibility(GONE);
        }
    }

    // PreferenceManager 의 장바구니 개수로 badge 표시(99 초과는 99)
    private void setCartBadgeValue() {
        // Example: a stored count of 150 shows "99" in the badge color, 7 shows "7", and 0 or
        // below shows "0" in the zero color.
        int itemCount = PreferenceManager.getInstance(getContext()).getCurrentCartCount();
        String cartCount;
        // Text is cleared first so the old count never stays while the branch below sets the new
        // one.
        mCartCountTextView.setText("");
        if (itemCount > 0) {
            String count;
            if (itemCount > 99) {
                count = "99";
            } else {
                count = itemCount + "";
            }
            cartCount = count;
            mCartCountTextView.setTextColor(getContext().getResources().getColor(R.color.bottom_cart_badge));
            mCartCountTextView.setText(cartCount);
        } else {
            cartCount = "0";
            mCartCountTextView.setTextColor(getContext().getResources().getColor(R.color.bottom_cart_badge_zero));
            mCartCountTextView.setText(cartCount);
        }
    }

    //todo : order가 필요한시 수정하자(badge view가 없어서 일단 주석 처리)
    private void setOrderBadgeValue() {
        if (pageType == MAIN_PAGE) {
            int orderCount = PreferenceManager.getInstance(getContext()).getOrderCount();
            String orderTextCount = "";
            if (orderCount > 0) {
                if (orderCount > 99) {
                    orderTextCount = "";
                } else {
                    orderTextCount = orderCount + "";
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Tracking data is reset with empty strings on every tap that reaches this handler.
        PreferenceManager.getInstance(getContext()).setTrackingData("", "");

        // The side menu is left open while the history popup flag is set.
        if (mListener != null && !isLogBottom) {
            mListener.closeSideMenu();
        }

        // The action is posted even with a zero delay, so the popup close call below always runs
        // first; with the today side view open or any popup flag set, it waits 200 ms.
        postDelayed(() -> {
            if (view == btnBack) {
                goBack();
            } else if (view == btnLounge) {
                // The host is notified first, and the story page is opened even when no listener
                // is set.
                if (mListener != null) mListener.startLive10Story();
                goLive10Story();
            } else if (view == btnCart) {
                // CartActivity 에서는 cart 를 다시 가져오지 않고 상단으로 스크롤
                if (!(getContext() instanceof CartActivity)) {
                    goCart();
                } else {
                    ((CartActivity) getContext()).scrollToTop("/gmkt.inc/Mobile/Order/Cart.aspx");
                }
            } else if (view == btnQbox) {
                // When already inside QboxActivity, the list scrolls to the top and no new screen
                // is started.
                if (!(getContext() instanceof QboxActivity)) {
                    goQbox();
                } else {
                    ((QboxActivity) getContext()).scrollToTop();
                }
            } else if (view == btnCategory) {
                // Which category is sent depends on the hosting activity; see
                // startCategoryActivity.
                startCategoryActivity();
            } else if (view == btnWish) {
                showTodayList();
            }
        }, isTodayViewOpen || isQooboBottom || isLogBottom || isLoungeBottom ? 200 : 0);

        // Runs in the same call as the post above, so the listener closes the popup before the
        // deferred navigation starts.
        if (isQooboBottom || isLogBottom || isLoungeBottom) {
            if (mPopupCloseListener != null) {
                mPopupCloseListener.close();
            }
        }
    }

    /**
     * <p>Cart 버튼 클릭 리스너를 외부에서 지정할 수 있도록 합니다.</p>
     *
     * @param listener View.OnClickListener
     */
    public void setOnCartButtonClickListener(View.OnClickListener listener) {
        // Stored so the delayed registration in init() keeps it; once it is set, cart taps skip
        // onClick entirely, so no tracking reset, side menu close, popup close or goCart happens
        // for them.
        mCartClickListener = listener;
        btnCart.setOnClickListener(listener);
    }

    /**
     * <p>category List Activity 로 이동합니다.</p>
     * <p>지정된 Category 가 없을 경우 Category value 없이 active 합니다.</p>
     */
    private void startCategoryActivity() {
        // Three cases: on a goods detail page the activity itself looks up and opens the category,
        // in ShoppingMainActivity the stored main category code is sent, and anywhere else
        // mCategoryGroupCode is sent; a null or empty code leaves the extra out.
        if (getContext() instanceof ShoppingWebActivity) {
            /* 상세페이지에서 카테고리 버튼을 탭하면 현재 상세페이지의 카테고리 정보를 가져와 active */
            if (((ShoppingWebActivity) getContext()).isGoodsDetailPage()) {
                ((ShoppingWebActivity) getContext()).getCategoryInfo();
            } else { /* 상세페이지가 아닐 경우 카테고리 active */
                Intent pageIntent = new Intent(getContext(), CategoryActivity.class);
                if (!TextUtils.isEmpty(mCategoryGroupCode))
                    pageIntent.putExtra("groupCategory", mCategoryGroupCode);

                getContext().startActivity(pageIntent);
            }

        } else if (getContext() instanceof ShoppingMainActivity) {
            Intent pageIntent = new Intent(getContext(), CategoryActivity.class);
            String mainCategoryCode = PreferenceManager.getInstance(getContext()).getMainCategoryCode();
            if (!TextUtils.isEmpty(mainCategoryCode))
                pageIntent.putExtra("groupCategory", mainCategoryCode);

            getContext().startActivity(pageIntent);

        } else {
            Intent pageIntent = new Intent(getContext(), CategoryActivity.class);
            if (!TextUtils.isEmpty(mCategoryGroupCode))
                pageIntent.putExtra("groupCategory", mCategoryGroupCode);

            getContext().startActivity(pageIntent);
        }
    }

    /**
     * <p>qbox activity 로 이동합니다.</p>
     */
    private void goQbox() {
        // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing QboxActivity in the task to the front
        // instead of starting a second one.
        Intent intent = new Intent(getContext(), QboxActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        getContext().startActivity(intent);
    }

    /**
     * <p>주문 페이지로 이동합니다. -> MyOrder(모바일)</p>
     */
    private void goOrder() {
        String url = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/My/Default.aspx";
        Intent intent = new Intent(getContext(), ShoppingWebActivity.class);
        intent.putExtra("url", url);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        getContext().startActivity(intent);
    }

    /**
     * <p>카트 페이지로 이동합니다.</p>
     */
    private void goCart() {
        // The full cart URL is the configured site base plus the cart path, sent as the url extra
        // with the same reorder flag.
        String url = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Order/Cart.aspx";
        Intent intent = new Intent(getContext(), CartActivity.class);
        intent.putExtra("url", url);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        getContext().startActivity(intent);
    }

    /**
     * <p>스토리 페이지로 이동합니다.</p>
     */
    private void goLive10Story() {
        // Opens the story page in ShoppingWebActivity, moving an existing instance of that
        // activity to the front.
        String url = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Event/Qlounge.aspx";
        Intent intent = new Intent(getContext(), ShoppingWebActivity.class);
        intent.putExtra("url", url);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        getContext().startActivity(intent);
    }

    /**
     * Creates the popup if needed, marks it to reload on its next bind and stores the coupon
     * values it will use.
     */
    public void setChangeQooboInfo(String currentDate, String couponSeq, String couponAmount, String leftCount, String pageUri) {
        if (mQooboPopup == null) {
            initQooboPopup();
        }

        mQooboPopup.setNeedRefreshQoobo(true);
        mQooboPopup.setApiParams(currentDate, couponSeq, couponAmount, leftCount, pageUri);
    }

    /**
     * Stores only the tracking values; unlike setChangeQooboInfo it does not mark the popup for
     * reload.
     */
    public void setQooboTrackingParam(String trackingKey, String trackingToken) {
        if (mQooboPopup == null) {
            initQooboPopup();
        }

        mQooboPopup.setApiParams(trackingKey, trackingToken);

    }

    /**
     * <p>qooobo view 를 초기화 합니다.</p>
     */
    private void initQooboPopup() {
        // pageType, canShare and the two listeners are copied only at creation; later changes to
        // the listeners do not reach an existing popup.
        mQooboPopup = new QooboPopup(getContext(), pageType);
        mQooboPopup.setShareEnable(canShare);
        if (mListener != null) mQooboPopup.setBottomMenuListener(mListener);
        if (loungeListener != null) mQooboPopup.setLoungeListener(loungeListener);
    }

    /**
     * <p>qooboView 를 popup 으로 보여줍니다.</p>
     */
    private void showQooboPopup() {
        if (mQooboPopup == null) {
            initQooboPopup();
        }

        // An empty ship-to leaves the popup's earlier value in place rather than clearing it.
        if (!TextUtils.isEmpty(mSelectedShipTo)) {
            mQooboPopup.setShipTo(mSelectedShipTo);
        }

        mQooboPopup.setShareEnable(canShare);
        mQooboPopup.setPageUri(mCurrentUri);
        // Data is bound right away, but showing is posted to the root view's queue and skipped if
        // the activity is finishing by then; the cast requires the context to be an Activity.
        mQooboPopup.bindData();
        getRootView().post(() -> {
            if (getContext() == null || ((Activity) getContext()).isFinishing()) {
                return;
            }
            mQooboPopup.showAtLocation(getRootView(), Gravity.NO_GRAVITY, 0, 0);
        });
    }

    /**
     * <p>배송지를 지정하고 qooboView 를 popup 으로 보여줍니다.</p>
     *
     * @param shipToLocation 배송지
     */
    public void showQooboPopupWithShipTo(String shipToLocation) {
        // The ship-to stays stored and is passed again on later shows.
        mSelectedShipTo = shipToLocation;
        showQooboPopup();
    }

    /**
     * <p>이전 페이지로 이동합니다.</p>
     */
    private void goBack() {
        // Without a listener a back tap does nothing.
        if (mListener != null) mListener.goBack();
    }

    /**
     * <p>today list 를 엽니다.</p>
     */
    private void showTodayList() {
        if (mListener != null) mListener.openTodayList();
    }

    /**
     * true enables the history button state and false disables it.
     */
    public void historyButtonActivate(boolean flag) {
        if (flag) {
            canLogBtn = true;
        } else {
            canLogBtn = false;
        }
    }

    /**
     * Opens the list of pages seen lately over the screen, for the current page. While it is
     * open, its bar follows the list's changes.
     */
    public void showLogPopup() {
        // The popup is built once; later calls only update its URI, and the dismiss listener
        // unregisters the observer that each show registers again, so registrations stay paired.
        if (mLogPopup == null) {
            mLogPopup = new PageLogPopup(getContext(), mCurrentUri);
            mLogPopup.setOnDismissListener(() -> mLogPopup.unregisterBottomObserver());
        } else {
            mLogPopup.setCurrentUri(mCurrentUri);
        }
        if (mListener != null) {
            mLogPopup.setBottomMenuListener(mListener);
        }
        mLogPopup.registerBottomObserver();
        mLogPopup.showAtLocation(getRootView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * The back and history buttons follow the page log while registered.
     */
    public void registerContentsObserver() {
        // Keyed by this view; call unregisterContentsObserver before the view goes away so the
        // page log drops the callback.
        PageLogPreference.getInstance(getContext()).registerContentsObserver(this, this::setBackNLogButtonActivate);
    }

    public void unregisterContentsObserver() {
        PageLogPreference.getInstance(getContext()).unregisterContentsObserver(this);
    }

    /**
     * Back is always possible; the history button only while the page log holds a page.
     */
    public void setBackNLogButtonActivate() {
        // For example, an empty page log gives historyButtonActivate(false), and one saved page
        // gives true.
        canBackBtn = true;
        historyButtonActivate(!PageLogPreference.getInstance(getContext()).getPageLogList().isEmpty());
    }

    /**
     * While true, taps are deferred, the close listener is called and the side menu is left open.
     */
    public void setLogBottom(boolean flag) {
        isLogBottom = flag;
    }

    /**
     * While true, taps are deferred by 200 ms and the close listener is called.
     */
    public void setQooBoBottom(boolean flag) {
        isQooboBottom = flag;
    }

    /********************************* Badge Sync ********************************************/
    public void syncBadgeCount() {
        // The context must be an Activity; badges are redrawn through runOnUiThread when the
        // request reports completion, so no view is touched from another thread.
        Activity act = (Activity) getContext();
        mGetMyItemRequest = new GetMyItemCount3(act) {
            @Override
            public void complete() {
                act.runOnUiThread(() -> {
                    setCartBadgeValue();
                    setQboxBadgeValue();
                    setOrderBadgeValue();
                });
            }
        };
        mGetMyItemRequest.request();
    }

    /**************************** Navigation Button State(onOff) ****************************************/
    public void clearCategoryGroup() {
        // An empty code counts as absent, so the category screen then opens without a group.
        mCategoryGroupCode = "";
    }

    /**
     * Reads the stored counts again without a network request; use syncBadgeCount to fetch fresh
     * values.
     */
    public void refresh() {
        setCartBadgeValue();
        setQboxBadgeValue();
        setOrderBadgeValue();
    }

    /**
     * The null checks make these calls do nothing if the layout lacked the button.
     */
    public void pageLogBtnOn() {
        if (btnLounge != null) {
            isLogBtnOn = true;
            btnLounge.setImageResource(R.drawable.tab_btn_lounge_s);
        }
    }

    public void pageLogBtnOff() {
        if (btnLounge != null) {
            isLogBtnOn = false;
            btnLounge.setImageResource(R.drawable.tab_btn_lounge_n);
        }
    }

    /**
     * Swaps only the icon; badge text is handled separately.
     */
    public void cartBtnOn() {
        if (btnCart != null) {
            btnCart.setImageResource(R.drawable.tab_btn_cart_s);
        }
    }

    public void cartBtnOff() {
        if (btnCart != null) {
            btnCart.setImageResource(R.drawable.tab_btn_cart_n);
        }
    }

    public void qBoxBtnOn() {
        if (btnQbox != null) {
            btnQbox.setImageResource(R.drawable.tab_btn_my_s);
        }
    }

    public void loungeBtnOn() {
    }

    public void loungeBtnOff() {
    }

    public void qooboBtnOn() {
    }

    public void qooboBtnOff() {
    }

    /**
     * Selecting the wish icon also closes the speech popup; wishBtnOff reverses both.
     */
    public void wishBtnOn() {
        if (btnWish != null) {
            btnWish.setImageResource(R.drawable.tab_btn_wish_s);
            if (mSpeechViewListener != null) mSpeechViewListener.closeSpeechPopup();
        }
    }

    public void wishBtnOff() {
        if (btnWish != null) {
            btnWish.setImageResource(R.drawable.tab_btn_wish_n);
            if (mSpeechViewListener != null) mSpeechViewListener.showSpeechPopup();
        }
    }

    /**
     * Sets the lounge flag first, so taps from then on are deferred and close the popup, then
     * opens the page through AppUtils.
     */
    public void goLounge() {
        isLoungeBottom = true;
        AppUtils.startActivityWithUrl(getContext(), AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Event/Funzone.aspx");
    }

    public void logBtnOn() {
    }

    public void qooboButtonActivate(boolean flag) {
    }

    public void shareButtonActivate(boolean flag) {
    }

    public void setOnLongButtonListener(OnLongClickListener listener) {
    }

    /**
     * Host callbacks; goBack, closeSideMenu, openTodayList and startLive10Story are called here,
     * and the whole listener is also passed to both popups.
     */
    public interface ButtonClickListener {
        void goBack();
        void closeSideMenu();

        void share();
        void prepareToOpenQoobo();
        void startHistory();
        void openTodayList();
        void startLive10Story();
    }


    /**
     * Called by onClick while any popup flag is set.
     */
    public interface PopupCloseListener {
        void close();
    }

    public void setHistoryState() {
    }

    public void setHistoryImage(Bitmap bitmap) {
    }

    /**
     * Driven by wishBtnOn and wishBtnOff.
     */
    public interface SpeechViewListener {
        void showSpeechPopup();

        void closeSpeechPopup();
    }

    /**
     * Handed to QooboPopup when it is created.
     */
    public interface LoungeListener {
        void setLoungeView(int visibility);

        void onLounge();
    }

    /**
     * While the drag helper is still settling, another frame is requested so settling continues on
     * the next one.
     */
    @Override
    public void computeScroll() {
        super.computeScroll();
        if (mBottomDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec - mTop);
    }

    private class DragHelperCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return false;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // The new top is stored for onMeasure, and requestLayout makes the next measure pass
            // use it.
            mTop = top;
            requestLayout();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            super.onViewDragStateChanged(state);
        }

    }

    /********************************** refreshTodayView ***************************************/
    public void refreshTodayView() {
        // The context is read on the UI thread before the task starts; the task returns the item
        // to show, or null, and onPostExecute sets the image on the UI thread.
        final Context context = getContext();
        new AsyncTask<Void, Void, TodayGoodsData.TodayViewItem>() {

            @Override
            protected TodayGoodsData.TodayViewItem doInBackground(Void... params) {
                TodayGoodsData items = TodayViewDataManager.getInstance(context).getItemList();
                if (items != null && items.getFirstItem() != null) {
                    // Example: the cache holds goods number A with an image and the list's first
                    // item is also A, so the cached object is returned; if the first item is B,
                    // the cache is replaced with it.
                    if (mDisplayItem != null && mDisplayItem.getGd_image() != null && mDisplayItem.getGd_no().equals(items.getFirstItem().getGd_no())) {
                        return mDisplayItem;
                    } else {
                        mDisplayItem = items.getFirstItem();
                    }
                    return mDisplayItem;
                }

                // No stored list or no first item gives null, which shows the empty viewed
                // background.
                return null;
            }

            @Override
            protected void onPostExecute(TodayGoodsData.TodayViewItem todayViewItem) {
                initializeImageView(todayViewItem);
            }
        }.execute();
    }

    /**
     * Three outcomes: no item shows the viewed background; an adult item, when the last login's
     * adult value is not "Y", shows the adult image; otherwise the item's image is loaded, with
     * the loading picture used on failure or on a null bitmap.
     */
    private void initializeImageView(TodayGoodsData.TodayViewItem todayViewItem) {
        if (todayViewItem != null) {
            if (!"Y".equals(PreferenceLoginManager.getInstance(getContext()).getLastLoginAdultValue()) && todayViewItem.isAdult()) {
                setHistoryImage(BitmapFactory.decodeResource(getResources(), ImageUtils.getAdultImageResource(getContext())));
            } else {
                String imageUrl = todayViewItem.getGd_image();
                Qoo10ImageLoader.getInstance().loadImage(imageUrl, CommApplication.getUniversalDisplayImageOptions(), new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String s, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.loading_l);
                        setHistoryImage(b);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        if (bitmap != null) {
                            setHistoryImage(bitmap);
                        } else {
                            Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.loading_l);
                            setHistoryImage(b);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                    }
                });
            }
        } else {
            setHistoryImage(BitmapFactory.decodeResource(getResources(), R.drawable.tabbar_img_viewed_bg));
        }
    }

    /**
     * The fetched data is not used directly; refreshTodayView reads the list again from the data
     * manager.
     */
    public void requestTodaysViewData() {
        CommWebViewHolder.getTodaysViewGoodsList(getContext(), todayGoodsData -> refreshTodayView());
    }

    /**
     * The default EventBus delivers events to this onEvent method by its name; unknown event names
     * are ignored.
     */
    public void onEvent(final QshoppingEventObj changeEvent) {
        if (changeEvent.getmEventMethodName().equals("event_action_cart_badge_change")) {
            setCartBadgeValue();
        } else if (changeEvent.getmEventMethodName().equals("event_action_qbox_badge_change")) {
            setQboxBadgeValue();
        } else if (changeEvent.getmEventMethodName().equals("refresh_login_info")
                || changeEvent.getmEventMethodName().equals("refresh_adult_info")
                || changeEvent.getmEventMethodName().equals("refresh_today_info")) {
            refreshTodayView();
            if (mQooboPopup != null) {
                // The popup reloads its data on the next bind after login, adult or today data
                // changes.
                mQooboPopup.setNeedRefreshQoobo(true);
            }
        } else if (changeEvent.getmEventMethodName().equals("refresh_today_side")) {
            // The payload must be a Boolean; null fails when it is unboxed.
            isTodayViewOpen = (boolean) changeEvent.getmEventObj();
            setHistoryState();
        } else if (changeEvent.getmEventMethodName().equals("todays_goods_data_changed")) {
            refreshTodayView();
        }
    }

    /**
     * The host must call this: it destroys the popup, cancels the last count request and
     * unregisters from the bus.
     */
    public void onDestroyView() {
        if (mQooboPopup != null) {
            mQooboPopup.destroyView();
        }

        if (mGetMyItemRequest != null) {
            mGetMyItemRequest.cancelRequest();
        }

        EventBus.getDefault().unregister(this);
    }

    /**
     * When the scale animation ends, the stored cart count grows by one; this method does not
     * itself rewrite the badge text.
     */
    public void onCartAnim() {
        if (btnCart != null) {
            Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_scale);
            anim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    PreferenceManager.getInstance(getContext()).addCartCount(1);
                }
            });
            btnCart.startAnimation(anim);
        }
    }

    /**
     * x is in screen coordinates from getLocationOnScreen, for example 300 plus half of an 80 px
     * width gives 340, while y uses getY, which is relative to the button's parent; without the
     * button the result is (0, 0).
     */
    public PointF getCartPosition() {
        int[] location = new int[2];
        PointF pointF;
        if (btnCart != null) {
            btnCart.getLocationOnScreen(location);
            float x = (float) (location[0] + (btnCart.getWidth() >> 1));
            float y = (btnCart.getY() + (btnCart.getHeight() >> 1));
            pointF = new PointF(x, y);
        } else {
            pointF = new PointF(0, 0);
        }

        return pointF;
    }

    /**
     * Stored for QooboPopup, which receives it only if the popup is created after this call.
     */
    public void setLoungeListener(LoungeListener listener) {
        loungeListener = listener;
        getLoungePosition();
    }

    private void getLoungePosition() {
    }
}
