/*
 * Gson list of generic items, each holding a sequence number, title, action text, up to three icon
 * images and a type, all kept as strings.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class DataList extends ArrayList<DataList.DataItem> {
	
	private static final long serialVersionUID = 1L;
	
	public DataList() {
	}
	
	/**
	 * Implements Serializable and holds only string fields, so an item serializes with the default
	 * mechanism.
	 */
	public static class DataItem implements Serializable {

		private static final long serialVersionUID = 1L;
		
		@SerializedName("SeqNo")
		private String seqNo;

		@SerializedName("Title")
		private String title;
		
		@SerializedName("Action")
		private String action;
		
		@SerializedName("IconImage")
		private String iconImage;

        @SerializedName("IconImage2")
        private String iconImage2;

        @SerializedName("IconImage3")
        private String iconImage3;

        @SerializedName("Type")
        private String type;
		
		
		/**
		 * Sets only sequence number, title and action; the icons and type stay null, and type has
		 * no setter here, so it only comes from parsed JSON.
		 */
		public DataItem(String seqNo, String title, String action) {
			super();
			this.seqNo = seqNo;
			this.title = title;
			this.action = action;
		}
		
		public String getSeqNo() {
			return seqNo;
		}
		
		public String getTitle() {
			return title;
		}
		
		public String getAction() {
			return action;
		}

        public String getIconImage() {
            return iconImage;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getIconImage2() {
            return iconImage2;
        }

        public void setIconImage2(String iconImage2) {
            this.iconImage2 = iconImage2;
        }

        public String getIconImage3() {
            return iconImage3;
        }

        public void setIconImage3(String iconImage3) {
            this.iconImage3 = iconImage3;
        }

        public String getType() {
            return type;
        }
    }

}
