/*
 * Lays out a flat list of deal entries as a two-column grid, so each list row shows a pair of
 * entries. getCount halves the list size, rounding up. getView maps row n to entries 2n and 2n+1
 * and fills a left half and a right half from the same entry fields. When a row's left entry has
 * no goods number but has a title resource, the row becomes a full-width category separator
 * instead. Image taps open the goods page through the hosting CommonNewWebViewActivity, and
 * time-sale entries drive QCountDownTimer instances kept in the row's TodaysSaleViewHolder.
 */
package net.sytador.shopping.common.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import gmkt.inc.android.common.network.download.image.GMKT_ImageDownloader;
import gmkt.inc.android.common.util.GMKT_Log;
import gmkt.inc.android.common.util.QCountDownTimer;

import java.text.DecimalFormat;
import java.util.List;

import net.sytador.shopping.common.R;
import net.sytador.shopping.common.data.TodaysDealsMainData;
import net.sytador.shopping.common.data.TodaysSaleViewHolder;
import net.sytador.shopping.common.webview.CommonNewWebViewActivity;
import net.sytador.shopping.util.ResourceUtils;
import net.sytador.shopping.util.Utils;

public class TodaysDealsTwoArrayAdapter extends ArrayAdapter<TodaysDealsMainData> {
	
	Context mContext;
	/**
	 * Same list that is passed to ArrayAdapter; getView indexes it directly at the pair positions
	 * rather than going through getItem.
	 */
	private List<TodaysDealsMainData> twoItemList;
	/**
	 * Layout inflated for two-item rows; separator rows always use the fixed
	 * todays_sale_list_seperator layout instead.
	 */
	int resId;
	
	
	public TodaysDealsTwoArrayAdapter(Context context, int resource, List<TodaysDealsMainData> objects) {
		super(context, resource, objects);
		mContext = context;
		twoItemList = objects;
		resId= resource;
	}

	@Override
	public int getCount() {
		int count;

		// Rounds up so an odd trailing entry still gets a row: 5 entries give 5/2 + 1 = 3 rows, 4
		// entries give 2, and an empty list gives 0.
		if (twoItemList.size() % 2 == 0)
			count = twoItemList.size()/2;
		else
			count = twoItemList.size()/2 + 1;
		
		return count;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final TodaysSaleViewHolder viewHolder;
		// Row n covers entries 2n and 2n+1. In a 5-entry list, row 2 covers entries 4 and 5, and 5
		// is past the end, so right-side reads below check rightPosition against the list size.
		final int leftPosition = position * 2;
		final int rightPosition = (position * 2) +1;
		
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// A left entry with a null goods number and a non-zero title id is a header, so a
		// separator layout is inflated fresh each time and its title resource is shown.
		if(twoItemList.get(leftPosition).getGdNo()==null && twoItemList.get(leftPosition).getTitleId() != 0){
            
			convertView = inflater.inflate(R.layout.todays_sale_list_seperator, parent, false);
			TextView smallTitleText = (TextView) convertView.findViewById(R.id.category_title_text_view);
			smallTitleText.setVisibility(View.VISIBLE);
			smallTitleText.setText(mContext.getResources().getString(twoItemList.get(leftPosition).getTitleId()));
			// The string tag marks the view as a separator, so the reuse check below inflates a
			// new item row instead of casting this tag to a view holder.
			convertView.setTag("TextView");
            
    	} else {
		
			if(convertView == null || convertView.getTag() == "TextView"){
				convertView = inflater.inflate(resId, parent, false);
				
				viewHolder = new TodaysSaleViewHolder();
				viewHolder.itemLeftImage = (ImageButton)convertView.findViewById(R.id.item_image_left_imageButton);
		        viewHolder.gdLeftName = (TextView)convertView.findViewById(R.id.gdname_left_textview);
				viewHolder.gdLeftRetailPrice = (TextView)convertView.findViewById(R.id.retailprice_left_textview);
				viewHolder.gdLeftSellPrice = (TextView)convertView.findViewById(R.id.sellprice_left_textview);
				viewHolder.gdLeftSoldCount = (TextView)convertView.findViewById(R.id.gdcount_left_textview);
				viewHolder.timeSaleTimeLeftText = (TextView)convertView.findViewById(R.id.time_sale_current_time_left_text);
				viewHolder.timeSaleBarLeftFrame = (FrameLayout)convertView.findViewById(R.id.time_sale_timer_left_frame);
				// The left timer is bound to the left entry's start and end times and writes into
				// the left time text; it is started further down only for a time-sale entry.
				viewHolder.qCountDownLeftTimer = new QCountDownTimer(twoItemList.get(leftPosition).getStartTime(), twoItemList.get(leftPosition).getEndTime(), viewHolder.timeSaleTimeLeftText);
		
				
				// The right-hand widgets and timer are always set up, so the view can later be
				// reused for a row with a right entry. A final row holding a single entry gives
				// the right timer the left entry's times until it is reset.
				viewHolder.itemRightImage = (ImageButton)convertView.findViewById(R.id.item_image_right_imageButton);
				viewHolder.gdRightName = (TextView)convertView.findViewById(R.id.gdname_right_textview);
				viewHolder.gdRightRetailPrice = (TextView)convertView.findViewById(R.id.retailprice_right_textview);
				viewHolder.gdRightSellPrice = (TextView)convertView.findViewById(R.id.sellprice_right_textview);
				viewHolder.gdRightSoldCount = (TextView)convertView.findViewById(R.id.gdcount_right_textview);
				viewHolder.timeSaleTimeRightText = (TextView)convertView.findViewById(R.id.time_sale_current_time_right_text);
				viewHolder.timeSaleBarRightFrame = (FrameLayout)convertView.findViewById(R.id.time_sale_timer_right_frame);
				if(rightPosition < twoItemList.size() ){
					viewHolder.qCountDownRightTimer = new QCountDownTimer(twoItemList.get(rightPosition).getStartTime(), twoItemList.get(rightPosition).getEndTime(),viewHolder.timeSaleTimeRightText);
				} else {
					viewHolder.qCountDownRightTimer = new QCountDownTimer(twoItemList.get(leftPosition).getStartTime(), twoItemList.get(leftPosition).getEndTime(),viewHolder.timeSaleTimeRightText);
				} 
				
				convertView.setTag(viewHolder);
			} else {
				
				// On a reused row, the widgets come from the holder, but the timers still hold the
				// times of the entries last shown there, so they are rebound below.
				viewHolder = (TodaysSaleViewHolder) convertView.getTag();
				
				// The left timer is rebound only for a time-sale entry that has a goods number;
				// for other entries the old times stay, and their timer bar is hidden further
				// down.
				if(twoItemList.get(leftPosition).getTitleId() == R.string.menu_time_sale && twoItemList.get(leftPosition).getGdNo() != null){
					viewHolder.qCountDownLeftTimer.reset(twoItemList.get(leftPosition).getStartTime(), twoItemList.get(leftPosition).getEndTime(),viewHolder.timeSaleTimeLeftText);
				}
				
				
		          
				// The right timer is rebound under the same rule, and only when a right entry
				// exists for this row.
				if(rightPosition < twoItemList.size()
						&& twoItemList.get(rightPosition).getTitleId() == R.string.menu_time_sale
						&& twoItemList.get(rightPosition).getGdNo() != null){
				
					viewHolder.qCountDownRightTimer.reset(twoItemList.get(rightPosition).getStartTime(), twoItemList.get(rightPosition).getEndTime(),viewHolder.timeSaleTimeRightText);
				}
			
			}
			
			
			
			
			String imageURL = twoItemList.get(leftPosition).getMidImageUrl();
	        
			// A null image URL becomes an empty string before the download call, with loading_400
			// as the placeholder drawable.
			if (imageURL == null)
	        	imageURL = "";
	        
	        GMKT_ImageDownloader.download(imageURL, viewHolder.itemLeftImage, R.drawable.loading_400);
	        // The listener captures leftPosition, so a tap opens the goods page of the entry this
	        // row was last bound to; each rebind replaces the previous listener.
	        viewHolder.itemLeftImage.setOnClickListener(new View.OnClickListener(){
	            										public void onClick(View view) {
	            
	            String currentURL = ResourceUtils.getCurrentWebSiteURL(mContext);
	            String webServerUrl = "http://" + currentURL;
	            String openUrl = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webServerUrl, twoItemList.get(leftPosition).getGdNo());
	            goGoodsInfo(openUrl);  
	        }});
	        
			viewHolder.gdLeftName.setText(twoItemList.get(leftPosition).getGdNm());
	        
			// A positive retail price is shown struck through as the original price; a price of
			// zero or less leaves the text empty.
			if (twoItemList.get(leftPosition).getRetailPrice() > 0d){
				viewHolder.gdLeftRetailPrice.setText(Utils.getCurrencyPrice(mContext, twoItemList.get(leftPosition).getRetailPrice()));
				viewHolder.gdLeftRetailPrice.setPaintFlags(viewHolder.gdLeftRetailPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			}else {
				viewHolder.gdLeftRetailPrice.setText("");
			}
			
			// A sell price of zero or less shows the sold-out string in place of a price.
			if (twoItemList.get(leftPosition).getSellPrice() > 0d) {
				viewHolder.gdLeftSellPrice.setText(Utils.getCurrencyPrice(mContext, twoItemList.get(leftPosition).getSellPrice()));
			} else {
				viewHolder.gdLeftSellPrice.setText(mContext.getResources().getString(R.string.goods_sold_out));
			}
		
			// Time-sale entries, whose title id equals menu_time_sale, show the timer bar and
			// start the countdown; other entries hide the bar with GONE.
			if(twoItemList.get(leftPosition).getTitleId() == R.string.menu_time_sale){
				
				viewHolder.timeSaleBarLeftFrame.setVisibility(View.VISIBLE);
				viewHolder.qCountDownLeftTimer.start();
				GMKT_Log.i("position : "+leftPosition+" start time : "+twoItemList.get(leftPosition).getStartTime()+" end time : "+twoItemList.get(leftPosition).getEndTime());
			} else {
				viewHolder.timeSaleBarLeftFrame.setVisibility(View.GONE);
			}
		
			// Fewer than 5 sales shows the new-arrival label; otherwise the count gets digit
			// grouping, so 12345 becomes "12,345" followed by a space and the sold-count label.
			if (twoItemList.get(leftPosition).getSellCount() < 5) {
				viewHolder.gdLeftSoldCount.setText(mContext.getResources().getString(R.string.goods_new_arrival));
			} else {
				DecimalFormat df = new DecimalFormat("###,###");
				String count = df.format(twoItemList.get(leftPosition).getSellCount());
				viewHolder.gdLeftSoldCount.setText((new StringBuilder(String.valueOf(count)).append(" ").append(mContext.getResources().getString(R.string.goods_sold_count))).toString());
			} 
			
			// INVISIBLE keeps the right half's space when the right entry is missing or has no
			// goods number, so the left item keeps its position.
			LinearLayout listRight = (LinearLayout)convertView.findViewById(R.id.list_grid_right_linear);
			if(rightPosition >= twoItemList.size()){
				listRight.setVisibility(View.INVISIBLE);
			}
			if(rightPosition < twoItemList.size()){
				// The right half follows the same rules as the left for image, click, prices,
				// timer and sold count, but reads the entry at rightPosition.
				if(twoItemList.get(rightPosition).getGdNo()==null){
					listRight.setVisibility(View.INVISIBLE);
				} else {
					listRight.setVisibility(View.VISIBLE);
					
					String imageRightURL = twoItemList.get(rightPosition).getMidImageUrl();
		        
					if (imageRightURL == null)
						imageRightURL = "";
					
					GMKT_ImageDownloader.download(imageRightURL, viewHolder.itemRightImage, R.drawable.loading_400);
					viewHolder.itemRightImage.setOnClickListener(new View.OnClickListener(){
						public void onClick(View view) {
				            
				            String currentURL = ResourceUtils.getCurrentWebSiteURL(mContext);
				            String webServerUrl = "http://" + currentURL;
				            String openUrl = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webServerUrl, twoItemList.get(rightPosition).getGdNo());
				            goGoodsInfo(openUrl);  
					}});
			        
					viewHolder.gdRightName.setText(twoItemList.get(rightPosition).getGdNm());
					if (twoItemList.get(rightPosition).getRetailPrice() > 0d){
						viewHolder.gdRightRetailPrice.setText(Utils.getCurrencyPrice(mContext, twoItemList.get(rightPosition).getRetailPrice()));
						viewHolder.gdRightRetailPrice.setPaintFlags(viewHolder.gdRightRetailPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
					}else {
						viewHolder.gdRightRetailPrice.setText("");
					}
				
			        
					if (twoItemList.get(rightPosition).getSellPrice() > 0d) {
						viewHolder.gdRightSellPrice.setText(Utils.getCurrencyPrice(mContext, twoItemList.get(rightPosition).getSellPrice()));
					} else {
						viewHolder.gdRightSellPrice.setText(mContext.getResources().getString(R.string.goods_sold_out));
					}
					if(twoItemList.get(rightPosition).getTitleId() == R.string.menu_time_sale){
			
						viewHolder.timeSaleBarRightFrame.setVisibility(View.VISIBLE);
						viewHolder.qCountDownRightTimer.start();
						GMKT_Log.i("position : "+rightPosition+" start time : "+twoItemList.get(rightPosition).getStartTime()+" end time : "+twoItemList.get(rightPosition).getEndTime());
					} else {
						viewHolder.timeSaleBarRightFrame.setVisibility(View.GONE);
					}

					if (twoItemList.get(rightPosition).getSellCount() < 5) {
						viewHolder.gdRightSoldCount.setText(mContext.getResources().getString(R.string.goods_new_arrival));
					} else {
						DecimalFormat df = new DecimalFormat("###,###");
						String count = df.format(twoItemList.get(rightPosition).getSellCount());
						viewHolder.gdRightSoldCount.setText((new StringBuilder(String.valueOf(count)).append(" ").append(mContext.getResources().getString(R.string.goods_sold_count))).toString());
					} 
					
				}
			}
    	} 
		
		
		
		return convertView;
	}
	
	
	/**
	 * The adapter's context must be a CommonNewWebViewActivity; any other context makes this cast
	 * throw ClassCastException when an image is tapped.
	 */
	private void goGoodsInfo(String openUrl) {
	   ((CommonNewWebViewActivity)mContext).loadNextPageWebURL(openUrl, true);
	}
	
}
