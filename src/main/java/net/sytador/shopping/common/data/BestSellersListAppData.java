/*
 * Holds one best-seller product for display and implements Parcelable so it can pass between
 * Android components. Fields are filled by the constructors or the setters. Only the name, the two
 * prices, the small image URL and the link URL go into a Parcel, and they are read back in the
 * exact order they were written. A copy rebuilt through CREATOR therefore has the product number,
 * delivery fee, large and middle image URLs, all counts and titleId at their defaults (null or 0).
 */
package net.sytador.shopping.common.data;

import android.os.Parcel;
import android.os.Parcelable;

public class BestSellersListAppData implements Parcelable {

	/*
	 * 타이틀 ID
	 */
	private int titleId;
	/**
	 * Goods No.(상품번호)
	 */
	private String gdNo;
	/**
	 * Goods Name.(상품명)
	 */
	private String gdNm;

	/**
	 * 정상가
	 */
	private double retailPrice;

	/**
	 * 할인가
	 */
	private double sellPrice;
	/**
	 * 배송비
	 */
	private double deliveryFee;

	/**
	 * 상품이미지 url
	 */
	private String largeImageUrl;
	
	/**
	 * Set by the constructors and setMidImageUrl but not written to a Parcel, so it is lost in a
	 * parcel copy.
	 */
	private String midImageUrl;

	/**
	 * 상품이미지 url
	 */
	private String smallImageUrl;

	/**
	 * 상품상세페이지 url
	 */
	private String linkUrl;
	/**
	 * 판매카운트
	 */
	private int sellCount;

	
	/*
	 * 리뷰 카운트
	 */
	private int reviewCount;
	
	/**
	 * 스타카운트
	 */
	private int starCount;
	
	/**
	 * Leaves every field at its default (null or 0) until setters are called.
	 */
	public BestSellersListAppData() {
		super();
	}

    /**
     * Used by CREATOR. The object starts empty and then receives the five parceled fields.
     */
    public BestSellersListAppData(Parcel in) {
        super();
        readFromParcel(in);
    }

	/**
	 * Sets only the two prices. All other fields stay null or 0.
	 */
	public BestSellersListAppData(double retailPrice, double sellPrice) {
		super();
		this.retailPrice = retailPrice;
		this.sellPrice = sellPrice;
	}

	/**
	 * 상품리스트 Constructor.
	 * 
	 * @param gdNo
	 *            상품번호
	 * @param gdNm
	 *            상품명칭
	 * @param retailPrice
	 *            소비자가
	 * @param sellPrice
	 *            판매가
	 * @param deliveryFee
	 *            배송비
	 * @param largeImageUrl
	 *            상품큰이미지URL
	 * @param smallImageUrl
	 *            상품작은이미지URL
	 * @param linkUrl
	 *            Link URL
	 */
	public BestSellersListAppData(String gdNo, String gdNm, double retailPrice, double sellPrice,
			double deliveryFee, String largeImageUrl, String midImageUrl, String smallImageUrl, String linkUrl, int reviewCount, int starCount,
			int sellCount, int titleId) {
		// The only constructor that also sets titleId.
		super();
		this.gdNo = gdNo;
		this.gdNm = gdNm;

		this.retailPrice = retailPrice;
		this.sellPrice = sellPrice;
		this.deliveryFee = deliveryFee;

		this.largeImageUrl = largeImageUrl;
		this.midImageUrl = midImageUrl;
		this.smallImageUrl = smallImageUrl;
		this.linkUrl = linkUrl;

		this.reviewCount = reviewCount;
		this.starCount = starCount;

		this.sellCount = sellCount;
		this.titleId = titleId;
	}

	public BestSellersListAppData(String gdNo, String gdNm, double retailPrice, double sellPrice,
			double deliveryFee, String largeImageUrl, String midImageUrl, String smallImageUrl, String linkUrl, int reviewCount, int starCount,
			int sellCount) {
		// Same as the longer constructor except that titleId stays 0.
		super();
		this.gdNo = gdNo;
		this.gdNm = gdNm;

		this.retailPrice = retailPrice;
		this.sellPrice = sellPrice;
		this.deliveryFee = deliveryFee;

		this.largeImageUrl = largeImageUrl;
		this.midImageUrl = midImageUrl;
		this.smallImageUrl = smallImageUrl;
		this.linkUrl = linkUrl;

		this.reviewCount = reviewCount;
		this.starCount = starCount;

		this.sellCount = sellCount;
	}
	
	public int getTitleId() {
		return titleId;
	}

	public void setTitleId(int titleId) {
		this.titleId = titleId;
	}
	
	public String getMidImageUrl() {
		return midImageUrl;
	}

	public void setMidImageUrl(String midImageUrl) {
		this.midImageUrl = midImageUrl;
	}
	
	public int getSellCount() {
		return sellCount;
	}

	public void setSellCount(int sellCount) {
		this.sellCount = sellCount;
	}

	public int getReviewCount() {
		return reviewCount;
	}

	public void setReviewCount(int reviewCount) {
		this.reviewCount = reviewCount;
	}

	public int getStarCount() {
		return starCount;
	}

	public void setStarCount(int starCount) {
		this.starCount = starCount;
	}

	public String getGdNo() {
		return gdNo;
	}

	public void setGdNo(String gdNo) {
		this.gdNo = gdNo;
	}

	public String getGdNm() {
		return gdNm;
	}

	public void setGdNm(String gdNm) {
		this.gdNm = gdNm;
	}

	public double getRetailPrice() {
		return retailPrice;
	}

	public void setRetailPrice(double retailPrice) {
		this.retailPrice = retailPrice;
	}

	public double getSellPrice() {
		return sellPrice;
	}

	public void setSellPrice(double sellPrice) {
		this.sellPrice = sellPrice;
	}

	public double getDeliveryFee() {
		return deliveryFee;
	}

	public void setDeliveryFee(double deliveryFee) {
		this.deliveryFee = deliveryFee;
	}

	public String getLargeImageUrl() {
		return largeImageUrl;
	}

	public void setLargeImageUrl(String imgUrl) {
		this.largeImageUrl = imgUrl;
	}

	public String getSmallImageUrl() {
		return smallImageUrl;
	}

	public void setSmallImageUrl(String smallImageUrl) {
		this.smallImageUrl = smallImageUrl;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	@Override
	public int describeContents() {
	    // 0 means the parcel holds no file descriptors.
	    return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	    // Write order is string, double, double, string, string. readFromParcel must read the same
	    // types in the same order, so a field added here must be added at the same position there.
	    dest.writeString(gdNm);
	    dest.writeDouble(retailPrice);
	    dest.writeDouble(sellPrice);
	    dest.writeString(smallImageUrl);
	    dest.writeString(linkUrl);
	}
	
	/**
	 * Android looks up this public static final field named CREATOR to rebuild objects from a
	 * Parcel.
	 */
	public static final Parcelable.Creator<BestSellersListAppData> CREATOR = new Parcelable.Creator<BestSellersListAppData>() {
	    @Override
	    public BestSellersListAppData createFromParcel(Parcel in) {
	        return new BestSellersListAppData(in);
	    }

	    @Override
	    public BestSellersListAppData[] newArray(int size) {
	        // Returns an array of nulls of the requested size.
	        return new BestSellersListAppData[size];
	    }
	};

	/**
	 * Called only from the Parcel constructor. The fields not read here keep the defaults of a new
	 * object.
	 */
	private void readFromParcel(Parcel in) {
	    gdNm = in.readString();
	    retailPrice = in.readDouble();
	    sellPrice = in.readDouble();
	    smallImageUrl = in.readString();
	    linkUrl = in.readString();
	}
	
}
