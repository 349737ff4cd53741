/*
 * Builds a home-screen header with a read-only search field, search, image-search and voice-search
 * buttons, a logo and a horizontally scrolling row of category menu icons. Construction registers
 * the view with the default EventBus, so destroyView has to be called later. It then loads a
 * keyword banner and the menu contents. The banner's title fills the search field, and its type
 * decides where the search button leads. Menu entries are sorted, their two icon URLs are loaded
 * into scaled bitmaps cached in mIconData, and once every load finishes the menu views are built
 * and the HeaderMenuClickListener is given the list. Tab clicks, external tab selection and resets
 * all go through setSelectedTabPosition and that listener.
 */
package net.sytador.common.views;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.crop.ImageSearchActivity;
import net.sytador.common.jsonentity.KeywordBanner;
import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.jsonentity.MobileAppContents;
import net.sytador.common.jsonentity.QstyleHeaderMenuList;
import net.sytador.common.shopping.activities.SearchActivity;
import net.sytador.common.shopping.main.HeaderMenuClickListener;
import net.sytador.common.shopping.search.SearchInfo;
import net.sytador.common.shopping.search.activity.SearchCategoryActivity;
import net.sytador.common.shopping.search.activity.SearchTotalActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.EventBusUtils.QshoppingEventObj;
import net.sytador.common.utils.KeyAndBitmap;
import net.sytador.common.utils.LanguageDataHelper;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.utils.QstyleHeaderMenuDataHelper;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.permission.PermissionConstants;
import net.sytador.common.utils.permission.PermissionUtils;
import net.sytador.common.views.header.KeywordAdDataHelper;
import de.greenrobot.event.EventBus;
import net.sytador.qlibrary.speechtotext.SpeechConstant;
import net.sytador.qlibrary.speechtotext.SpeechEventListener;
import net.sytador.qlibrary.speechtotext.SpeechPopup;
import net.sytador.qlibrary.speechtotext.SpeechToTextDialog;
import net.sytador.qlibrary.utils.UriHelper;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HomeHeaderView extends RelativeLayout implements View.OnClickListener
{
    private HorizontalScrollView mTabScrollView;
    private ProgressBar mProgress;

    private ClickableImageButton mLogo;
    private EditText mSearchEdit;
    private ImageButton mSearchBtn, mImageSearchBtn, mVoiceSearchBtn;
    private LinearLayout mMenuLayout;
    private ArrayList<HeaderMenuView> mMenuViewList;
    private KeywordAdDataHelper mDataHelper;
    private KeywordBanner mCurrentAdData;

    private QstyleHeaderMenuDataHelper mMenuDataHelper;
    private QstyleHeaderMenuList mMenuData;
    private HeaderMenuClickListener mHeaderCategoryMenuListener;
    private SpeechPopup.SpeechPopupListener mSpeechPopupListener;

    /**
     * Menu height of 47 dp in pixels. Each downloaded icon is scaled by this value over its own
     * height, so with a 141 px menu height a 94 px icon is scaled by 1.5.
     */
    int mFixedMenuHeight = AppUtils.dipToPx(CommApplication.sAppContext, 47);

    /**
     * Bitmaps keyed by icon URL, filled during menu loads and read by getMenuButton. Nothing here
     * removes entries, so an icon loaded once is reused by later menu reloads without another
     * download.
     */
    private HashMap<String, Bitmap> mIconData = new HashMap<>();

    /**
     * Banner types checked in onClick: KW runs a keyword search, LC opens a category search, AD
     * opens the banner link.
     */
    private static final String TYPE_KW = "KW";
    private static final String TYPE_LC = "LC";
    private static final String TYPE_AD = "AD";

    public HomeHeaderView(Context context)
    {
        super(context);
        init();
    }

    public HomeHeaderView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    private void init()
    {
        // Inflation with attachToRoot true must come first, because every findViewById below looks
        // up children of this layout.
        LayoutInflater.from(getContext()).inflate(R.layout.shopping_view_home_header, this, true);

        // Registration lets onEvent receive login refresh events. The hosting screen has to call
        // destroyView to undo it.
        EventBus.getDefault().register(this);

        mSearchBtn = (ImageButton) findViewById(R.id.search_btn);
        mSearchBtn.setOnClickListener(this);

        mImageSearchBtn = (ImageButton) findViewById(R.id.image_search_btn);
        mImageSearchBtn.setOnClickListener(this);

        mVoiceSearchBtn = (ImageButton) findViewById(R.id.voice_search_btn);
        mVoiceSearchBtn.setOnClickListener(this);

        mTabScrollView = (HorizontalScrollView) findViewById(R.id.horizontal_scroll_view);
        mProgress = (ProgressBar) findViewById(R.id.header_progress);
        mLogo = (ClickableImageButton) findViewById(R.id.home_logo_btn);

        mSearchEdit = (EditText) findViewById(R.id.search_input_edit);
        // With no input type and no key listener the field cannot be typed into. It only shows the
        // banner title and acts as a tap target for the search screen.
        mSearchEdit.setInputType(InputType.TYPE_NULL);
        mSearchEdit.setKeyListener(null);
        mSearchEdit.setOnFocusChangeListener((v, hasFocus) ->
        {
            if (hasFocus)
            {
                // Focus is cleared at once so that each later tap can gain focus again and reopen
                // the search screen. A shown banner title becomes the search hint and the banner
                // link is passed along; an empty field opens the plain search screen.
                mSearchEdit.clearFocus();
                String keyword = ((TextView) v).getText().toString();
                if (!TextUtils.isEmpty(keyword))
                    startSearchActivity(keyword, mCurrentAdData != null ? mCurrentAdData.getLink() : "");
                else
                    startSearchActivity();
            }
        });

        mMenuLayout = (LinearLayout) findViewById(R.id.menu_layout);
        mMenuDataHelper = new QstyleHeaderMenuDataHelper(getContext(), "main");

        // Both loads start during construction, so data fetching begins as soon as the view
        // exists.
        loadKeywordContents();
        loadMenuContents();
    }

    /**
     * headerMenu 컨텐츠 서버에서 불러오기
     */
    private void loadMenuContents()
    {
        mMenuDataHelper.getContents(new QstyleHeaderMenuDataHelper.ContentsLoadListener()
        {
            @Override
            public void onLoaded(QstyleHeaderMenuList data)
            {
                // A null result and an empty list both fall back to the helper's default menu
                // data, while onError hides the whole menu row instead.
                if (data != null)
                {
                    if (data.size() == 0)
                        initCategoryMenu(mMenuDataHelper.getDefaultData());
                    else
                        initCategoryMenu(data);
                } else
                    initCategoryMenu(mMenuDataHelper.getDefaultData());
            }

            /**
             * 메뉴 실패 또는 에러 이면 메인메뉴 데이터 없는 부분은 통신하길 기다려 보여지지 않게 한다.
             */
            @Override
            public void onError()
            {
                mMenuLayout.setVisibility(GONE);
            }
        });
    }

    /**
     * Header Menu 생성
     */
    private void initCategoryMenu(QstyleHeaderMenuList data)
    {
        // When this is the same list instance already shown, nothing is rebuilt and the listener
        // is only told that position 0 was picked.
        if (mMenuData != data)
        {
            // Sorts the given list in place by each entry's priority number.
            Collections.sort(data, (o1, o2) ->
            {
                if (o1.getPriorityInt() <= o2.getPriorityInt())
                    return -1;
                else
                    return 0;
            });
            mMenuLayout.setVisibility(VISIBLE);
            // Two image requests per entry, one for each icon, so a menu of 5 entries waits on 10
            // observables.
            List<Observable<KeyAndBitmap>> list = new ArrayList<>();
            for (MobileAppContents contents : data)
            {
                list.add(createBitmapObservable(contents.getIconImage()));
                list.add(createBitmapObservable(contents.getIconImage2()));
            }

            // zip waits for one value from every source, then merges them into mIconData, keeping
            // the first bitmap stored for a URL, and emits that shared map. If a source completes
            // without a value, as a cancelled load does, the zip completes without emitting and
            // onNext does not run.
            Observable.zip(list, (args) ->
            {
                for (Object value : args)
                {
                    if (value instanceof KeyAndBitmap && !mIconData.containsKey(((KeyAndBitmap) value).getKey()))
                        mIconData.put(((KeyAndBitmap) value).getKey(), ((KeyAndBitmap) value).getBitmap());
                }
                return mIconData;
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<HashMap<String, Bitmap>>()
            {
                @Override
                public void onCompleted()
                {
                    // createMenuViews reads mMenuData, which onNext has set whenever the zip
                    // emitted.
                    createMenuViews();
                    unsubscribe();
                }

                @Override
                public void onError(Throwable e)
                {
                    e.printStackTrace();
                    unsubscribe();
                    // A single failed icon fails the whole zip. The menu is then rebuilt from the
                    // helper's default data, whose icons go through the same loading path.
                    initCategoryMenu(mMenuDataHelper.getDefaultData());
                }

                @Override
                public void onNext(HashMap<String, Bitmap> stringBitmapHashMap)
                {
                    // The list becomes current only after all its icons are in mIconData; the
                    // identity check at the top of initCategoryMenu compares against this field.
                    mMenuData = data;
                }
            });
        } else
        {
            if (mHeaderCategoryMenuListener != null)
                mHeaderCategoryMenuListener.onClickMenu(0);
        }
    }

    /**
     * Wraps one icon load as an observable that emits a single KeyAndBitmap keyed by the URL. A
     * URL already in mIconData is emitted straight from the cache with no download.
     */
    private Observable<KeyAndBitmap> createBitmapObservable(String imgUrl)
    {
        return Observable.create(subscriber ->
        {
            if (mIconData.containsKey(imgUrl))
            {
                subscriber.onNext(new KeyAndBitmap(imgUrl, mIconData.get(imgUrl)));
                subscriber.onCompleted();
                subscriber.unsubscribe();
            } else
            {
                Qoo10ImageLoader.getInstance().loadImage(imgUrl, new ImageLoadingListener()
                {
                    @Override
                    public void onLoadingStarted(String imageUri, View view)
                    {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason)
                    {
                        // A failed download becomes an error, which makes the zip in
                        // initCategoryMenu fail as a whole.
                        subscriber.onError(new Exception("ImageLoadFail"));
                        subscriber.unsubscribe();
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
                    {
                        // The key is the URI the loader reports, and getMenuButton later looks it
                        // up by the entry's icon URL.
                        Bitmap bitmap = AppUtils.getScaledBitmap(loadedImage, (float) mFixedMenuHeight / loadedImage.getHeight());
                        KeyAndBitmap keyAndBitmap = new KeyAndBitmap(imageUri, bitmap);
                        subscriber.onNext(keyAndBitmap);
                        subscriber.onCompleted();
                        subscriber.unsubscribe();
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view)
                    {
                        // A cancelled load completes with no value.
                        subscriber.onCompleted();
                        subscriber.unsubscribe();
                    }
                });
            }
        });
    }

    private void createMenuViews()
    {
        if (mMenuData != null)
        {
            // An extra entry built from the site's Qstyle default page URL is inserted at index 0
            // before the listener sees the list, so positions the listener receives count that
            // entry as the first item.
            String strUrl = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Qstyle/Default.aspx";
            mMenuData.add(0, new MobileAppContents(strUrl));

            if (mHeaderCategoryMenuListener != null)
                mHeaderCategoryMenuListener.onContentsReady(mMenuData);

            mMenuViewList = new ArrayList<>();
            // Old menu views are removed so that a repeated load replaces the row instead of
            // appending to it.
            mMenuLayout.removeAllViews();

            for (MobileAppContents contents : mMenuData)
            {
                if (mMenuViewList.indexOf(contents) == 0)
                    continue;
                HeaderMenuView view = getMenuButton(contents);
                mMenuLayout.addView(view);
                mMenuViewList.add(view);
            }
        }
    }

    /**
     * Activates one tab, deactivates the rest and scrolls the row. Positions 0 and 1 scroll back
     * to the start, and later positions scroll to the tab's x position. Nothing happens before
     * menu views exist.
     */
    public void setSelectedTabPosition(int position)
    {
        if (mMenuViewList != null && mMenuViewList.size() > 0)
        {
            for (HeaderMenuView v : mMenuViewList)
                v.unActivate();
            mMenuViewList.get(position).activate();
            if(position<2)
                mTabScrollView.smoothScrollTo(0, 0);
            else
                mTabScrollView.smoothScrollTo((int) mMenuViewList.get(position).getX(), 0);
        }
    }

    /**
     * 콘텐츠 객체를 받아 ImageView 를 생성 & Click 이벤트 처리
     */
    private HeaderMenuView getMenuButton(MobileAppContents contents)
    {
        // The button gets two icons, looked up in mIconData by the entry's two icon URLs. A URL
        // missing from the cache gives null.
        final HeaderMenuView view = new HeaderMenuView(getContext());
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Only the entry at index 0 of mMenuData gets a 15 dp left margin, which gives the row its
        // leading inset.
        if (mMenuData.indexOf(contents) == 0)
            params.leftMargin = AppUtils.dipToPx(getContext(), 15);
        view.setLayoutParams(params);

        view.setImageBitmap(mIconData.get(contents.getIconImage()), mIconData.get(contents.getIconImage2()));
        view.setOnClickListener(v ->
        {
            // The position is looked up in mMenuViewList at click time, so it reflects the list as
            // it currently stands.
            int position = mMenuViewList.indexOf(view);
            setSelectedTabPosition(position);
            if (mHeaderCategoryMenuListener != null)
                mHeaderCategoryMenuListener.onClickMenu(position);
        });

        return view;
    }

    /**
     * 키워드 광고 데이터를 불러와 검색창에 표시
     */
    public void loadKeywordContents()
    {
        // The helper is created once and reused, so calling this method again refreshes the
        // banner.
        if (mDataHelper == null)
            mDataHelper = new KeywordAdDataHelper(getContext());

        mDataHelper.loadKeywordContents(keywordBanner ->
        {
            // A null banner clears both the stored banner and the field text, so the search button
            // falls back to the plain search screen.
            if (keywordBanner != null)
            {
                mCurrentAdData = keywordBanner;
                if (mCurrentAdData != null)
                    mSearchEdit.setText(mCurrentAdData.getTitle());
            } else
            {
                mCurrentAdData = null;
                mSearchEdit.setText("");
            }
        });
    }

    /**
     * @return QLogo
     */
    public ImageButton getLogo()
    {
        return mLogo;
    }

    /**
     * 상단 검색, 이미지 검색, 음성 검색 버튼 클릭 이벤트 처리
     */
    @Override
    public void onClick(View v)
    {
        // Tracking data is cleared for every button here, before any screen opens.
        PreferenceManager.getInstance(getContext()).setTrackingData("", "");
        if (v == mSearchBtn)
        {
            // With a banner shown, its type chooses the destination, and a type other than KW, LC
            // or AD opens nothing. Without a banner the plain search screen opens.
            if (mCurrentAdData != null)
            {
                String type = mCurrentAdData.getType();
                switch (type)
                {
                    case TYPE_KW:
                        // The banner title is saved as the search keyword before either search
                        // variant opens.
                        PreferenceManager.getInstance(getContext()).setSearchKeyword(mCurrentAdData.getTitle());

                        if (AppUtils.isQStylePackage(getContext()))
                        {
                            /** Q-Style Version 검색 값 변경 */
                            startSearchKeywordWebActivity(mCurrentAdData.getTitle());
                        } else
                        {
                            /** Q-Global Version 검색 값 변경 */
                            startSearchKeywordActivity(mCurrentAdData.getTitle());
                        }
                        break;
                    case TYPE_LC:
                        // The keyword shown is what LanguageDataHelper returns for the banner link
                        // and title. The link is passed as the URL and -1 as the category id,
                        // which startSearchCategoryActivity stores as the string "-1".
                        startSearchCategoryActivity(LanguageDataHelper.getInstance().getContentsMultiLangRes("CategoryMultiLang", mCurrentAdData.getLink(),
                                mCurrentAdData.getTitle()), mCurrentAdData.getLink(), -1);
                        break;
                    case TYPE_AD:
                        popupActivity(mCurrentAdData.getLink());
                        break;
                }
            } else
            {
                startSearchActivity();
            }
        } else if (v == mImageSearchBtn)
        {
            startImageSearch();
        } else if (v == mVoiceSearchBtn)
        {
            // In the Qstyle package the voice button only notifies the speech popup listener, and
            // nothing happens if none was set. Other packages show the built-in dialog.
            if (AppUtils.isQStylePackage(getContext()))
            {
                if (mSpeechPopupListener != null)
                    mSpeechPopupListener.showPopup();
            } else
            {
                showVoiceSearch();
            }
        }
    }

    /**
     * 검색창에 Category Name이나 CategoryId로 검색할때
     */
    private void startSearchCategoryActivity(String keyword, String url, int categoryId)
    {
        Intent intent = new Intent(getContext(), SearchCategoryActivity.class);
        // The search info travels under the searchHistory extra, with the category id turned into
        // a string.
        intent.putExtra("searchHistory", new SearchInfo(String.valueOf(categoryId), url, keyword));
        getContext().startActivity(intent);
    }

    /**
     * 검색창에 Keyword로 검색할때
     */
    private void startSearchKeywordActivity(String keyword)
    {
        Intent intent = new Intent(getContext(), SearchTotalActivity.class);
        intent.putExtra("keyword", keyword);
        getContext().startActivity(intent);
    }

    /**
     * Q-Style 버전으로 검색창에 Keyword로 검색할때
     */
    private void startSearchKeywordWebActivity(String keyword)
    {
        // The keyword goes into the k query parameter of the site's Qstyle search page, which then
        // opens through popupActivity the same way an AD banner link does.
        UriHelper uriHelper = new UriHelper(AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Qstyle/QstyleSearch.aspx");
        uriHelper.addParameter("k", keyword, true);
        popupActivity(uriHelper.getUri().toString());
    }

    private void popupActivity(String strUrl)
    {
        AppUtils.startActivityWithUrl(getContext(), strUrl);
    }

    /**
     * 로그인 처리시 메시지 받아 정보 갱신 처리
     * refresh_login_info
     */
    public void onEvent(QshoppingEventObj eventObj)
    {
        // EventBus delivers events here by the onEvent method name. Only refresh_login_info is
        // acted on: the stored login info is read and passed to setLoginState.
        if (eventObj.getmEventMethodName().equals("refresh_login_info"))
            setLoginState(PreferenceLoginManager.getInstance(getContext()).getLoginInfoValue());
    }

    /**
     * 상단검색 이벤트 처리
     */
    public void startSearchActivity(String hint, String adLink)
    {
        // Started for a result with request code 99, so the hosting Activity receives it in
        // onActivityResult. The cast requires this view's context to be an Activity.
        Intent intent = new Intent(getContext(), SearchActivity.class);
        intent.putExtra("hint", hint);
        intent.putExtra("adLink", adLink);
        intent.putExtra("imagePV", "2364");
        ((Activity)getContext()).startActivityForResult(intent, 99);
    }

    public void startSearchActivity()
    {
        // Same screen and request code as above, without a hint or ad link.
        Intent intent = new Intent(getContext(), SearchActivity.class);
        intent.putExtra("imagePV", "2364");
        ((Activity)getContext()).startActivityForResult(intent, 99);
    }

    /**
     * 이미지 검색 버튼 클릭시 ImageSearch 페이지 이동
     */
    private void startImageSearch()
    {
        Intent intent = new Intent(getContext(), ImageSearchActivity.class);
        intent.putExtra("imagePV", "2364");
        getContext().startActivity(intent);
    }

    /**
     * @return 좌측상단 왼쪽 버튼 (logo)
     */
    public ImageButton getLeftButton()
    {
        return mLogo;
    }

    public void setLoginState(LoginInfoData loginData)
    {
    }

    /**
     * Activity에서 UnRegister 처리
     */
    public void destroyView()
    {
        // Pairs with the register call in init. Without it the bus keeps holding this view and
        // delivering events to it after its screen is gone.
        EventBus.getDefault().unregister(this);
    }

    public ProgressBar getProgressBar()
    {
        return mProgress;
    }

    public void setLocalLogo()
    {
    }

    public void showHideContentsErrorView(boolean isShow, boolean isNetworkError)
    {
    }

    public void setErrorLayoutClickListener(OnClickListener listener)
    {
    }

    public void resetHome()
    {
        // Clears the active tab, scrolls back to the start and reloads the menu. If the helper
        // hands back the list already shown, initCategoryMenu only reports position 0 to the
        // listener.
        if (mMenuViewList != null)
            for (HeaderMenuView v : mMenuViewList)
            {
                if (v != null)
                    v.unActivate();
            }
        if (mTabScrollView != null)
            mTabScrollView.smoothScrollTo(0, 0);
        loadMenuContents();
    }

    public void setCategoryMenuListener(HeaderMenuClickListener listener)
    {
        mHeaderCategoryMenuListener = listener;
    }

    public void setSpeechBtnVisibility(int visibility)
    {
        mVoiceSearchBtn.setVisibility(visibility);
    }

    public void setSpeechListener(SpeechPopup.SpeechPopupListener listener)
    {
        mSpeechPopupListener = listener;
    }

    /**
     * SpeechText 대화상자를 보여주고 인식 결과가 SUCCESS 이면 그 결과로 키워드 검색 페이지를 연다
     */
    public void showVoiceSearch()
    {
        // Without RECORD_AUDIO, this call requests the permission with REQUEST_AUDIO_CODE and
        // shows no dialog.
        if (PermissionUtils.permissionCheck(getContext(), Manifest.permission.RECORD_AUDIO))
        {
            // Recognition uses the language type stored in DefaultDataManager.
            SpeechToTextDialog dialog = new SpeechToTextDialog(getContext(), DefaultDataManager.getInstance(getContext()).getLanguageType());
            dialog.setSpeechEventListener(new SpeechEventListener()
            {
                @Override
                public void onResult(SpeechConstant.STATE state, String resultString)
                {
                    // A null state and any state other than SUCCESS are ignored.
                    if (state != null)
                        if(state == SpeechConstant.STATE.SUCCESS)
                        {
                            // The saved keyword is trimmed, while the keyword search receives the
                            // raw result.
                            PreferenceManager.getInstance(CommApplication.sAppContext).setSearchKeyword(resultString.trim());
                            startSearchKeywordActivity(resultString);
                        }
                }
            });
            dialog.show();
        } else
        {
            PermissionUtils.requestPermission(getContext(), PermissionConstants.REQUEST_AUDIO_CODE, Manifest.permission.RECORD_AUDIO);
        }
    }
}
