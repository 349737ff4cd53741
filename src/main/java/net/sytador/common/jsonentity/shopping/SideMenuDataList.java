/*
 * Reads a top-level JSON array of side menu entries, each of which may carry a nested SubItemList
 * of SubItemData. SeqNo is stored as text in both classes and passed through QMathUtils.parseInt
 * on each getSeqNo call, so the raw string is never exposed.
 */
package net.sytador.common.jsonentity.shopping;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import net.sytador.common.utils.QMathUtils;

public class SideMenuDataList extends ArrayList<SideMenuDataList.SideMenuData> {

	private static final long serialVersionUID = 1L;

	public static class SideMenuData {
		@SerializedName("SeqNo")
		private String seqNo;
		@SerializedName("Title")
		private String title;
		@SerializedName("Action")
		private String action;
		@SerializedName("IconImage")
		private String iconImage;
		@SerializedName("Expandable")
		private String expandable;
		
		/**
		 * Stays null when the entry has no SubItemList key; getSubItemList returns this field
		 * itself, not a copy.
		 */
		@SerializedName("SubItemList")
		private ArrayList<SubItemData> subItemList;
		
		public String getAction() {
			return action;
		}
		
		public String getExpandable() {
			return expandable;
		}
		
		public String getIconImage() {
			return iconImage;
		}
		
		public int getSeqNo() {
			return QMathUtils.parseInt(seqNo);
		}
		
		public String getTitle() {
			return title;
		}
		
		public ArrayList<SubItemData> getSubItemList() {
			return subItemList;
		}
	}
	
	public class SubItemData {
		@SerializedName("SeqNo")
		private String seqNo;
		@SerializedName("Title")
		private String title;
		@SerializedName("Action")
		private String action;

		public String getAction() {
			return action;
		}

		public int getSeqNo() {
			return QMathUtils.parseInt(seqNo);
		}
		
		public String getTitle() {
			return title;
		}
	}
}
