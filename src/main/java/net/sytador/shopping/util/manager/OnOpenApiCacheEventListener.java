package net.sytador.shopping.util.manager;

import gmkt.inc.android.common.network.http.GMKT_HTTPResponseMessage;

/**
 * {@link OpenAPICacheManager} 요청의 이벤트. 모두 UI Thread에서 불린다.
 */
public interface OnOpenApiCacheEventListener {
	/** 요청 시작 */
	public void onUpdateStart();

	/** 저장되어 있던 응답을 읽었음 (저장된 응답이 있을 때만) */
	public void onLoadedCache(int cacheResponseCode, Object resultDataObj);

	/** 서버 응답을 받았음, 응답은 다음 요청을 위해 저장된다 */
	public void onUpdateSuccess(Object resultDataObj);

	/** 서버 요청 실패 */
	public void onUpdateFailed(GMKT_HTTPResponseMessage responseMessage);

	/** 네트워크에 연결되어 있지 않아 서버에 요청하지 않음 */
	public void onUpdateCancel();
}
