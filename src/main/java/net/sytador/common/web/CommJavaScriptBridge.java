package net.sytador.common.web;

import android.webkit.JavascriptInterface;

/**
 * 
 *
 *	웹에서 액션시 호출할 이벤트 연결하는 클래스
 */

@Deprecated
public class CommJavaScriptBridge implements CommJavascriptExcListener {
	
	private CommJavascriptExcListener mListener;
	

	public void setOnJavascriptExcListener(CommJavascriptExcListener listener) { mListener = listener; }
	
	/*웹 call*/
	/**
	 * 
	 * [Method 리스트]
	 * uploadReviewImage
	 * saveLoginKeyValue
	 * initTitle
	 * showTitle
	 * initLeftButton
	 * showLeftButton
	 * initRightButton
	 * showRightButton
	 * showTimeSaleButton
	 * showTodayDealsButton
	 * procOpenerFunc
	 * sendEQS
	 * moveQStyleThemeSlot
	 * moveTab
	 * addCartCnt
	 * resetCartCnt
	 * closeAndAction
	 * clearContents
	 * goPlayStoreDetail
	 * goPlayStoreSearch
	 * setDoNotShowAgainEventPopupHour
	 * closeEventPopupHour
	 * clearSearchKeyword
	 * autoCompleteSearchKeyword
	 * setListViewChangeButton
	 * showListViewChangeButton
	 * setReviewListChangeButton
	 * showReviewListChangeButton
	 * showPremiumReviewImages
	 * setIsLogin
	 * sendProductInfoToAlipay
	 * facebookLogin
	 * pushPage
	 * showSelectAllButton
	 * syncTodaysView
	 * 
	 */
	
	@Override
	@JavascriptInterface
	public void uploadReviewImage(String callBackFunction, String siteCd, String strIorder_no) {
		if (mListener != null) {
			mListener.uploadReviewImage(callBackFunction, siteCd, strIorder_no) ;
		}
	}
	
	/**
	 * 유저 정보 저장
	 * @param strJson
	 */
	@Override
	@JavascriptInterface
	public void saveLoginKeyValue(String strJson) {
		if (mListener != null) {
			mListener.saveLoginKeyValue(strJson);
		}
	}
	
	/**
	 * 유저 정보 저장
	 * @param strJson
	 * @param isSavePref
	 */
	@Override
	@JavascriptInterface
	public void saveLoginKeyValue(String strJson, boolean isSavePref ) {
		if (mListener != null) {
			mListener.saveLoginKeyValue(strJson, isSavePref);
		}
	}

	/**
	 * 유저 정보 저장
	 * @param strJson
	 * @param isSavePref
	 * @param strLoginInfoJson
	 */
	@Override
	@JavascriptInterface
	public void saveLoginKeyValue(String strJson, boolean isSavePref, String strLoginInfoJson) { 
		if (mListener != null) {
			mListener.saveLoginKeyValue(strJson, isSavePref, strLoginInfoJson);
		}
	}
		
	/**
	 * 화면별 Title 셋팅	
	 * @param title
	 * @param size
	 * @param isCenterMode
	 */
	@Override
	@JavascriptInterface
	public void initTitle(String title, float size, boolean isCenterMode) {
		if (mListener != null) {
			mListener.initTitle(title, size, isCenterMode);
		}
	}
	
	/**
	 * 화면별 Title 셋팅	
	 * @param title
	 */
	@Override
	@JavascriptInterface
	public void initTitle(String title) {
		if (mListener != null) {
			mListener.initTitle(title);
		}
	}
	
	/**
	 * 화면별 Title 셋팅
	 * @param title
	 * @param isCenterMode
	 */
	@Override
	@JavascriptInterface
	public void initTitle(String title, boolean isCenterMode) {
		if (mListener != null) {
			mListener.initTitle(title, isCenterMode);
		}
	}
	

	/**
	 * Title show / hide	
	 * @param isShow
	 */
	@Override
	@JavascriptInterface
	public void showTitle(boolean isShow) {
		if (mListener != null) {
			mListener.showTitle(isShow);
		}
	}

	
	/**
	 * 페이지별 좌측 버튼 설정
	 * @param title
	 * @param showType
	 */
	@Override
	@JavascriptInterface
	public void initLeftButton(String title, String showType) {
		if (mListener != null) {
			mListener.initLeftButton(title, showType);
		}
	}
	

	/**
	 * Left Button show / hide	
	 * @param isShow
	 */
	@Override
	@JavascriptInterface
	public void showLeftButton(boolean isShow) {
		if (mListener != null) {
			mListener.showLeftButton(isShow);
		}
	}
	

	/**
	 * 페이지별 우측 버튼 설정	
	 * @param title
	 * @param showType
	 */
	@Override
	@JavascriptInterface
	public void initRightButton(String title, String showType) {
		if (mListener != null) {
			mListener.initRightButton(title, showType);
		}
	}
	

	/**
	 * Right Button show / hide	
	 * @param isShow
	 */
	@Override
	@JavascriptInterface
	public void showRightButton(boolean isShow) {
		if (mListener != null) {
			mListener.showRightButton(isShow);
		}
	}
	

	/**
	 * 타임세일 버튼 show / hide	
	 * @param isShow
	 */
	@Override
	@JavascriptInterface
	public void showTimeSaleButton(boolean isShow) {
		if (mListener != null) {
			mListener.showTimeSaleButton(isShow);
		}
	}
	
	/**
	 * 오늘의딜 버튼 show / hide	
	 * @param isShow
	 */
	@Override
	@JavascriptInterface
	public void showTodayDealsButton(boolean isShow) {
		if (mListener != null) {
			mListener.showTodayDealsButton(isShow);
		}
	}
	
	/**
	 * openerControl
	 * @param actionUrl
	 * @param param1
	 * @param param2
	 * @param param3
	 * @param param4
	 */
	@Override
	@JavascriptInterface
	public void procOpenerFunc(String actionUrl, String param1, String param2, String param3, String param4) {
		if (mListener != null) {
			mListener.procOpenerFunc(actionUrl, param1, param2, param3, param4);
		}
	}
	
	@Override
	@JavascriptInterface
	public void uploadReviewImage() {
		if (mListener != null) {
			mListener.uploadReviewImage();
		}
	}

	/**
	 * EQS 요청	
	 * @param langCode
	 */
	@Override
	@JavascriptInterface
	public void sendEQS(String langCode) {
		if (mListener != null) {
			mListener.sendEQS(langCode);
		}
	}
	
	/**
	 * QStyle Main Tab 이동	
	 * @param siteCd
	 */
	@Override
	@JavascriptInterface
	public void moveQStyleThemeSlot(String siteCd) {
		if (mListener != null) {
			mListener.moveQStyleThemeSlot(siteCd);
		}
	}
	
	/**
	 * Shopping Main Tab 이동
	 * @param tabIdx
	 */
	@Override
	@JavascriptInterface
	public void moveTab(int tabIdx, String title) {
		if (mListener != null) {
			mListener.moveTab(tabIdx, title);
		}
	}
	
	/**
	 * 장바구니 수량 추가	
	 * @param cnt
	 */
	@Override
	@JavascriptInterface
	public void addCartCnt(int cnt) {
		if (mListener != null) {
			mListener.addCartCnt(cnt);
		}
	}
	
	@Override
	@JavascriptInterface
	public void resetCartCnt(int cnt) {
		if (mListener != null) {
			mListener.resetCartCnt(cnt);
		}
	}

	/**
	 * 클로즈 이벤트 이벤트창 닫힌 후, 페이지 이동	
	 * @param url
	 */
	@Override
	@JavascriptInterface
	public void closeAndAction(String url) {
		if (mListener != null) {
			mListener.closeAndAction(url);
		}
	}
	
	
	@Override
	@JavascriptInterface
	public void clearContents() {
		if (mListener != null) {
			mListener.clearContents();
		}
	}
	

	/**
	 * 앱에서 제휴앱 플레이스토어로 이동요청
	 * @param packageName
	 */
	@Override
	@JavascriptInterface
	public void goPlayStoreDetail(String packageName) {
		if (mListener != null) {
			mListener.goPlayStoreDetail(packageName);
		}
	}
	

	/**
	 * 앱에서 제휴앱 플레이스토어로 이동요청
	 * @param searchURL
	 */
	@Override
	@JavascriptInterface
	public void goPlayStoreSearch(String searchURL) {
		if (mListener != null) {
			mListener.goPlayStoreSearch(searchURL);
		}
	}

	
	/**
	 * 이벤트 팝업 모두 열지 않기
	 * @param hour
	 */
	@Override
	@JavascriptInterface
	public void setDoNotShowAgainEventPopupHour(int hour) {
		if (mListener != null) {
			mListener.setDoNotShowAgainEventPopupHour(hour);
		}
	}
	/**
	 * 이벤트 팝업 시간 단위 저장
	 * @param hour
	 */
	@Override
	@JavascriptInterface
	public void closeEventPopupHour(int hour) {
		if (mListener != null) {
			mListener.closeEventPopupHour(hour);
		}
	}
	
	/**
	 * Search Input Box 초기화
	 */
	@Override
	@JavascriptInterface
	public void clearSearchKeyword() {
		if (mListener != null) {
			mListener.clearSearchKeyword();
		}
	}
	
	/**
	 * 자동완성 on/off
	 * @param isAutoComplete
	 */
	@Override
	@JavascriptInterface
	public void autoCompleteSearchKeyword(boolean isAutoComplete) {
		if (mListener != null) {
			mListener.autoCompleteSearchKeyword(isAutoComplete);
		}
	}
	
	/**
	 * [GMKT]Top 그리드 리스트 토글 버튼 설정
	 * @param listType
	 * @param function
	 */
	@Override
	@JavascriptInterface
	public void setListViewChangeButton(String listType, String function) {
		if (mListener != null) {
			mListener.setListViewChangeButton(listType, function);
		}
	}

	/**
	 * [GMKT]Top 그리드 리스트 토글 버튼 show / hide	
	 * @param isShow
	 */
	@Override
	@JavascriptInterface
	public void showListViewChangeButton(boolean isShow) {
		if (mListener != null) {
			mListener.showListViewChangeButton(isShow);
		}
	}
	

	/**
	 * [GMKT]Top Review 그리드 리스트 토글 버튼 설정	
	 * @param listType
	 * @param function
	 */
	@Override
	@JavascriptInterface
	public void setReviewListChangeButton(String listType, String function) {
		if (mListener != null) {
			mListener.setReviewListChangeButton(listType, function);
		}
	}

	/**
	 * [GMKT]Top Review 그리드 리스트 토글 버튼 show / hide	
	 * @param isShow
	 */
	@Override
	@JavascriptInterface
	public void showReviewListChangeButton(boolean isShow) {
		if (mListener != null) {
			mListener.showReviewListChangeButton(isShow);
		}
	}
	
	/**
	 * 프리미엄 리뷰 관련 이미지 open
	 * @param thumbNail
	 * @param images
	 */
	@Override
	@JavascriptInterface
	public void showPremiumReviewImages(String thumbNail, String images) {
		if (mListener != null) {
			mListener.showPremiumReviewImages(thumbNail, images);
		}
	}
	
	/**
	 * 웹 로그인버튼(웹의 로그인 버튼이 클릭되었을때)
	 * 어플의 로그인 페이지를 활성화 한다.	
	 * @param isLogin
	 */
	@Override
	@JavascriptInterface
	public void setIsLogin(boolean isLogin) {
		if (mListener != null) {
			mListener.setIsLogin(isLogin);
		}
	}
	
	/**
	 * 알리페이 구매 결과전송 API
	 * @param outTradeNo
	 * @param subject
	 * @param body
	 * @param totalFee
	 * @param notifyUrl
	 * @param resultUrl
	 */
	@Override
	@JavascriptInterface
	public void sendProductInfoToAlipay(String outTradeNo, String subject, String body, String totalFee, String notifyUrl, String resultUrl) {
		if (mListener != null) {
			mListener.sendProductInfoToAlipay(outTradeNo, subject, body, totalFee, notifyUrl, resultUrl);
		}
	}
	
	/**
	 * 페이스북 로그인
	 */
	@Override
	@JavascriptInterface
	public void facebookLogin() {
		if (mListener != null) {
			mListener.facebookLogin();
		}
	}
	
	/**
	 * 페이지 이동
	 */
	@Override
	@JavascriptInterface
	public void pushPage(String pageType) {
		if (mListener != null) {
			mListener.pushPage(pageType);
		}
	}
	
	@Override
	@JavascriptInterface
	public void showSelectAllButton(boolean isShow, String function) {
		if (mListener != null) {
			mListener.showSelectAllButton(isShow, function);
		}
	}
	
	/**
	 * 상품에 대한 오늘 본 상품 시간 기록
	 */
	@Override
	@JavascriptInterface
	public void syncTodaysView(String strGoodsNo) {
		if (mListener != null) {
			mListener.syncTodaysView(strGoodsNo);
		}
	}
	
	@Override
	@JavascriptInterface
	public void keepWebViewTimer() {
		if (mListener != null) {
			mListener.keepWebViewTimer();
		}
	}
	
	@Override
	@JavascriptInterface
	public boolean checkInstallQtalk() {
		if (mListener != null) {
			return mListener.checkInstallQtalk();
		}else{
			return false;
		}
	}
	
	@Override
	@JavascriptInterface
	public void shareLink(String msg, String link) {
		if (mListener != null) {
			mListener.shareLink(msg, link);
		}
	}
	
	@Override
	@JavascriptInterface
	public void syncTodaysViewGoodsList(String str_json) {
		if (mListener != null) {
			mListener.syncTodaysViewGoodsList(str_json);
		}
	}

	@Override
	@JavascriptInterface
	public void showOptionView() {
		if (mListener != null) {
			mListener.showOptionView();
		}
	}

	@Override
	@JavascriptInterface
	public void hideOptionView() {
		if (mListener != null) {
			mListener.hideOptionView();
		}
	}

	@Override
	@JavascriptInterface
	public void getInventoryInfo(String invenJson) {
		if (mListener != null) {
			mListener.getInventoryInfo(invenJson);
		}
	}

	@Override
	@JavascriptInterface
	public String getSimHpNo() {
		if (mListener != null) {
			return mListener.getSimHpNo();
		}else {
			return null;
		}
	}

	@Override
	@JavascriptInterface
	public void showTodaysViewList() {
		if (mListener != null) {
			mListener.showTodaysViewList();
		}
	}

	@Override
	@JavascriptInterface
	public void hideTodaysViewList() {
		if (mListener != null) {
			mListener.hideTodaysViewList();
		}
	}

	@Override
	@JavascriptInterface
	public void readyDocument() {
		if (mListener != null) {
			mListener.readyDocument();
		}
	}

}
