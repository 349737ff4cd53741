/*
 * Holds one e-ticket order as read from XML with the Simple XML framework: the order's fields are
 * strings on the outer class, and each coupon is a nested entry of the detailInfo list read into
 * the static inner class. Values stay as the text received; the getters only hand them back, with
 * no conversion or checks.
 */
package net.sytador.shopping.common.data;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * E-Ticket 상세 Data
 * One e-ticket order with its coupons. Unknown elements are ignored and every element may be
 * missing; a missing one reads as null.
 */
@Root(strict = false)
public class SytadorMobileETicketInfo {

    @Element(name = "gd_nm", required = false)
    private String gdNm;

    /**
     * Price and quantity are text, so a caller that computes with them must parse them and handle
     * null itself.
     */
    @Element(name = "price", required = false)
    private String price;

    @Element(name = "qty", required = false)
    private String qty;

    @Element(name = "contr_no", required = false)
    private String contrNo;

    @Element(name = "gd_image_url", required = false)
    private String gdImageUrl;

    @Element(name = "expire_start_date", required = false)
    private String expireStartDate;

    @Element(name = "expire_end_date", required = false)
    private String expireEndDate;

    @Element(name = "request_msg", required = false)
    private String requestMsg;

    /**
     * Each child of the detailInfo element must be named SytadorMobileETicketDetailInfo to be
     * read; with no detailInfo element the field stays null, not an empty list.
     */
    @ElementList(name = "detailInfo", entry = "SytadorMobileETicketDetailInfo", required = false)
    private List<SytadorMobileETicketDetailInfo> detailInfo;

    public String getGdNm() {
        return gdNm;
    }

    public String getPrice() {
        return price;
    }

    public String getQty() {
        return qty;
    }

    public String getContrNo() {
        return contrNo;
    }

    public String getGdImageUrl() {
        return gdImageUrl;
    }

    /**
     * Dates arrive as raw text; nothing here parses or checks their format.
     */
    public String getExpireStartDate() {
        return expireStartDate;
    }

    public String getExpireEndDate() {
        return expireEndDate;
    }

    public String getRequestMsg() {
        return requestMsg;
    }

    /**
     * Returns the field itself, so changing the returned list changes this order.
     */
    public List<SytadorMobileETicketDetailInfo> getDetailInfo() {
        return detailInfo;
    }

    /**
     * One coupon of the order: the number shown, its use state and the voucher and barcode
     * images.
     */
    @Root(strict = false)
    public static class SytadorMobileETicketDetailInfo {

        @Element(name = "display_coupon_no", required = false)
        private String displayCouponNo;

        @Element(name = "use_stat", required = false)
        private String useStat;

        /**
         * Kept as raw text rather than a boolean; nothing here maps it to one, so callers compare
         * the string themselves.
         */
        @Element(name = "usable_yn", required = false)
        private String usableYn;

        @Element(name = "voucher_url", required = false)
        private String voucherUrl;

        @Element(name = "barcode_url", required = false)
        private String barcodeUrl;

        public String getDisplayCouponNo() {
            return displayCouponNo;
        }

        public String getUseStat() {
            return useStat;
        }

        public String getUsableYn() {
            return usableYn;
        }

        public String getVoucherUrl() {
            return voucherUrl;
        }

        public String getBarcodeUrl() {
            return barcodeUrl;
        }
    }
}
