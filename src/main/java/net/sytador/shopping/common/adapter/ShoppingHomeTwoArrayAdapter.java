/*
 * Shows best-seller items two per row from the ArrayAdapter's list, so row n binds items 2n and
 * 2n+1. Each half loads its mid-size image and shows the name, a struck-through retail price, and
 * either the sell price or a sold-out label. The goods number is stored as the tag of each image.
 * One shared click listener reads that tag, builds the goods page URL and opens it in the hosting
 * web view activity, so the context must be that activity.
 */
package net.sytador.shopping.common.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gmkt.inc.android.common.network.download.image.GMKT_ImageDownloader;

import java.util.List;

import net.sytador.shopping.common.R;
import net.sytador.shopping.common.data.BestSellersListAppData;
import net.sytador.shopping.common.webview.CommonNewWebViewActivity;
import net.sytador.shopping.util.ResourceUtils;
import net.sytador.shopping.util.Utils;

public class ShoppingHomeTwoArrayAdapter extends ArrayAdapter<BestSellersListAppData> {

    /**
     * Holds the row's child views, found once at inflate time and stored as the row's tag, so
     * recycled rows are rebound without new lookups.
     */
    class ShoppingHomeTwoArrayViewHolder {
        ImageView leftImageButton;
        TextView leftNameTextView;
        TextView leftRetailTextView;
        TextView leftSellTextView;
        
        RelativeLayout rightRelative;
        ImageView rightImageButton;
        TextView rightNameTextView;
        TextView rightRetailTextView;
        TextView rightSellTextView;
    }
    
    /**
     * The layout resource inflated for every row, taken from the constructor's resource id.
     */
    int resId;

    public ShoppingHomeTwoArrayAdapter(Context context, int textViewResourceId, List<BestSellersListAppData> objects) {
        super(context, textViewResourceId, objects);

        resId = textViewResourceId;
    }

    @Override
    public Context getContext() {
        return super.getContext();
    }

    @Override
    public int getCount() {
        int count = super.getCount();
        // Rows are rounded up: 3 items give 3/2+1 = 2 rows, and 4 items also give 2 rows.
        return (count % 2 == 0) ? count / 2 : count / 2 + 1;
    }

    @Override
    public BestSellersListAppData getItem(int position) {
        // Indexes the raw item list, not rows, so index 3 returns the fourth item.
        return super.getItem(position);
    }

    private BestSellersListAppData getLeftItem(int position) {
        int leftPosition = position * 2;
        // For any valid row, 2n is below the item count, so this lookup stays in range.
        return super.getItem(leftPosition);
    }  
    
    private BestSellersListAppData getRightItem(int position) {
        int rightPosition = position * 2 + 1;
        // Unlike the left index, 2n+1 can equal the item count, so getView checks the bounds
        // before calling this.
        return super.getItem(rightPosition);
    }
    

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        
        ShoppingHomeTwoArrayViewHolder viewHolder;
        if (convertView == null){
            LayoutInflater layoutInflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(resId, parent, false);

            viewHolder = new ShoppingHomeTwoArrayViewHolder();
            viewHolder.leftImageButton = (ImageView)convertView.findViewById(R.id.item_image_left_imageButton);
            viewHolder.leftNameTextView = (TextView)convertView.findViewById(R.id.gdname_left_textview);
            viewHolder.leftRetailTextView = (TextView)convertView.findViewById(R.id.retailprice_left_textview);
            viewHolder.leftSellTextView = (TextView)convertView.findViewById(R.id.sellprice_left_textview);

            viewHolder.rightRelative = (RelativeLayout)convertView.findViewById(R.id.list_grid_right_relative);
            viewHolder.rightImageButton = (ImageView)convertView.findViewById(R.id.item_image_right_imageButton);
            viewHolder.rightNameTextView = (TextView)convertView.findViewById(R.id.gdname_right_textview);
            viewHolder.rightRetailTextView = (TextView)convertView.findViewById(R.id.retailprice_right_textview);
            viewHolder.rightSellTextView = (TextView)convertView.findViewById(R.id.sellprice_right_textview);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ShoppingHomeTwoArrayViewHolder)convertView.getTag();
        }
        
        // When the left item is null, no field is touched and the row is returned as inflated or
        // as last bound.
        if(getLeftItem(position) != null){
            BestSellersListAppData leftData = getLeftItem(position);
            
            String imageURL = leftData.getMidImageUrl();
            if (!TextUtils.isEmpty(imageURL)) {
                GMKT_ImageDownloader.download(imageURL, viewHolder.leftImageButton, R.drawable.loading_400);
            }
            
            // The tag carries the goods number to imageOnClickListener, so rebinding a recycled
            // row redirects its click just by changing the tag.
            viewHolder.leftImageButton.setTag(leftData.getGdNo());
            viewHolder.leftImageButton.setOnClickListener(imageOnClickListener);
                    
            viewHolder.leftNameTextView.setText(leftData.getGdNm());
    
            if (leftData.getRetailPrice() > 0.0) {
                viewHolder.leftRetailTextView.setText(Utils.getCurrencyPrice(getContext(), leftData.getRetailPrice()));
                viewHolder.leftRetailTextView.setPaintFlags(viewHolder.leftRetailTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                viewHolder.leftRetailTextView.setText("");
            }
    
            if (leftData.getSellPrice() > 0.0) {
                viewHolder.leftSellTextView.setText(Utils.getCurrencyPrice(getContext(), leftData.getSellPrice()));
            } else {
                viewHolder.leftSellTextView.setText(getContext().getResources().getString(R.string.goods_sold_out));
            }       
            
            
            
            // The bounds check runs first because the list lookup throws past the end: with 3
            // items, row 1 has right index 3, which is not below 3, so the right half is hidden.
            if (position * 2 + 1 < super.getCount() && getRightItem(position) != null) {
                if (viewHolder.rightRelative.getVisibility() != View.VISIBLE) {
                    viewHolder.rightRelative.setVisibility(View.VISIBLE);
                }
                
                BestSellersListAppData rightData = getRightItem(position);
                String imageRightURL = rightData.getMidImageUrl();
                if (!TextUtils.isEmpty(imageRightURL)) {
                    GMKT_ImageDownloader.download(imageRightURL, viewHolder.rightImageButton, R.drawable.loading_400);
                }
                
                viewHolder.rightImageButton.setTag(rightData.getGdNo());
                viewHolder.rightImageButton.setOnClickListener(imageOnClickListener);
                
                viewHolder.rightNameTextView.setText(rightData.getGdNm());
        
                if (rightData.getRetailPrice() > 0.0) {
                    viewHolder.rightRetailTextView.setText(Utils.getCurrencyPrice(getContext(), rightData.getRetailPrice()));
                    viewHolder.rightRetailTextView.setPaintFlags(viewHolder.rightRetailTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    viewHolder.rightRetailTextView.setText("");
                }
        
                if (rightData.getSellPrice() > 0.0) {
                    viewHolder.rightSellTextView.setText(Utils.getCurrencyPrice(getContext(), rightData.getSellPrice()));
                } else {
                    viewHolder.rightSellTextView.setText(getContext().getResources().getString(R.string.goods_sold_out));
                }
            } else {
                // INVISIBLE keeps the right half's space in the layout.
                viewHolder.rightRelative.setVisibility(View.INVISIBLE);
            }       
        }
        
        return convertView;
    }
    
    
    
    
    /**
     * One listener instance serves every image view; it depends only on the tag of the view that
     * was clicked.
     */
    private View.OnClickListener imageOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            String webServerUrl = "http://" + ResourceUtils.getCurrentWebSiteURL(getContext());
            // The goods number in the tag is formatted with %s, so its string form becomes the
            // goodscode value.
            String openUrl = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webServerUrl, v.getTag());
            goGoodsInfo(openUrl);
        }
    };
    
    /**
     * The cast throws ClassCastException if the context is not a CommonNewWebViewActivity.
     */
    private void goGoodsInfo(String openUrl) {
        ((CommonNewWebViewActivity)getContext()).loadNextPageWebURL(openUrl, true);
    }
    
    
}
