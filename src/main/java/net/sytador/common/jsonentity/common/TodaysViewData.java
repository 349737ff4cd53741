/*
 * Maps a JSON object holding an item_count and an item_list of goods entries. Every value,
 * including the count and the price, stays an unparsed string, so callers do any conversion.
 */
package net.sytador.common.jsonentity.common;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TodaysViewData {
	@SerializedName("item_count")
	private String item_count;
	
	/**
	 * Stays null when the key is absent, so check it before iterating.
	 */
	@SerializedName("item_list")
	private ArrayList<TodaysViewItem> item_list;

	public String getItem_count() {
		return item_count;
	}

	public ArrayList<TodaysViewItem> getItem_list() {
		return item_list;
	}

	public static class TodaysViewItem {
		/*
		 * "gd_no": "10036784", "img_content_no": "292650298", "sell_price":
		 * "59000.00", "gd_image": "3717808604.jpg"
		 */
		@SerializedName("gd_no")
		private String gd_no;

		@SerializedName("img_content_no")
		private String img_content_no;

		@SerializedName("sell_price")
		private String sell_price;

		@SerializedName("gd_image")
		private String gd_image;

		public String getGd_no() {
			return gd_no;
		}

		public String getImg_content_no() {
			return img_content_no;
		}

		/**
		 * Returns the price text as sent, such as a decimal string, without parsing it.
		 */
		public String getSell_price() {
			return sell_price;
		}

		public String getGd_image() {
			return gd_image;
		}
	}
}
