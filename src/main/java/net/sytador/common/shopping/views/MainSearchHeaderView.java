/*
 * Builds a header bar in this RelativeLayout with a logo button, a read-only search field, a
 * search button and a QR-code button. Focusing the field opens SearchActivity for a result, and
 * the QR button opens CaptureActivity. loadSearchBoxAD fetches a keyword list through
 * ContentsManager, and setSearchBoxAD puts one randomly chosen keyword's title in the field and
 * the keyword object in the field's tag. searchOnClick later reads that tag to choose which screen
 * to open, so the search button does nothing until a keyword has been set. The start methods cast
 * getContext() to Activity, so the view must be hosted directly by an Activity.
 */
package net.sytador.common.shopping.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Random;

import net.sytador.common.R;
import net.sytador.common.jsonentity.shopping.SearchBoxKeywordList;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.activities.SearchActivity;
import net.sytador.common.shopping.activities.ShoppingSearchCategoryActivity;
import net.sytador.common.shopping.activities.ShoppingSearchKeywordActivity;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.zxing.CaptureActivity;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.ContentsMultiLangCacheHelper;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

/**
 * 상단 헤더 (로고 버튼, 검색버튼, qrcode)
 *
 */
public class MainSearchHeaderView extends RelativeLayout {
	
	private ImageButton mLogo;
	private EditText mSearchEdit;
	private Button mSearchBtn, mSearchQRCodeBtn;
	
	
	public MainSearchHeaderView(Context context) {
		super(context);
		init();
	}

	public MainSearchHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init() {
		
		// Inflating with attachToRoot true makes this view the parent of the layout, so the
		// findViewById calls below find its children.
		LayoutInflater.from(getContext()).inflate(R.layout.shopping_view_main_search_header, this, true);
		mLogo = (ImageButton)findViewById(R.id.home_left_menu_button);
		
		mSearchEdit = (EditText)findViewById(R.id.search_input_edit);
		// TYPE_NULL keeps the soft keyboard from appearing; the field only shows the suggested
		// keyword and acts as a trigger for the search screen.
		mSearchEdit.setInputType(InputType.TYPE_NULL);
		mSearchEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Clearing focus before launching means the next tap changes focus again and
                    // fires this listener again; if focus stayed, later taps would not reach this
                    // listener.
                    mSearchEdit.clearFocus();
                    startSearchActivity();
                }
            }
        });

		
		mSearchBtn = (Button)findViewById(R.id.search_btn);
		mSearchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    searchOnClick();

	            // searchOnClick runs first, so any new screen is already being started before the
	            // hosting category screen is finished.
	            if(getContext() instanceof ShoppingSearchCategoryActivity) {
            		((Activity)getContext()).finish();
                }
			}
		});
		
		mSearchQRCodeBtn = (Button)findViewById(R.id.search_qrcode_btn);
		mSearchQRCodeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startCaptureActivity();
			}
		});
		
	}
	

	/**
	 * The cast requires the context to be an Activity, otherwise a ClassCastException is thrown.
	 */
	public void startCaptureActivity() {
		Intent capture = new Intent(getContext(), CaptureActivity.class);
		((Activity)getContext()).startActivity(capture);
	}
	
	
	/**
	 * Request code 99 lets the hosting Activity's onActivityResult recognize results from the
	 * search screen; both overloads use the same code.
	 */
	public void startSearchActivity() {
        Intent searchIntent = new Intent(getContext(), SearchActivity.class);
        // startActivityForResult 를 쓰기 위해서 Activity Casting
        ((Activity)getContext()).startActivityForResult(searchIntent, 99);
    }
    
    /**
     * Same launch as the no-argument overload, but the keyword is passed as the "keyword" extra.
     */
    public void startSearchActivity(String keyword) {
        Intent searchIntent = new Intent(getContext(), SearchActivity.class);
        searchIntent.putExtra("keyword", keyword);
        // startActivityForResult 를 쓰기 위해서 Activity Casting
        ((Activity)getContext()).startActivityForResult(searchIntent, 99);
    }

	public ImageButton getmLogo() {
		return mLogo;
	}

	public Button getmSearchBtn() {
		return mSearchBtn;
	}

	public EditText getmSearchEdit() {
		return mSearchEdit;
	}


    // 검색박스 internet contents 적용
    public void loadSearchBoxAD() {
        // Any exception thrown while starting the load is printed and swallowed, and the search
        // field keeps its current text and tag.
        try {
            String contentsName = "ContentsRecommandSearchKeywordInfo";

            ContentsManager.getInstance().getContentsDeserializeObject(this,
                contentsName,
                "Contents_SearchBoxAD.json",
                SearchBoxKeywordList.class,
                new OnContentsManagerListener() {
                    @Override
                    public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                        // Each call with a non-empty list picks a keyword again and replaces the
                        // field's text and tag.
                        SearchBoxKeywordList parsingDataList = (SearchBoxKeywordList) parsingObject;

                        // A null or empty list returns early, so whatever keyword was shown before
                        // stays in place.
                        if (parsingDataList == null || parsingDataList.size() <= 0) {
                            return;
                        }

                        setSearchBoxAD(parsingDataList);
                    }
                });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 상단 카테고리 선택 라인에 에디트 박스에 광고 키워드 추가
     */
    private void setSearchBoxAD(ArrayList<SearchBoxKeywordList.Keyword> keywordList) {
        // aKeywordList collects every keyword whose type is not exactly "AD" (for example "KW" or
        // "LC"), and bKeywordList collects the "AD" ones.
        ArrayList<SearchBoxKeywordList.Keyword> aKeywordList = new ArrayList<SearchBoxKeywordList.Keyword>();
        ArrayList<SearchBoxKeywordList.Keyword> bKeywordList = new ArrayList<SearchBoxKeywordList.Keyword>();

        // 검색어 선택
        Random rnd = new Random();
        // ab is uniform over 0 to 9: values 0 to 6 (70%) pick from the non-AD list and 7 to 9
        // (30%) pick from the AD list.
        int ab = rnd.nextInt(10);

        int kwlcCount = 0;
        int adCount = 0;
        for (SearchBoxKeywordList.Keyword keyword : keywordList) {
            if (keyword.getType().equals("AD")) {
                adCount++;
                bKeywordList.add(keyword);
            } else {
                kwlcCount++;
                aKeywordList.add(keyword);
            }
        }

        // Null exception 예외처리
        if (kwlcCount == 0)
            ab = 9;

        // These overrides keep rnd.nextInt from receiving a size of 0, which would throw. For
        // example, 3 "KW" keywords and no "AD" ones give ab = 0, so the pick comes from the non-AD
        // list. Both counts cannot be zero, because the list was checked to be non-empty.
        if (adCount == 0)
            ab = 0;

        // The keyword object itself goes into the tag, so that searchOnClick can use its type and
        // link as well as its title.
        if (ab < 7) {
            int searchFieldAdIndex = rnd.nextInt(aKeywordList.size());
            mSearchEdit.setText(aKeywordList.get(searchFieldAdIndex).getTitle());
            mSearchEdit.setTag(aKeywordList.get(searchFieldAdIndex));
        } else {
            int searchFieldAdIndex = rnd.nextInt(bKeywordList.size());
            mSearchEdit.setText(bKeywordList.get(searchFieldAdIndex).getTitle());
            mSearchEdit.setTag(bKeywordList.get(searchFieldAdIndex));
        }
    }

    /**
     * 검색하기 클릭
     */
    protected void searchOnClick() {
        // The cast relies on the tag having been set only by setSearchBoxAD; with no keyword
        // loaded the tag is null and the method returns.
        Object tagObj = mSearchEdit.getTag();
        SearchBoxKeywordList.Keyword adKeyword = (SearchBoxKeywordList.Keyword) tagObj;

        // 검색어박스 태그 check
        if (adKeyword == null)
            return;

        if (TextUtils.isEmpty(adKeyword.getType()))
            return;

        // For "KW", the title is saved as the search keyword in preferences and keyword search
        // opens. For "LC", the link is the category code and also the lookup key for a localized
        // name, with the title as fallback. For "AD", the link opens as a URL. Any other type does
        // nothing.
        if (adKeyword.getType().equals("KW")) {
            PreferenceManager.getInstance(getContext()).setSearchKeyword(adKeyword.getTitle());
            startSearchKeywordActivity(adKeyword.getTitle());
        } else if (adKeyword.getType().equals("LC")) {
            String multiName = ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", adKeyword.getLink(), adKeyword.getTitle());
            // groupPosition is passed as -1 when the category screen is opened from the search
            // box.
            startSearchCategoryActivity(multiName, adKeyword.getLink(), -1);
        } else if (adKeyword.getType().equals("AD")) {
            Intent webIntent = new Intent(getContext(), ShoppingWebActivity.class);
            webIntent.putExtra("url", adKeyword.getLink());
            getContext().startActivity(webIntent);
        }
    }

    /**
     * ShoppingSearchCategoryActivity 호출
     */
    private void startSearchCategoryActivity(String multiName, String gdlcCode, int groupPosition) {
        // Extras "title", "gdlcCode" and "groupPosition" are the keys the category screen
        // receives.
        Intent categoryIntent = new Intent(getContext(), ShoppingSearchCategoryActivity.class);
        categoryIntent.putExtra("title", multiName);
        categoryIntent.putExtra("gdlcCode", gdlcCode);
        categoryIntent.putExtra("groupPosition", groupPosition);
        getContext().startActivity(categoryIntent);
    }

    /**
     * ShoppingSearchKeywordActivity 호출
     */
    private void startSearchKeywordActivity(String keyword) {
        Intent keywordIntent = new Intent(getContext(), ShoppingSearchKeywordActivity.class);
        keywordIntent.putExtra("keyword", keyword);
        getContext().startActivity(keywordIntent);
    }

}
