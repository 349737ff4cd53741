/*
 * Turns home menu entries into full-width buttons and creates a new Button on every getView call.
 * Each button shows the menu name and, when a local contents file decodes, an icon on its left
 * shrunk to 80 percent. On click, the button passes the entry's menu URL to the hosting web-view
 * activity, which moves tab 0 to it.
 */
package net.sytador.shopping.common.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;

import gmkt.inc.android.common.util.GMKT_Utils;

import java.util.ArrayList;

import net.sytador.shopping.common.R;
import net.sytador.shopping.common.data.HomeMenuData;
import net.sytador.shopping.common.webview.CommonNewWebViewActivity;
import net.sytador.shopping.util.ContentsManager;
import net.sytador.shopping.util.ContentsType;

public class HomeMenuButtonAdapter extends BaseAdapter {
	
	ArrayList<HomeMenuData> homeMenuList = new ArrayList<>();
	Context mContext;
	
	public HomeMenuButtonAdapter(Context c, ArrayList<HomeMenuData> homeMenuList) {
		mContext = c;
		this.homeMenuList = homeMenuList;
	}

	@Override
	public int getCount() {
		return homeMenuList.size();
	}

	@Override
	public HomeMenuData getItem(int position) {
		return homeMenuList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
        //디바이스의 해상도에 따라서 글씨 사이즈랑, 레이아웃 비율 조정이 필요하면 여기서 하면 됨
        int textSize = GMKT_Utils.dipToPx(mContext, 9);
        // At density 1 or lower the text size is a fixed 14. Otherwise it is 9 dip converted to
        // pixels, which setTextSize then reads as sp.
        if(mContext.getResources().getDisplayMetrics().density <= 1) {
            textSize = 14;
        }

        Button menuBtn = new Button(mContext);
		// Every button is full width and a fixed 45 dip high.
		menuBtn.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, GMKT_Utils.dipToPx(mContext, 45)));
		menuBtn.setBackgroundResource(R.drawable.home_menu_selector);

		// Resolves the entry's image name to a file path in the main menu contents folder.
		String imageFilePath = ContentsManager.getContentsImagePath(mContext.getApplicationContext(), ContentsType.CONTENTS_MAIN_MENU, getItem(position).getMenuImagePath());

		// An empty path skips the icon entirely, and the button shows text only.
		if (!TextUtils.isEmpty(imageFilePath)) {
			final BitmapFactory.Options options = new BitmapFactory.Options();

			options.inDither = true;

			options.inPurgeable = true;

			options.inInputShareable = true;

			Bitmap src = BitmapFactory.decodeFile(imageFilePath, options);
			
			if (src != null) {
				// Scales the icon to 80 percent with truncation, so 100x50 becomes 80x40 and a
				// width of 99 becomes 79.
				src = Bitmap.createScaledBitmap(src, (int) (src.getWidth() * 0.8), (int) (src.getHeight() * 0.8), true);
				Drawable galleryDrawable = new BitmapDrawable(mContext.getResources(), src); // Bitmap을 Drawable 객체로 생성 
				menuBtn.setCompoundDrawablesWithIntrinsicBounds(galleryDrawable, null, null, null);
			}

		}

		// Horizontal padding is 10 dip on the left and 5 dip on the right, with none at the top or
		// bottom.
		menuBtn.setPadding(GMKT_Utils.dipToPx(mContext, 10), 0, GMKT_Utils.dipToPx(mContext, 5), 0);
		menuBtn.setText(getItem(position).getMenuName());
		menuBtn.setTextSize(textSize);
		// The URL is read from the item when the click happens, not when the view is bound.
		menuBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = getItem(position).getMenuUrl();
				
				moveTabWithUrl(url);
			}
		});
		
		return menuBtn;
	}
	
	/**
	 * The context must be a CommonNewWebViewActivity; the URL is always sent with 0 as the first
	 * argument.
	 */
	private void moveTabWithUrl(String url) {
		((CommonNewWebViewActivity) mContext).moveTabWithUrl(0, url);
	}

}
