/*
 * Lays out plus items two per row, so row n binds item 2n on the left and item 2n+1 on the right,
 * and the right half is hidden when that item does not exist. Images load through the image
 * downloader, and retail prices appear struck through. A sell price of zero or less shows a
 * sold-out label instead. Touching either image stores its item index in selectedPosition, and
 * clickItem() later opens the goods page for that index in the hosting web view activity. Every
 * bound row is also tracked by weak reference so recycle() and recycleHalf() can release views on
 * demand.
 */
package net.sytador.shopping.common.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gmkt.inc.android.common.network.download.image.GMKT_ImageDownloader;
import gmkt.inc.android.common.util.GMKT_Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.sytador.shopping.common.R;
import net.sytador.shopping.common.data.ArrayOfSytadorSearchAPIResult;
import net.sytador.shopping.common.ui.RecycleUtils;
import net.sytador.shopping.common.webview.CommonNewWebViewActivity;
import net.sytador.shopping.util.ResourceUtils;
import net.sytador.shopping.util.Utils;

/**
 * Shows the plus items two per row; the last touched item is opened by clickItem().
 */
public class ShoppingHomePlusItemGalleryAdapter extends BaseAdapter {

    /**
     * Holds the row's child views, found once at inflate time and stored as the row's tag, so
     * rebinding a recycled row skips every findViewById call.
     */
    class ShoppingHomePlusItemViewHolder {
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
    
    
    
    private Context mContext;
    private ArrayList<ArrayOfSytadorSearchAPIResult.SytadorSearchAPIResult> plusItemList = new ArrayList<ArrayOfSytadorSearchAPIResult.SytadorSearchAPIResult>();
    /**
     * Weak references keep this list from holding rows in memory; recycling acts only on rows that
     * have not yet been collected.
     */
    private List<WeakReference<View>> mRecycleList = new ArrayList<WeakReference<View>>();
    
    /**
     * Written by the touch listeners and read by clickItem(). Its initial value of 0 means a
     * clickItem() before any touch opens the first item, and on an empty list get(0) throws
     * IndexOutOfBoundsException.
     */
    private int selectedPosition = 0;

    public ShoppingHomePlusItemGalleryAdapter(Context context, ArrayList<ArrayOfSytadorSearchAPIResult.SytadorSearchAPIResult> array) {
        mContext = context;
        plusItemList = array;
    }

    @Override
    public int getCount() {
        int count = plusItemList.size();
        // Rounds up so an odd last item still gets a row: 5 items give 5/2+1 = 3 rows, 4 items
        // give 2 rows, and 0 items give 0 rows.
        return (count % 2 == 0) ? count / 2 : count / 2 + 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    public void recycle(){
        RecycleUtils.recursiveRecycle(mRecycleList);
    }
    
    public void recycleHalf(){
        // Integer division picks the older half: with 7 tracked rows, remove_range is 3, so the
        // first three added are recycled and the newest four stay.
        int remove_range = mRecycleList.size()/2;
        // subList is a live view over mRecycleList. It is passed to the recycler before any
        // removal so it still covers the same oldest entries.
        List<WeakReference<View>> sub_list = mRecycleList.subList(0, remove_range);
        RecycleUtils.recursiveRecycle(sub_list);
        // Each removal at index 0 shifts the rest down, so repeating it remove_range times drops
        // exactly the entries that were just recycled.
        for(int i=0; i<remove_range; i++){
            mRecycleList.remove(0);
        } 
    }
    

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        
        // Row 2, for example, maps to items 4 and 5.
        final int leftPosition = position * 2;
        final int rightPosition = position * 2 + 1;
        
        ShoppingHomePlusItemViewHolder viewHolder;
        if (convertView == null){
            LayoutInflater layoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.shopping_home_plus_two_item, parent, false);

            viewHolder = new ShoppingHomePlusItemViewHolder();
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
            viewHolder = (ShoppingHomePlusItemViewHolder)convertView.getTag();
        }
        
        ArrayOfSytadorSearchAPIResult.SytadorSearchAPIResult leftData = plusItemList.get(leftPosition);
        String imageURL = leftData.getmSImageUrl();
        // When the URL is empty, no download starts and the image view is left as it was.
        if (!TextUtils.isEmpty(imageURL)) {
            GMKT_ImageDownloader.download(imageURL, viewHolder.leftImageButton, R.drawable.loading_400);
        }
        
        // The listener is set again on every bind, so a recycled row records its new index. It
        // returns false so the touch is not consumed and the view's normal press and click
        // handling still runs.
        viewHolder.leftImageButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                GMKT_Log.d("leftImageButton event : "+event.getAction());
                selectedPosition = leftPosition;
                return false;
            }
        });        
        viewHolder.leftNameTextView.setText(leftData.getGdNm());
        viewHolder.leftNameTextView.setSingleLine();

        if (leftData.getRetailPrice() > 0.0) {
            viewHolder.leftRetailTextView.setText(Utils.getCurrencyPrice(mContext, leftData.getRetailPrice()));
            // ORing in the strike-through flag keeps every other paint flag the view already has.
            viewHolder.leftRetailTextView.setPaintFlags(viewHolder.leftRetailTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            viewHolder.leftRetailTextView.setText("");
        }

        // Any sell price of zero or below is treated as sold out.
        if (leftData.getSellPrice() > 0.0) {
            viewHolder.leftSellTextView.setText(Utils.getCurrencyPrice(mContext, leftData.getSellPrice()));
        } else {
            viewHolder.leftSellTextView.setText(mContext.getResources().getString(R.string.goods_sold_out));
        }       
        
        
        // With 5 items, row 2 has right index 5, which is not below 5, so only the left item is
        // shown.
        if (rightPosition < plusItemList.size()) {
            if (viewHolder.rightRelative.getVisibility() != View.VISIBLE) {
                // A recycled row may have had its right half hidden by an earlier odd last row, so
                // it is made visible again here.
                viewHolder.rightRelative.setVisibility(View.VISIBLE);
            }
            
            ArrayOfSytadorSearchAPIResult.SytadorSearchAPIResult rightData = plusItemList.get(rightPosition);
            String imageRightURL = rightData.getmSImageUrl();
            if (!TextUtils.isEmpty(imageRightURL)) {
                GMKT_ImageDownloader.download(imageRightURL, viewHolder.rightImageButton, R.drawable.loading_400);
            }

            viewHolder.rightImageButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    GMKT_Log.d("rightImageButton event : "+event.getAction());
                    selectedPosition = rightPosition;
                    return false;
                }
            });                                       

            viewHolder.rightNameTextView.setText(rightData.getGdNm());
            viewHolder.rightNameTextView.setSingleLine();

            if (rightData.getRetailPrice() > 0.0) {
                viewHolder.rightRetailTextView.setText(Utils.getCurrencyPrice(mContext, rightData.getRetailPrice()));
                viewHolder.rightRetailTextView.setPaintFlags(viewHolder.rightRetailTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                viewHolder.rightRetailTextView.setText("");
            }

            if (rightData.getSellPrice() > 0.0) {
                viewHolder.rightSellTextView.setText(Utils.getCurrencyPrice(mContext, rightData.getSellPrice()));
            } else {
                viewHolder.rightSellTextView.setText(mContext.getResources().getString(R.string.goods_sold_out));
            }
        } else {
            // INVISIBLE rather than GONE keeps the right half's space in the layout.
            viewHolder.rightRelative.setVisibility(View.INVISIBLE);
        } 
        
        // An entry is added on every bind, including rebinds of recycled rows, so the same view
        // can appear in the list more than once.
        mRecycleList.add(new WeakReference<View>(convertView));
        
        return convertView;
    }
    
    public void clickItem(){
        // Uses whichever index was touched last, left or right, from any row.
        ArrayOfSytadorSearchAPIResult.SytadorSearchAPIResult data = plusItemList.get(selectedPosition);

        // The goods page URL is built from plain http, the current site host, and the item's goods
        // number.
        String webServerUrl = "http://" + ResourceUtils.getCurrentWebSiteURL(mContext);
        String openUrl = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webServerUrl, data.getGdNo());
        
        goGoodsInfo(openUrl);
    }
    
    
    /**
     * The cast throws ClassCastException if the context is not a CommonNewWebViewActivity.
     */
    private void goGoodsInfo(String openUrl) {
        ((CommonNewWebViewActivity)mContext).loadNextPageWebURL(openUrl, true);
    }
    
    
}
