/*
 * Search bar header used at the top of main screens. The input field cannot be typed into: when it
 * gains focus it opens SearchActivity for a result, carrying any hint keyword. The field's tag is
 * shared state between the methods. loadSearchBoxAD stores a loaded banner there, and the search
 * button and startSearchActivity read it back. The search button dispatches on the tag's type to a
 * keyword search, a category landing or an ad link. Voice and image buttons start their own flows.
 * The startSearchActivity overloads cast the context to Activity, so the view must live in an
 * Activity.
 */
package net.sytador.common.views;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.activitys.IntroBannerActivity;
import net.sytador.common.crop.ImageSearchActivity;
import net.sytador.common.jsonentity.KeywordBanner;
import net.sytador.common.jsonentity.PremiumSearchBoxKeyword;
import net.sytador.common.jsonentity.SearchBoxKeyword;
import net.sytador.common.shopping.activities.SearchActivity;
import net.sytador.common.shopping.search.SearchInfo;
import net.sytador.common.shopping.search.activity.SearchCategoryActivity;
import net.sytador.common.shopping.search.activity.SearchTotalActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.LanguageDataHelper;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.permission.PermissionConstants;
import net.sytador.common.utils.permission.PermissionUtils;
import net.sytador.common.views.header.KeywordAdDataHelper;
import net.sytador.qlibrary.speechtotext.SpeechConstant;
import net.sytador.qlibrary.speechtotext.SpeechPopup;
import net.sytador.qlibrary.speechtotext.SpeechToTextDialog;
import net.sytador.qlibrary.utils.UriHelper;

public class MainSearchHeaderView extends RelativeLayout implements View.OnClickListener{

    private EditText mSearchEdit;
    private ImageButton mVoiceSearchBtn;
    private ImageButton mImageSearchBtn;
    private ImageButton mSearchBtn;
    private ImageButton mSideBtn;
    private ImageButton mHomeBtn;
    private KeywordAdDataHelper mDataHelper;
    private SpeechPopup.SpeechPopupListener mSpeechPopupListener;

    /**
     * These are the tag types searchOnClick acts on; any other type value does nothing.
     */
    private static final String TYPE_KW = "KW";
    private static final String TYPE_LC = "LC";
    private static final String TYPE_AD = "AD";

    public MainSearchHeaderView(Context context) {
        super(context);
        init();
    }

    public MainSearchHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Inflating with attach set to true puts the layout's children directly under this
        // RelativeLayout, so the findViewById calls below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.shopping_view_main_search_header, MainSearchHeaderView.this, true
        );

        // These three ids come from the app module's R class and the others from this library's R,
        // so the layout must define both sets.
        mSideBtn = (ImageButton) findViewById(com.m18.mobile.android.R.id.home_left_menu_button);
        mHomeBtn = (ImageButton) findViewById(com.m18.mobile.android.R.id.home_q_button);
        mSearchEdit = (EditText) findViewById(com.m18.mobile.android.R.id.search_input_edit);

        // TYPE_NULL and a null key listener keep the keyboard from editing the field. Focus is
        // cleared before launching search so that the next tap can gain focus again and fire this
        // listener once more.
        mSearchEdit.setInputType(InputType.TYPE_NULL);
        mSearchEdit.setKeyListener(null);
        mSearchEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mSearchEdit.clearFocus();
                    startSearchActivity();
                }
            }
        });

        mSearchBtn = (ImageButton) findViewById(R.id.search_btn);
        mSearchBtn.setOnClickListener(this);

        // These must run after inflation, since each looks up its button in the inflated layout.
        initImageSearch();
        initVoiceSearch();

        mHomeBtn.setOnClickListener(this);
    }

    public ImageButton getSideMenuBtn() {
        return mSideBtn;
    }


    public EditText getmSearchEdit() {
        return mSearchEdit;
    }

    /**
     * The helper is created on the first call and reused afterwards. A null banner leaves the
     * field unchanged. searchOnClick and startSearchActivity use the stored tag only if it is a
     * SearchBoxKeyword or a PremiumSearchBoxKeyword.
     */
    public void loadSearchBoxAD() {
        if (mDataHelper == null) {
            mDataHelper = new KeywordAdDataHelper(getContext());
        }

        mDataHelper.loadKeywordContents(new KeywordAdDataHelper.OnCompleteListener() {
            @Override
            public void onLoadComplete(KeywordBanner banner) {
                if(banner == null) return;

                mSearchEdit.setText(banner.getTitle());
                mSearchEdit.setTag(banner);

            }
        });
    }

    /**
     * Title, link and type come from the tag. An empty keyword, an empty type or an unknown type
     * does nothing. Example: type "KW" with title "shoes" saves "shoes" as the search keyword and
     * opens the site's search page with k=shoes. Type "LC" looks up a multi-language category name
     * and opens SearchCategoryActivity with depth -1. Type "AD" opens the link as is.
     */
    protected void searchOnClick() {
        String keyword = "";
        String link = "";
        String type = "";
        if(mSearchEdit.getTag() instanceof SearchBoxKeyword) {
            keyword = ((SearchBoxKeyword) mSearchEdit.getTag()).getTitle();
            link = ((SearchBoxKeyword)mSearchEdit.getTag()).getLink();
            type = ((SearchBoxKeyword)mSearchEdit.getTag()).getType();
        }
        else if(mSearchEdit.getTag() instanceof PremiumSearchBoxKeyword) {
            keyword = ((PremiumSearchBoxKeyword) mSearchEdit.getTag()).getTitle();
            link = ((PremiumSearchBoxKeyword)mSearchEdit.getTag()).getLink();
            type = ((PremiumSearchBoxKeyword)mSearchEdit.getTag()).getType();
        }
        if (!TextUtils.isEmpty(keyword) && !TextUtils.isEmpty(type)) {
            switch (type) {
                case TYPE_KW: //Searching Keyword
                    PreferenceManager.getInstance(getContext()).setSearchKeyword(keyword);
                    UriHelper searchUri = new UriHelper(AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Qstyle/QstyleSearch.aspx");
                    searchUri.addParameter("k", keyword, true);
                    AppUtils.startActivityWithUrl(getContext(), searchUri.getUri().toString());
                    break;
                case TYPE_LC: //Category Landing
                    String keywordMultiLang = LanguageDataHelper.getInstance().getContentsMultiLangRes("CategoryMultiLang", link, keyword);
                    startSearchCategoryActivity(keywordMultiLang, link, -1);
                    break;
                case TYPE_AD: // 광고 링크
                    AppUtils.startActivityWithUrl(getContext(), link);
                    break;
            }
        }
    }

    /**
     * SearchInfo receives the depth as a string, so -1 becomes "-1".
     */
    private void startSearchCategoryActivity(String lcName, String lcCode, int categoryDepth) {
        Intent searchCategoryIntent = new Intent(getContext(), SearchCategoryActivity.class);
        searchCategoryIntent.putExtra("searchHistory", new SearchInfo(String.valueOf(categoryDepth), lcCode, lcName));
        getContext().startActivity(searchCategoryIntent);
    }

    private void startSearchKeywordActivity(String keyword) {
        Intent intent = new Intent(getContext(), SearchTotalActivity.class);
        intent.putExtra("keyword", keyword);
        getContext().startActivity(intent);
    }

    /**
     * With SINGLE_TOP and CLEAR_TOP, if IntroBannerActivity is already in the task, the activities
     * above it are finished and the existing instance gets the intent through onNewIntent rather
     * than being created again.
     */
    private void goHomeActivity() {
        Intent intent = new Intent(getContext(), IntroBannerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        getContext().startActivity(intent);
    }

    /**
     * Only a SearchBoxKeyword tag supplies adLink and hint; a PremiumSearchBoxKeyword tag opens
     * search without them. Request code 99 lets the host's onActivityResult recognize the reply. A
     * context that is not an Activity throws ClassCastException at the cast.
     */
    public void startSearchActivity() {
        SearchBoxKeyword searchHint = null;
        if (mSearchEdit.getTag() instanceof SearchBoxKeyword) {
            searchHint = (SearchBoxKeyword) mSearchEdit.getTag();
        }

        Intent intent = new Intent(getContext(), SearchActivity.class);
        intent.putExtra("imagePV", "2343"); // GTM
        if (searchHint != null) {
            intent.putExtra("adLink", searchHint.getLink());
            intent.putExtra("hint", searchHint.getTitle());
        }
        ((Activity) getContext()).startActivityForResult(intent, 99);
    }

    private void initImageSearch() {
        mImageSearchBtn = (ImageButton) findViewById(R.id.image_search_btn);
        mImageSearchBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startImageSearch();
            }
        });
    }

    /**
     * This variant passes the keyword itself instead of a tag-based hint, with the same tracking
     * extra and request code 99.
     */
    public void startSearchActivity(String keyword) {
        Intent intent = new Intent(getContext(), SearchActivity.class);
        intent.putExtra("keyword", keyword);
        intent.putExtra("imagePV", "2343"); // GTM
        ((Activity) getContext()).startActivityForResult(intent, 99);
    }

    private void initVoiceSearch() {
        mVoiceSearchBtn = (ImageButton) findViewById(R.id.search_voice_button);

        // In the QStyle package, voice search goes to the listener from setSpeechListener and does
        // nothing when none is set. Other packages use the built-in dialog.
        mVoiceSearchBtn.setOnClickListener(v -> {
            if (AppUtils.isQStylePackage(getContext())) {
                if (mSpeechPopupListener != null) mSpeechPopupListener.showPopup();
            } else {
                showVoiceSearch();
            }
        });
    }

    private void startImageSearch() {
        Intent intent = new Intent(getContext(), ImageSearchActivity.class);
        intent.putExtra("imagePV", "2365");
        getContext().startActivity(intent);
    }

    private void showVoiceSearch() {
        // Without RECORD_AUDIO, this tap only requests the permission, and no dialog is shown.
        if (PermissionUtils.permissionCheck(getContext(), Manifest.permission.RECORD_AUDIO)) {
            // The dialog uses the language type stored in DefaultDataManager.
            SpeechToTextDialog dialog = new SpeechToTextDialog(getContext(), DefaultDataManager.getInstance(getContext()).getLanguageType());
            dialog.setSpeechEventListener((state, result) -> {
                // On SUCCESS, the trimmed result is saved as the search keyword and the untrimmed
                // result becomes the k parameter of the site search URL. Other states are ignored.
                if (state != null && state == SpeechConstant.STATE.SUCCESS) {
                    PreferenceManager.getInstance(CommApplication.sAppContext).setSearchKeyword(result.trim());
                    UriHelper baseUri = new UriHelper(AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Qstyle/QstyleSearch.aspx");
                    baseUri.addParameter("k", result, true);
                    AppUtils.startActivityWithUrl(getContext(), baseUri.getUri().toString());
                }
            });
            dialog.show();
        } else {
            PermissionUtils.requestPermission(getContext(), PermissionConstants.REQUEST_AUDIO_CODE, Manifest.permission.RECORD_AUDIO);
        }
    }

    @Override
    public void onClick(View v) {
        // Tracking data is cleared before dispatching. When the host is SearchCategoryActivity, it
        // is finished after the new search starts, so it does not remain in the back stack.
        if (v == mSearchBtn) {
            PreferenceManager.getInstance(getContext()).setTrackingData("","");
            searchOnClick();

            if (getContext() instanceof SearchCategoryActivity) {
                ((Activity) getContext()).finish();
            }

        } else if (v == mHomeBtn) {
            goHomeActivity();
        }
    }

    /**
     * visibility takes View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    public void setSpeechBtnVisibility(int visibility) {
        mVoiceSearchBtn.setVisibility(visibility);
    }

    /**
     * The listener is read when the voice button is tapped, so it can be set at any time before
     * that.
     */
    public void setSpeechListener(SpeechPopup.SpeechPopupListener listener) {
        this.mSpeechPopupListener = listener;
    }
}
