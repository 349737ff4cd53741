/*
 * Builds each home category grid cell from scratch on every getView call and ignores convertView.
 * A cell is a padded LinearLayout holding a Button. The button's text is the category's
 * multi-language name, or the stored name when that lookup returns empty. Its top drawable is an
 * icon decoded from a local contents file. On screens with density 1 or lower, the icon is scaled
 * to a fixed 60x40 and the text size is fixed at 10. Clicking the button asks the
 * ShoppingHomeActivity context to open the goods list for that category code, title and position.
 */
package net.sytador.shopping.common.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;

import gmkt.inc.android.common.util.GMKT_Utils;

import java.util.ArrayList;

import net.sytador.shopping.common.R;
import net.sytador.shopping.common.ShoppingHomeActivity;
import net.sytador.shopping.common.data.HomeCategoryData;
import net.sytador.shopping.util.ContentsManager;
import net.sytador.shopping.util.ContentsMultiLangType;
import net.sytador.shopping.util.ContentsType;

public class HomeCategoryIconAdapter extends BaseAdapter {

    ArrayList<HomeCategoryData> iconList = new ArrayList<>();
    Context mContext;

    public HomeCategoryIconAdapter(Context c, ArrayList<HomeCategoryData> iconList) {
        mContext = c;
        this.iconList = iconList;
    }

    @Override
    public int getCount() {
        return iconList.size();
    }

    /**
     * getItem returns null and getItemId returns 0 for every position; getView reads iconList
     * directly by position instead.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        //디바이스의 해상도에 따라서 글씨 사이즈랑, 레이아웃 비율 조정이 필요하면 여기서 하면 됨
        String multiLangName = ContentsManager.INSTANCE.getMultiLangNameByCode(mContext, ContentsMultiLangType.MULTI_LANG_CATEGORY_XPATH, iconList.get(position).getGdlcCode());
        // An empty result from the multi-language lookup falls back to the category's stored name.
        if(multiLangName.equals(""))
            multiLangName = iconList.get(position).getGdlcName();
        final String title = multiLangName;
        LinearLayout iconLinear = new LinearLayout(mContext);
        // Every cell is full width and a fixed 80 dip high.
        iconLinear.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, GMKT_Utils.dipToPx(mContext, 80), Gravity.CENTER));
        int padding = GMKT_Utils.dipToPx(mContext, 2);
        iconLinear.setPadding(padding, padding, padding, padding);

        final BitmapFactory.Options options = new BitmapFactory.Options();

        options.inDither = true;

        options.inPurgeable = true;

        options.inInputShareable = true;

        // The file name is "icon_" plus the image name plus ".png", so an image name of "bag"
        // reads icon_bag.png from the main category contents folder. src is null when the file
        // can't be decoded.
        Bitmap src = BitmapFactory.decodeFile(ContentsManager.getContentsImagePath(mContext.getApplicationContext(),
                ContentsType.CONTENTS_MAIN_CATEGORY, "icon_" + iconList.get(position).getGdlcImage() + ".png"), options);
        // This is a pixel count for 5 dip, and setTextSize later reads it as sp: at density 2.0 it
        // is 10.
        int textSize = GMKT_Utils.dipToPx(mContext, 5);
        // At density 1 or lower, the icon and text use fixed sizes instead of density-scaled ones.
        if(mContext.getResources().getDisplayMetrics().density <= 1) {
            if (src != null) {
                src = Bitmap.createScaledBitmap(src, 60, 40, true);
            }
            textSize = 10;
        }
        Drawable drawable = new BitmapDrawable(mContext.getResources(), src); // Bitmap을 Drawable 객체로 생성

        Button icon = new Button(mContext);
        icon.setText(multiLangName);
        icon.setBackgroundResource(R.drawable.home_icon_selector);
        icon.setTextSize(textSize);
        icon.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        // Passing the drawable in the second slot places the icon above the button text.
        icon.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        icon.setCompoundDrawablePadding(0);
        // The listener captures this cell's title and position so that a click opens the right
        // category.
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ShoppingHomeActivity) mContext).initGoodsListView(title, "", iconList.get(position).getGdlcCode(), position);
            }
        });
        iconLinear.addView(icon);
        return iconLinear;
    }
}
