/*
 * Static helpers that read and switch the device's radios through Android system services,
 * fetching each service on every call so no state is kept between calls. Connectivity is reduced
 * to a three-way code that prefers Wi-Fi over mobile, and the Bluetooth calls fall back quietly
 * when the device has no adapter.
 */
package gmkt.inc.android.common.network;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

public class GMKT_NetworkState {
	
	// 1 : WiFi 연결 0 : 데이터통신 연결 가능 -1 : 데이터 통신 연결 불가능
	public static int availableCommunication(Context context){
		// Stays -1 unless a network is both available and connected, including when getNetworkInfo
		// returns null for a missing type.
		int result = -1;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		// WiFi 연결 상태
		NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		boolean isWifiAvail = ni != null && ni.isAvailable();
		boolean isWifiConn = ni != null && ni.isConnected();
		
		// Mobile 연결 상태
		ni = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		boolean isMobileAvail = ni != null && ni.isAvailable();
		boolean isMobileConn = ni != null && ni.isConnected();
		
		// Wi-Fi is checked first, so a device connected on both networks returns 1.
		if (isWifiAvail && isWifiConn) {
		    result = 1; 
		} else if (isMobileAvail && isMobileConn) {
		    result = 0;
		}
		
		return result;
	}
	
	// WiFi가 켜져있는지 상태 체크
	public static boolean getWifiEnableState(Context context) {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		boolean wifiManagerEnable = wifiManager.isWifiEnabled();
		return wifiManagerEnable;
	}
	
	/**
	 * WiFi를 켜거나 끄는 설정
	 * @param sw
	 */
	public static void setWifiEnable(Context context, boolean sw) {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        boolean wifiManagerEnable = wifiManager.isWifiEnabled();          
        if (wifiManagerEnable != sw) wifiManager.setWifiEnabled(sw); 
	}
	
	/**
	 * 블루투스를 켜거나 끄는 설정
	 * @param sw
	 */
	public static void setBluetoothEnable(boolean sw) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null) return;
		if (sw) adapter.enable();
		else adapter.disable();		
	}
	
	public static int getBluetoothStatus() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// A device without an adapter reports STATE_OFF, the same as an adapter switched off.
		return adapter == null ? BluetoothAdapter.STATE_OFF : adapter.getState();
	}
}
