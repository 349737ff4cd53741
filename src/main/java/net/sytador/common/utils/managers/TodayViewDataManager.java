/*
 * Keeps the lists of recently viewed goods and related wish and theme data as raw JSON strings in
 * a SharedPreferences file chosen by package name and service nation. Writers store the server's
 * JSON text as given and readers parse it with Gson on each call, so nothing is cached in memory.
 * A set of deprecated methods keeps an older list of goods codes as a JSON array capped at 99
 * entries, with the newest code last.
 */
package net.sytador.common.utils.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import net.sytador.common.jsonentity.TodayGoodsData;
import net.sytador.common.jsonentity.TodayThemeData;
import net.sytador.common.jsonentity.TodayWishList;
import net.sytador.common.utils.EventBusUtils.EventBusPostHelper;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.database.PreferenceManager;

import org.json.JSONArray;
import org.json.JSONException;

public class TodayViewDataManager {
	private static TodayViewDataManager instance;
	private SharedPreferences pref;

	@Deprecated
	private final String todaysArray = "todaysArrayJson";
	private final String todaysSpecialItemList = "todaysSpecialItemListJson";
	private final String todaysItemList = "todaysItemListJson";
	private final String todaysItemListForWeb = "todaysItemListJsonForWeb";
	private final String todaysWishItemList = "todaysWishItemListJson";
	private final String todaysWishSpecialList = "todaysWishSpecialListJson";

	private TodayViewDataManager(Context context) {
		ServiceNationType serviceNationType = DefaultDataManager.getInstance(context).getServiceNationType(context);

		// The preference file name depends on the service nation read at construction, so an
		// instance stays bound to that nation until newInstance replaces it.
		pref = context.getSharedPreferences(PreferenceManager.getPreferenceName(context.getPackageName(), serviceNationType), Context.MODE_PRIVATE);
	}

	public static TodayViewDataManager getInstance(Context context) {
		if (instance == null)
			instance = new TodayViewDataManager(context);

		return instance;
	}

	/**
	 * Replaces the shared instance unconditionally, which re-reads the service nation and reopens
	 * the matching preference file.
	 */
	public static TodayViewDataManager newInstance(Context context) {
		instance = new TodayViewDataManager(context);
		return instance;
	}

	@Deprecated
	public void addGoodsCode(String goodsCode) {
		setTodaysArray(goodsCode);
	}

	@Deprecated
	public ArrayList<String> getTodaysArrayReversse() {
		ArrayList<String> tempList = getTodaysArray();
		Collections.reverse(tempList);
		return tempList;
	}

	@Deprecated
	public int getGoodsCount() {
		ArrayList<String> tempList = getTodaysArray();
		return tempList.size();
	}

	@Deprecated
	private void setTodaysArray(String goodsCode) {
		if (goodsCode != null && !goodsCode.equals("undefined")) {
			ArrayList<String> array = getTodaysArray();
			if (array.contains(goodsCode))
				array.remove(goodsCode);
			array.add(goodsCode);
			if (array.size() > 99)
				array.remove(0);
			JSONArray jsonarray = new JSONArray();

			for (String value : array)
				jsonarray.put(value);

			Editor edit = pref.edit();
			edit.putString(todaysArray, jsonarray.toString());
			edit.commit();
		}
	}

	@Deprecated
	private ArrayList<String> getTodaysArray() {
		// A parse error stops the loop and returns whatever entries were read before it.
		String temp = pref.getString(todaysArray, null);
		ArrayList<String> tempArray = new ArrayList<String>();
		if (temp != null) {
			JSONArray array;
			try {
				array = new JSONArray(temp);
				for (int i = 0; i < array.length(); i++) {
					tempArray.add((String) array.get(i));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return tempArray;
	}

	@Deprecated
	public void deleteAll() {
		Editor edit = pref.edit();
		// Writing null through the editor removes the key, so getTodaysArray then returns an empty
		// list.
		edit.putString(todaysArray, null);
		edit.commit();
	}

	@Deprecated
	public void syncDatas(String goodsDatas) {
        deleteAll();

		if (!goodsDatas.equals("")) {
			if (goodsDatas.contains(",")) {
				String goodsData[] = goodsDatas.split(",");
				// Adding from last to first makes the first code in the input the newest: "a,b,c"
				// is stored as [c, b, a], and getTodaysArrayReversse returns [a, b, c].
				for (int i = goodsData.length - 1; i >= 0; i--)
					addGoodsCode(goodsData[i]);
			} else {
				addGoodsCode(goodsDatas);
			}
		}
	}

	public void putData(String contents) {
		// Empty contents are not written, but the change event is still posted.
		if (!TextUtils.isEmpty(contents)) {
			Editor edit = pref.edit();
			edit.putString(todaysItemList, contents);
			edit.commit();
		}

		EventBusPostHelper.postEvent("todays_goods_data_changed");
	}

	public TodayGoodsData getItemList() {
		// With no stored value Gson returns null, so callers must handle a null result.
		String temp = pref.getString(todaysItemList, null);
		Gson gson = new Gson();
		TodayGoodsData todays = gson.fromJson(temp, TodayGoodsData.class);
		return todays;
	}


	public void putTodaysSpecialItemData(String contents) {
		if (!TextUtils.isEmpty(contents)) {
			Editor edit = pref.edit();
			edit.putString(todaysSpecialItemList, contents);
			edit.commit();
		}
	}

	public TodayThemeData getTodaysSpecailItemList() {
		// An empty default makes Gson return null when nothing has been stored.
		String temp = pref.getString(todaysSpecialItemList, "");
		Gson gson = new Gson();
		TodayThemeData todays = gson.fromJson(temp, TodayThemeData.class);
		return todays;
	}


	public void putTodaysWishItemData(String contents) {
		if (!TextUtils.isEmpty(contents)) {
			Editor edit = pref.edit();
			edit.putString(todaysWishItemList, contents);
			edit.commit();
		}
	}


	public TodayWishList getTodaysWishItemList() {
		String temp = pref.getString(todaysWishItemList, "");
		Gson gson = new Gson();
		TodayWishList todays = gson.fromJson(temp, TodayWishList.class);
		return todays;
	}


	public void putTodaysWishSpecialData(String contents) {
		if (!TextUtils.isEmpty(contents)) {
			Editor edit = pref.edit();
			edit.putString(todaysWishSpecialList, contents);
			edit.commit();
		}
	}

	public String getTodaysWishSpecialList() {
		return pref.getString(todaysWishSpecialList, "");
	}


	public void putDataForWeb(String jsonString) {
		// Unlike the other setters, stores the value without checking for empty contents.
		Editor edit = pref.edit();
		edit.putString(todaysItemListForWeb, jsonString);
		edit.commit();
	}

	public String getDataForWeb() {
		return pref.getString(todaysItemListForWeb, "");
	}

	/**
	 * Joins the sid of each special item with commas, for example sids 3 and 7 give "3,7"; with no
	 * stored data the result is an empty string. The stored JSON is parsed a second time to obtain
	 * the iterator.
	 */
	public String getSpecailListDataForWeb() {
		String jsonString = "";
		TodayThemeData todays = getTodaysSpecailItemList();
		if (todays != null) {
			Iterator<TodayThemeData.TodaySpecialData> iterator = getTodaysSpecailItemList().getItemList().iterator();
			while (iterator.hasNext()) {
				jsonString += iterator.next().getSid();
				if (iterator.hasNext()) {
					jsonString += ",";
				}
			}
		}

		return jsonString;
	}

}
