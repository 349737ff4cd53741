/*
 * Shows an abstract popup window that lists categories and offers a search box; subclasses supply
 * onSearchAction and onItemClickAction. init sizes the window, makes it focusable and closable by
 * outside touch, inflates a layout chosen by app type, and wires the views. Callers then fill it
 * through initDatas. initDatas installs the adapter and click handler, sets the history line, and
 * hides the search controls when a parent index is given. It then updates the count text. The
 * keyboard search action and the button both trim the text, clear the field and pass the keyword
 * to onSearchAction.
 */
package net.sytador.common.views;

import net.sytador.common.jsonentity.CategorySearchResult;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.CommConstants;
import net.sytador.common.R;
import net.sytador.common.adapter.SearchCategoryPopupAdapter;
import net.sytador.common.jsonentity.common.SearchResultDataList;
import net.sytador.common.utils.CommApplicationUtils;
import net.sytador.common.utils.AppUtils;

abstract public class CategoryPopup extends PopupWindow {

	private ListView	categoryListView;
	private Button		searchButton;
	private EditText	searchText;
	private TextView	categoryCountText;
	private TextView	categoryHistoryText;
	private TextView	categotyTitleText;
	private ProgressBar mProgressBar;

	private Context		mContext;

	public CategoryPopup(Context context) {
		super(context);
		
		this.mContext = context;
		this.init();
	}

	private void init() {
		// set animation style
		this.setAnimationStyle(android.R.style.Animation_Dialog);
		// 넓이와 높이를 설정.
		this.setWidth((int)mContext.getResources().getDimension(R.dimen.popup_category_width));
		this.setHeight((int)mContext.getResources().getDimension(R.dimen.popup_category_height));

		// 클라이언트의 터치 이벤트에 반응하게 만들기위해 터치를 true로 놓음
		this.setTouchable(true);
		// 외부의 터치 이벤트에도 반응
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		// A PopupWindow closes on outside touches only when it has a background drawable, which is
		// why an empty BitmapDrawable is set.
		this.setBackgroundDrawable(new BitmapDrawable());
		// content contentView
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View contentView = null;
		
		// Two app types share one layout and every other app uses the alternate one. Each layout
		// must contain all the view ids looked up below, or the later calls fail on null.
		if (CommApplicationUtils.getApplicationType(mContext.getPackageName()) == CommConstants.AppType.Qshopping) {
			contentView = inflater.inflate(R.layout.comm_view_search_category_popup, null);
			
		} else if(mContext.getPackageName().equals("com.m18.mobile.android")) {
			contentView = inflater.inflate(R.layout.comm_view_search_category_popup, null);
		} else {
			contentView = inflater.inflate(R.layout.qstyle_view_search_category_popup, null);
		}
		
		
		categotyTitleText = (TextView) contentView.findViewById(R.id.popup_search_in_result_text);
		
		searchText = (EditText) contentView.findViewById(R.id.popup_search_input_edit);
		searchText.setText("");
		searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returns true for every editor action, so other IME actions are consumed without
				// starting a search.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					String innerStr = v.getText().toString().trim();
					// The field is cleared before the callback, so the subclass gets the keyword
					// only as the argument. A blank entry arrives as an empty string.
					searchText.setText("");
					onSearchAction(innerStr);
				}
				return true;
			}
		});

		searchButton = (Button) contentView.findViewById(R.id.popup_search_btn);
		// The button keeps the EditText as its tag and reads the text back from it in onClick.
		searchButton.setTag(searchText);
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EditText editText = (EditText) v.getTag();
				String innerStr = editText.getText().toString().trim();
				searchText.setText("");
				onSearchAction(innerStr);
			}
		});

		categoryListView = (ListView) contentView.findViewById(R.id.popup_category_list);
		categoryCountText = (TextView) contentView.findViewById(R.id.popup_category_count_text);
		categoryHistoryText = (TextView) contentView.findViewById(R.id.popup_search_history_text);
		
		mProgressBar = (ProgressBar) contentView.findViewById(R.id.progressBar);
		mProgressBar.setVisibility(View.GONE);
		
		categoryListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Hides the soft keyboard when a touch starts on the list. Returning false leaves
				// scrolling and item clicks working normally.
				if(event.getAction() == MotionEvent.ACTION_DOWN)
				{
					InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
				}
				return false;
			}
		}); 

		this.setContentView(contentView);
	}
	
	public void initSearchEditTextView() {
		searchText.setText("");
	}
	
	@Deprecated
	public void showProgress() {
		mProgressBar.setVisibility(View.VISIBLE);
	}
	
	public void setTitleText(String title) {
		categotyTitleText.setText(title);
	}

	public void setSubTitleText(String title) {
		categoryHistoryText.setText(title);
	}

	public void setMidTitleText(String title) {
		categoryCountText.setText(title);
	}

	public String getSubTitleText() {
		return categoryHistoryText.getText().toString();
	}
	
	public void appendSubTitleText(SpannableStringBuilder text) {
		categoryHistoryText.append(text);
	}
	
	public void appendSubTitleText(String text) {
		categoryHistoryText.append(text);
	}

	/**
	 * Rather than hiding the history text, this shrinks its height to 5 dp. The cast requires its
	 * parent to be a RelativeLayout.
	 */
	public void invisibleHistoryText() {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) categoryHistoryText.getLayoutParams();
		params.height = AppUtils.dipToPx(mContext, 5);
		categoryHistoryText.setLayoutParams(params);
		categoryHistoryText.invalidate();
	}

	/**
	 * Replaces the click listener and adapter on every call. underCategoryList must be non-null
	 * because its size is read below.
	 */
	public void initDatas(String searchInput, final List<CategorySearchResult> underCategoryList, String parentIdx, CharSequence title) {
		categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onItemClickAction(position);
			}
		});

		categoryHistoryText.setText(title);
		
		// A non-empty parentIdx hides the search field and button; a null or empty one shows them.
		if(!TextUtils.isEmpty(parentIdx)) {
			searchText.setVisibility(View.GONE);
			searchButton.setVisibility(View.GONE);
		} else {
			searchText.setVisibility(View.VISIBLE);
			searchButton.setVisibility(View.VISIBLE);
		}
		
		// 0: all categories, 1: categories matching the search input
		int searchFlag = 0;
		// A null or empty searchInput gives flag 0 and any text gives 1; the adapter gets the flag
		// to choose how it renders rows.
		if(TextUtils.isEmpty(searchInput)) {
			searchFlag = 0;
		} else {
			searchFlag = 1;
		}
		
		categoryListView.setAdapter(new SearchCategoryPopupAdapter(mContext, 0, underCategoryList, searchFlag));
		
		// The count text is overwritten unless it already shows the see-other-category string. For
		// example, a list of 12 items sets the left_all_n_category template formatted with 12.
		if(!categoryCountText.getText().toString().equals(mContext.getString(R.string.shopping_see_other_category)))
			categoryCountText.setText(String.format(mContext.getResources().getString(R.string.left_all_n_category), underCategoryList.size()));

		// Hides the spinner that showProgress may have shown, now that data is in place.
		if(mProgressBar.isShown())
			mProgressBar.setVisibility(View.GONE);
	}

	/**
	 * Receives the trimmed keyword from either the keyboard action or the button.
	 */
	public abstract void onSearchAction(String keyword);

	public abstract void onItemClickAction(int position);
}
