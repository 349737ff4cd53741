package net.sytador.common.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import net.sytador.common.CommConstants;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.newweb.StyleWebActivity;
import net.sytador.common.utils.CommApplicationUtils;
import net.sytador.common.utils.managers.PreferenceLoginManager;

/**
 * 
 * 
 * WebView Util Class
 * [Action 리스트]
 * isClosePopupWebView
 * isOpenerControl
 * isOpenPopupWebView
 * isGoodsDetailsWebView
 * isInstalledApplication
 * isQtalkInstalled
 * goMobileWebBrowserApp
 * removeCookieAll
 * startNewWebActivity
 * setWebViewSize
 * containHttpOrHttpsOrSytador
 * isGoodsDetailWebURL
 */
@Deprecated
public class CommQWebViewUtils {
	
	/**
	 * 팝업 창 닫기
	 * @param url
	 * @return
	 */
	public static boolean isClosePopupWebView(String url) {
		
        url = url.toLowerCase();
        String compUrl = "sytador://close".toLowerCase();
        
        return url.matches(".*" + compUrl + ".*");
    }
	
	
	/**
	 * Opener 컨트롤
	 * @param url
	 * @return
	 */
	public static boolean isOpenerControl(String url) {

        url = url.toLowerCase();
        String compUrl = "sytador://javascript:opener.".toLowerCase();
        
        return url.matches(".*" + compUrl + ".*");
    }
	
	
	/**
	 * 팝업 창 오픈
	 * @param url
	 * @return
	 */
	public static boolean isOpenPopupWebView(String url) {

        url = url.toLowerCase();
        String compUrl = "sytador://open/".toLowerCase();
        
        return url.matches(".*" + compUrl + ".*");
    }
	
	
	/**
	 * http, https, sytador Protocl Check
	 * @param url
	 * @return
	 */
	public static boolean containHttpOrHttpsOrSytador(String url) {

		if (url == null || TextUtils.isEmpty(url)) return false;
		
        url = url.toLowerCase();
        
        return ( url.contains("http://") || url.contains("https://") || url.contains("sytador://") );
    }
	
	
	/**
	 * Product Detail Web Url Check
	 * @param url
	 * @return
	 */
	public static boolean isGoodsDetailsWebView(String url) {

		if (TextUtils.isEmpty(url)) return false;
		
		url = url.toLowerCase();
        String compUrl = "/gmkt.inc/Mobile/Goods/GoodsDetail".toLowerCase();
    	return (!TextUtils.isEmpty(url)) && url.matches(".*" + compUrl + ".*");
    }
	

	/**
	 * Product Detail Web Url Check
	 * @param url
	 * @return
	 */
	public static boolean isGoodsDetailWebURL(String url) {
		
		if (TextUtils.isEmpty(url)) return false;
		
		url = url.toLowerCase();
		if (url.contains("?")) url = url.substring(0, url.indexOf("?"));
        
		String compUrlGoods = "Goods/Goods.aspx".toLowerCase();
		String compUrlItem  = "/Item/".toLowerCase();
        String compUrlG		= "/G/".toLowerCase();
        
    	return ( 
    			url.matches(".*" + compUrlGoods + ".*") 
    			|| url.matches(".*" + compUrlItem + ".*")
    			|| url.matches(".*" + compUrlG + ".*")
    			);
    }

	
	/**
	 * 설치된 App Package Name 으로 설치 여부 확인
	 * @param context
	 * @param packageNm
	 * @return
	 */
    public static boolean isInstalledApplication(Context context, String packageNm) {

        PackageManager pm = context.getPackageManager();  
        
        boolean isInstalled = false;
        
        try {
        	pm.getApplicationInfo(packageNm, PackageManager.GET_META_DATA);
        	isInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
        	isInstalled = false;;
        }
        
        return isInstalled;
    }

    
    /**
     * Q-Talk 앱 설치 확인 
     * @param con
     * @return
     */
	public static boolean isQtalkInstalled(Context con) {
		return isInstalledApplication(con, "net.sytador.qpost");
	}
    
    
    /**
	 * Action Mode WebView 모바일 웹 브라우저 오픈 
	 * @param con
	 * @param url
	 */
	public static void goMobileWebBrowserApp(Context con, String url) {
		
		if (con != null) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			
			Uri uri = Uri.parse(url);
			intent.setData(uri);
			
			con.startActivity(intent);
		}
	}

	   
	/**
	 * Cookie 정리 로그아웃
	 * @param con
	 */
	public static void removeCookieAll(Context con) {
		
		CookieSyncManager.createInstance(con);
		CookieManager cookieManager = CookieManager.getInstance();
		
		//Remove Session Cookie
		cookieManager.removeSessionCookie();
		//Remove Persistent Cookie
		cookieManager.removeAllCookie();
		
		try {
			Thread.sleep(500);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		PreferenceLoginManager.getInstance(con).setLoginKeyValue(	"" , false);
	}
	
	
	/**
	 * 새로운 웹 오픈 (현재 Activity에 상관없이 새로 오픈할 경우)
	 * @param con
	 * @param url
	 */
	public static void startNewWebActivity(Context con, String url) {
		
		Intent webIntent; 
		if (CommApplicationUtils.getApplicationType(con.getPackageName()) == CommConstants.AppType.Qshopping) { 
			webIntent = new Intent(con, ShoppingWebActivity.class); 
		} else {
			webIntent = new Intent(con, StyleWebActivity.class); 
		}
		
		webIntent.putExtra("url", url);
		con.startActivity(webIntent);
	}
	
	
	/**
	 * 웹뷰 컨텐츠 크기에 따른 스케일링(확대) 처리
	 * @param webview
	 */
	public static void setWebViewSize(Context con, WebView webview, int contentsWidth, int contentsHeight) throws Exception {
		
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity)con).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        
		int showingWidth = metrics.widthPixels; 
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(showingWidth, showingWidth * contentsHeight / contentsWidth);
        webview.setLayoutParams(params); 
	}
}
