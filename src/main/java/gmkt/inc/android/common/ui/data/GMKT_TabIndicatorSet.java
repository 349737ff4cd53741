/*
 * Holds the settings for one tab indicator as plain mutable fields: text, icon, background, a
 * title color state list ID, side margin, text size and an Intent. The getters and setters do no
 * validation.
 */
package gmkt.inc.android.common.ui.data;

import android.content.Intent;

/**
 * No constructor is declared, so a new instance starts with the String and Intent null, the int
 * fields 0 and the text size 0f.
 */
public class GMKT_TabIndicatorSet {

	private String tabText;
	/**
	 * These int IDs are returned exactly as stored, so 0 means the setter was never called.
	 */
	private int tabIconImageResID;
	private int tabBackgroundImageResID;
	private int tabTitleStateColorStateListID;
	private int tabIndicatorSideMargin;
	private float tabTextSize;
	/**
	 * The setter stores the reference it is given, so later changes to that Intent show through
	 * the getter.
	 */
	private Intent tabSelectedIntent;

	public String getTabText() {
		return tabText;
	}
	public void setTabText(String tabText) {
		this.tabText = tabText;
	}
	public int getTabIconImageResID() {
		return tabIconImageResID;
	}
	public void setTabIconImageResID(int tabIconImageResID) {
		this.tabIconImageResID = tabIconImageResID;
	}
	public int getTabBackgroundImageResID() {
		return tabBackgroundImageResID;
	}
	public void setTabBackgroundImageResID(int tabBackgroundImageResID) {
		this.tabBackgroundImageResID = tabBackgroundImageResID;
	}
	public int getTabTitleStateColorStateListID() {
		return tabTitleStateColorStateListID;
	}
	public void setTabTitleStateColorStateListID(int tabTitleStateColorStateListID) {
		this.tabTitleStateColorStateListID = tabTitleStateColorStateListID;
	}
	public Intent getTabSelectedIntent() {
		return tabSelectedIntent;
	}
	public void setTabSelectedIntent(Intent tabSelectedIntent) {
		this.tabSelectedIntent = tabSelectedIntent;
	}
	public int getTabIndicatorSideMargin() {
		return tabIndicatorSideMargin;
	}
	public void setTabIndicatorSideMargin(int tabIndicatorSideMargin) {
		this.tabIndicatorSideMargin = tabIndicatorSideMargin;
	}
	public float getTabTextSize() {
		return tabTextSize;
	}
	public void setTabTextSize(float tabTextSize) {
		this.tabTextSize = tabTextSize;
	}
}
