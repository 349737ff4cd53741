/*
 * Maps an XML e-ticket list response to a list of ticket rows using Simple XML. The root skips
 * elements it has no field for and collects each SytadorMobileETicketSimpleInfo element into the
 * list. Every value, including price, quantity and the two dates, is kept as the raw string the
 * server sent. The caller converts these values where needed.
 */
package net.sytador.shopping.common.data;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * E-Ticket 리스트 Row Data
 * 
 */
@Root(strict = false)
public class ArrayOfSytadorMobileETicketSimpleInfo {
	
	/**
	 * inline=true means entries sit directly under the root with no wrapper element, and
	 * required=false lets a response with no entries parse. In that case getETickList may return
	 * null, so callers must check for it.
	 */
	@ElementList(entry = "SytadorMobileETicketSimpleInfo", inline = true, required = false)
	private List<SytadorMobileETicketSimpleInfo> eTicketList;

	public List<SytadorMobileETicketSimpleInfo> getETickList() {
		return eTicketList;
	}

	@Root
	public static class SytadorMobileETicketSimpleInfo {

		/**
		 * None of the eight row elements sets required, so Simple XML treats each as mandatory. A
		 * row missing any of them makes the whole parse fail instead of leaving a null field.
		 */
		@Element(name = "gd_no")
		private String gdNo;

		@Element(name = "gd_nm")
		private String gdNm;
		
		@Element(name = "price")
		private String price;

		@Element(name = "qty")
		private String qty;

		@Element(name = "contr_no")
		private String contrNo;

		@Element(name = "pack_no")
		private String packNo;

		@Element(name = "expire_dt")
		private String expireDate;

		@Element(name = "issue_dt")
		private String issueDate;

		/**
		 * Goods No.
		 * 
		 * @return
		 */
		public String getGdNo() {
			return gdNo;
		}

		/**
		 * Goods Name.
		 * 
		 * @return
		 */
		public String getGdNm() {
			return gdNm;
		}

		/**
		 * Price
		 * 
		 * @return
		 */
		public String getPrice() {
			return price;
		}

		/**
		 * Quantity.
		 * 
		 * @return
		 */
		public String getQty() {
			return qty;
		}

		/**
		 * Contract No.
		 * 
		 * @return
		 */
		public String getContrNo() {
			return contrNo;
		}

		/**
		 * Pack No.
		 * 
		 * @return
		 */
		public String getPackNo() {
			return packNo;
		}

		/**
		 * Expiration Date.
		 * 
		 * @return
		 */
		public String getExpireDate() {
			return expireDate;
		}

		/**
		 * Issue Date
		 * 
		 * @return
		 */
		public String getIssueDate() {
			return issueDate;
		}
	}

}
