/*
 * Builds one image button per home banner and decodes each banner's picture from a locally stored
 * content file. Each button fills the width of its list and is 100 dp tall. Tapping a banner reads
 * that banner's action URL and passes it to the hosting activity, which moves to tab 0 with that
 * URL. The context given to the constructor is used both to create the views and as that activity,
 * so clicks only work when it is a CommonNewWebViewActivity.
 */
package net.sytador.shopping.common.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;

import gmkt.inc.android.common.util.GMKT_Utils;

import java.util.ArrayList;

import net.sytador.shopping.common.data.HomeBannerData;
import net.sytador.shopping.common.webview.CommonNewWebViewActivity;
import net.sytador.shopping.util.ContentsManager;
import net.sytador.shopping.util.ContentsType;

public class ShoppingHomeM1BannerAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The constructor replaces this initial list with the caller's list reference, so later
     * changes the caller makes to that list show up on the next redraw.
     */
    private ArrayList<HomeBannerData> homeBannerList = new ArrayList<HomeBannerData>();

    public ShoppingHomeM1BannerAdapter(Context context, ArrayList<HomeBannerData> bannerList) {
        this.mContext = context;
        this.homeBannerList = bannerList;
    }

    @Override
    public int getCount() {
        return homeBannerList.size();
    }

    @Override
    public Object getItem(int position) {
        return homeBannerList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ImageButton banner = new ImageButton(mContext);
        
        BitmapFactory.Options bitmapOptions =   new BitmapFactory.Options();
        bitmapOptions.inDither = true;
        bitmapOptions.inPurgeable = true;
        bitmapOptions.inInputShareable = true;
        
        // The path is resolved from the banner's image source under the main-banner content type;
        // if that file cannot be decoded, decodeFile returns null and the button shows no image.
        Bitmap bannerBmp = BitmapFactory.decodeFile(ContentsManager.getContentsImagePath(mContext, ContentsType.CONTENTS_MAIN_BANNER, homeBannerList.get(position).getImageSource()), bitmapOptions);
        banner.setImageBitmap(bannerBmp);
        
        banner.setBackgroundColor(Color.TRANSPARENT);
        // AbsListView.LayoutParams is used because the button is handed straight to a list-type
        // parent as its row.
        banner.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, GMKT_Utils.dipToPx(mContext, 100)));
        banner.setScaleType(ImageView.ScaleType.FIT_CENTER);

        banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is looked up when the banner is tapped, using the captured position, so
                // it reflects the list's contents at that moment.
                String redirectUrl = homeBannerList.get(position).getActionUrl();
                moveTabWithUrl(redirectUrl);                           
            }            
        });
        
        return banner;
    }    
 
    /**
     * The cast throws ClassCastException if the context is not a CommonNewWebViewActivity.
     */
    private void moveTabWithUrl(String actionURL) {
        ((CommonNewWebViewActivity) mContext).moveTabWithUrl(0, actionURL);
    }    

}
