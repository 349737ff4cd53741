package net.sytador.shopping.common.data;

import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import gmkt.inc.android.common.util.QCountDownTimer;

/**
 * Template ListView Holder.
 * 
 */
public class BestSellersListViewHolder {

	/*
	 * 무료배송 이미지
	 */
	public ImageView freeDelivery;

	/*
	 * Item Number Frame
	 */
	public FrameLayout itemNumberingFrame;

	/*
	 * Item Number
	 */
	public TextView itemNumber;

	/*
	 * 리스트 이미지.
	 */
	public ImageView listImage;

	/**
	 * [BEST] Star Count
	 */
	public ImageView starCount;

	/**
	 * 리뷰 카운트.
	 */
	public TextView gdReviewCount;
	
	/**
	 * Set by whoever builds the row; this class assigns none of its fields, so each stays null
	 * until filled.
	 */
	public TextView gdReviewText1;
	
	public TextView gdReviewText2;
	

	/**
	 * Item Image(큰이미지).
	 */
	public ImageButton itemImage;
	
	/**
	 * [BEST] 상품명.
	 */
	public TextView gdName;

	/**
	 * [BEST] 상품 할인가.
	 */
	public TextView gdSellPrice;

	/**
	 * [BEST] 상품 정상가.
	 */
	public TextView gdRetailPrice;

	/*
	 * [ 타임세일 ] 타이머 Text
	 */
	public TextView timeSaleTimeText;
	
	/**
	 * Held on the holder so the timer stays with its row view; this class never creates, starts or
	 * cancels it.
	 */
	public QCountDownTimer qCountDownTimer;

}
