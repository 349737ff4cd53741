/*
 * Maps a JSON array of best-seller product entries onto a list, one
 * ContentsBestSellerGoodsListData per element. Price and counter values arrive as strings, and
 * getters parse them on each call to double or int. Those getters return 0 when the string is null
 * or empty. Dates, types, flags and URLs are returned unparsed. Many fields are public, so callers
 * can also read the raw strings directly and skip that parsing.
 */
package net.sytador.common.jsonentity.qstyle;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Extending ArrayList with a concrete element type lets Gson fill this class straight from a
 * top-level JSON array.
 */
public class ContentsBestSellerGoodsList extends ArrayList<ContentsBestSellerGoodsList.ContentsBestSellerGoodsListData> {
	private static final long serialVersionUID = -3443478126809519894L;

	/**
	 * Holds one entry. Unlike the search result model, retailPrice here is a String and is parsed
	 * only in its getter, so no numeric value can fail during deserialization.
	 */
	public static class ContentsBestSellerGoodsListData {
		// 상품번호
		@SerializedName("GD_NO")
		public String gdNo;
		// 상품명
		@SerializedName("GD_NM")
		public String gdNm;
		// 판매가
		@SerializedName("RETAIL_PRICE")
		public String retailPrice;
		@SerializedName("SELL_PRICE")
		public String sellPrice;
		// 기본구성 종류
		@SerializedName("BASIS_TYPE")
		private String basisType;
		
		//실제 판매가
		@SerializedName("DISCOUNT_PRICE")
		public String discountPrice;
		
		//기본금액
		@SerializedName("BASIS_MONEY")
		private String basisMoney;
		
		@SerializedName("DELIVERY_FLAG")
		private String deliveryFlag;
		// 배송비
		@SerializedName("DELIVERY_FEE")
		public String deliveryFee;
		@SerializedName("TIME_SALE_START_DT")
		private String timeSaleStartDt;
		@SerializedName("TIME_SALE_END_DT")
		private String timeSaleEndDt;
		// 상품평균평점
		@SerializedName("GOODS_AVG_POINT")
		public String goodsAvgPoint;
		// 판매된 수량
		@SerializedName("SOLD_CNT")
		public String soldCnt;
		// 상품추천
		@SerializedName("RECOMMEND_CNT")
		public String recommendCnt;
		// 상품추천
		@SerializedName("RECOMMEND_RATE")
		public String recommendRate;
		// 요약 이미지 URL
		@SerializedName("S_S_IMG_URL")
		public String sImageUrl;
		@SerializedName("M_S_IMG_URL")
		public String mImageUrl;
		@SerializedName("M2_S_IMG_URL")
		public String m2ImageUrl;
		@SerializedName("M3_S_IMG_URL")
		public String m3ImageUrl;
		@SerializedName("L_S_IMG_URL")
		public String lImageUrl;
		@SerializedName("REVIEW_CNT")
		public String reviewCnt;
		@SerializedName("MONTH_CONTR_CNT")
		public String monthContrCnt;
		@SerializedName("PRE_REVIEW_CNT")
		public String preReviewCnt;

		@SerializedName("ADULT_GOODS_YN")
		public String adultGoodsYn;
		@SerializedName("IMG_CONTENTS_NO")
		public String imgConentsNo;
		
		/*auction*/
		@SerializedName("AUCTION_KIND")
		private String auctionKind;
		@SerializedName("BLIND_TIME")
		private String blindTime;
		@SerializedName("AUCTION_BENEFIT")
		private String auctionBenefit;
		/**
		 * Both bid-price strings are parsed to double by their getters, with 0 for null or empty.
		 */
		@SerializedName("MAX_SUCC_BID_POSS_PRICE")
		private String maxSuccBidPossPrice;
		@SerializedName("SUCC_BID_POSS_PRICE")
		private String succBidPossPrice;
		/**
		 * Maps the BIDDING_CNT key; the field and getter keep this spelling.
		 */
		@SerializedName("BIDDING_CNT")
		private String binndingCnt;
		/**
		 * The auction start and end strings are returned unparsed, so callers handle their format.
		 */
		@SerializedName("AUCTION_START_DT")
		private String auctionStartDt;
		@SerializedName("AUCTION_END_DT")
		private String auctionEndDt;

		/**
		 * A null or empty string gives 0 and "12" gives 12. A decimal such as "12.5" makes
		 * parseInt throw NumberFormatException.
		 */
		public int getRecommendRate() {
			if(!TextUtils.isEmpty(recommendRate)) {
				return Integer.parseInt(recommendRate);
			} else {
				return 0;
			}
		}
		
		public int getRecommendCnt() {
			if(!TextUtils.isEmpty(recommendCnt)) {
				return Integer.parseInt(recommendCnt);
			} else {
				return 0;
			}
		}
		
		public String getDeliveryFlag() {
			return deliveryFlag;
		}
		
		public String getBasisMoney() {
			return basisMoney;
		}

		public String getBasisType() {
			return basisType;
		}
		
		public String getTimeSaleStartDt() {
			return timeSaleStartDt;
		}

		public String getTimeSaleEndDt() {
			return timeSaleEndDt;
		}
		
		public String getGdNo() {
			return gdNo;
		}

		public String getGdNm() {
			return gdNm;
		}

		/**
		 * Parsed on each call, for example "59000.00" gives 59000.0. An empty or missing value
		 * gives 0.
		 */
		public double getRetailPrice() {
			if(!TextUtils.isEmpty(retailPrice)) {
				return Double.parseDouble(retailPrice);
			} else {
				return 0;
			}
		}

		public double getSellPrice() {
			if(!TextUtils.isEmpty(sellPrice)) {
				return Double.parseDouble(sellPrice);
			} else {
				return 0;
			}
		}
		
		/**
		 * Same rule as the other prices: null or empty gives 0.0, otherwise Double.parseDouble on
		 * the raw string.
		 */
		public double getDiscountPrice() {
			if(!TextUtils.isEmpty(discountPrice)) {
				return Double.parseDouble(discountPrice);
			} else {
				return 0;
			}
		}

		public double getDeliveryFee() {
			if(!TextUtils.isEmpty(deliveryFee)) {
				return Double.parseDouble(deliveryFee);
			} else {
				return 0;
			}
		}

		public String getsImageUrl() {
			return sImageUrl;
		}

		public String getmImageUrl() {
			return mImageUrl;
		}

		public String getM2ImageUrl() {
			return m2ImageUrl;
		}

		public String getM3ImageUrl() {
			return m3ImageUrl;
		}

		public String getlImageUrl() {
			return lImageUrl;
		}

		/**
		 * Integer.parseInt accepts only plain digits with an optional sign, so a value such as
		 * "1,234" throws instead of returning 1234.
		 */
		public int getSoldCnt() {
			if(!TextUtils.isEmpty(soldCnt)) {
				return Integer.parseInt(soldCnt);
			} else {
				return 0;
			}
		}

		public String getAdultGoodsYn() {
			return adultGoodsYn;
		}

		public int getGoodsAvgPoint() {
			if(!TextUtils.isEmpty(goodsAvgPoint)) {
				return Integer.parseInt(goodsAvgPoint);
			} else {
				return 0;
			}
		}
		
		public int getReviewCnt() {
			if(!TextUtils.isEmpty(reviewCnt)) {
				return Integer.parseInt(reviewCnt);
			} else {
				return 0;
			}
		}
		
		/**
		 * Returns 0 when empty, unlike the search result model which returns -1, so here a missing
		 * count and a real zero look the same.
		 */
		public int getMonthContrCnt() {
			if(!TextUtils.isEmpty(monthContrCnt)) {
				return Integer.parseInt(monthContrCnt);
			} else {
				return 0;
			}
		}
		
		public int getPreReviewCnt() {
			if(!TextUtils.isEmpty(preReviewCnt)) {
				return Integer.parseInt(preReviewCnt);
			} else {
				return 0;
			}
		}

		public String getImgConentsNo() {
			return imgConentsNo;
		}
		
		/*auction sub list*/
		public String getAuctionKind() {
			return auctionKind;
		}

		public int getBlindTime() {
			if(!TextUtils.isEmpty(blindTime)) {
				return Integer.parseInt(blindTime);
			} else {
				return 0;
			}
		}
		
		/**
		 * Null or empty gives 0; otherwise the string must hold a whole number.
		 */
		public int getBinndingCnt() {
			if(!TextUtils.isEmpty(binndingCnt)) {
				return Integer.parseInt(binndingCnt);
			} else {
				return 0;
			}
		}
		
		public double getSuccBidPossPrice() {
			if(!TextUtils.isEmpty(succBidPossPrice)) {
				return Double.parseDouble(succBidPossPrice);
			} else {
				return 0;
			}
		}
		
		/**
		 * For example "30000" gives 30000.0; a missing value gives 0.
		 */
		public double getMaxSuccBidPossPrice() {
			if(!TextUtils.isEmpty(maxSuccBidPossPrice)) {
				return Double.parseDouble(maxSuccBidPossPrice);
			} else {
				return 0;
			}
		}
		
		/**
		 * Returned as received; no date parsing happens in this class.
		 */
		public String getAuctionStartDt() {
			return auctionStartDt;
		}
		
		public String getAuctionEndDt() {
			return auctionEndDt;
		}
		
		public String getAuctionBenefit() {
			return auctionBenefit;
		}
	}
}
