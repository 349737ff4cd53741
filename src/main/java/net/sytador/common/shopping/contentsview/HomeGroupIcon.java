/*
 * Builds the home screen grid of category group icons. init inflates a GridAdapterView, reads the
 * display scale factor, then requests the group category contents. The callback parses the list
 * only when its version differs from the last one handled. setHomeGroupIcons appends extra entries
 * that depend on the app package, then wraps the list in GroupIconAdapter, which builds one Button
 * per cell. Ordinary items load their icon from the contents directory and open
 * SearchGroupActivity with a group position, while the appended items use bundled drawables and
 * open ShoppingWebActivity with the item's action as the url.
 */
package net.sytador.common.shopping.contentsview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.jsonentity.GroupDataList;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.activities.SearchGroupActivity;
import net.sytador.common.utils.LocalImageTask;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.views.GridAdapterView;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.ContentsMultiLangCacheHelper;
import net.sytador.qlibrary.contents.OnContentsManagerListener;
import net.sytador.common.shopping.fragment.HomeContents;

public class HomeGroupIcon implements HomeContents {
    private Context mContext;
    /**
     * Read once in init and used whenever an icon bitmap is scaled into a drawable.
     */
    private float mScaleFactor;
    private GridAdapterView mView;
    /**
     * Version of the contents last applied; a callback with the same version is ignored.
     */
    private String contentsVersion = "";

    public HomeGroupIcon(Context con) {
        this.mContext = con;
        init();
    }

    @Override
    public void init() {
        // Inflated without a parent, so its layout params come from whatever container adds
        // getContentsView.
        this.mView = (GridAdapterView) LayoutInflater.from(this.mContext).inflate(R.layout.shopping_view_home_group_icon, null, false);
        this.mView.setExpanded(true);
        this.mView.setAlignBaseLine(true);
        // Set before loadContents so it is ready before any icon is scaled.
        this.mScaleFactor = AppUtils.getScaleFactor(this.mContext);
        loadContents();
    }

    @Override
    public void loadContents() {
        try {
            ContentsManager.getInstance().getContentsDirPath(this, "ContentsGroupCategory4", "Contents.json", new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                    if (!loadedData.getContentsVersion().equals(HomeGroupIcon.this.contentsVersion)) {
                        GroupDataList parsingDataList = AppUtils.getParsingContents(HomeGroupIcon.this.mContext, GroupDataList.class, loadedData.getContentsPath(), "ContentsGroupCategory");
                        // Unlike the brand zone, a null or empty list leaves the grid as it was
                        // instead of hiding it.
                        if (parsingDataList != null && parsingDataList.size() > 0) {
                            HomeGroupIcon.this.setHomeGroupIcons(parsingDataList, loadedData.getContentsDir());
                        }
                        // Stored even when nothing was shown, so an empty version is not parsed
                        // twice.
                        HomeGroupIcon.this.contentsVersion = loadedData.getContentsVersion();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks LocalImageTask for the bitmap at localFilePath joined directly with normalState, with
     * no separator added. On delivery the first bitmap is scaled by mScaleFactor and placed above
     * the button text with 9 dp of padding.
     */
    public void setIconImage(final Button icon, String localFilePath, String normalState) {
        new LocalImageTask() {
            @Override
            public void onResultDelivery(Bitmap[] bmp) {
                super.onResultDelivery(bmp);
                Drawable drawable = AppUtils.getScaledDrawable(HomeGroupIcon.this.mContext, bmp[0], HomeGroupIcon.this.mScaleFactor);
                icon.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                icon.setCompoundDrawablePadding(AppUtils.dipToPx(HomeGroupIcon.this.mContext, 9.0F));
            }
        }.getBitmaps(localFilePath + normalState);
    }

    /**
     * ArrayAdapter whose getView builds every cell itself, so the resource id given to the
     * constructor is not used for the cells.
     */
    public class GroupIconAdapter extends ArrayAdapter<GroupDataList.GroupDataItem> {
        private String localFilePath;

        public GroupIconAdapter(Context context, int textViewResourceId, List<GroupDataList.GroupDataItem> objects, String localFilePath) {
            super(context, textViewResourceId, objects);
            this.localFilePath = localFilePath;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is never reused, so each call creates a new Button and, for ordinary
            // items, starts a new image load.
            return getOneButton(position);
        }

        private Button getOneButton(final int position) {
            int grGdInfo;
            final Button icon = new Button(HomeGroupIcon.this.mContext);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            icon.setLayoutParams(lp);
            icon.setBackgroundColor(Color.WHITE);
            icon.setGravity(Gravity.CENTER);
            // Padding is in raw pixels, unlike the 9 dp drawable padding set later.
            icon.setPadding(15, 15, 15, 15);
            icon.setTextColor(Color.parseColor("#323232"));
            // getDimensionPixelOffset already returns pixels, so the size is set with
            // COMPLEX_UNIT_PX to avoid scaling it twice.
            icon.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelOffset(R.dimen.home_group_icon_text_size));
            // A position past the list yields a plain white button with no text, image or
            // listener.
            if (super.getCount() > position) {
                final GroupDataList.GroupDataItem item = getItem(position);
                // The three seq numbers added by setHomeGroupIcons get bundled images and web
                // links; every other item is a regular category.
                if (item.getSeqNo().equals("korean_mall")) {
                    setOtherIcon(icon, item, R.drawable.shopping_cate_img_koreamall);
                } else if (item.getSeqNo().equals("q_lounge")) {
                    setOtherIcon(icon, item, R.drawable.shopping_cate_img_qlounge);
                } else if (item.getSeqNo().equals("hotel_booking")) {
                    setOtherIcon(icon, item, R.drawable.shopping_cate_img_hotel);
                } else {
                    HomeGroupIcon.this.setIconImage(icon, this.localFilePath, item.getIconImage4());
                    // The display name is looked up by seq number under GroupCategory, with the
                    // item title passed as the last argument.
                    final String multiName = ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("GroupCategory", item.getSeqNo(), item.getTitle());
                    icon.setText(multiName);
                    // The action is read as an integer group position; empty or non-numeric
                    // means 0.
                    if (TextUtils.isEmpty(item.getAction())) {
                        grGdInfo = 0;
                    } else {
                        try {
                            // For example, an action of "12" gives group position 12, and "x12"
                            // gives 0.
                            grGdInfo = Integer.parseInt(getItem(position).getAction());
                        } catch (NumberFormatException e) {
                            grGdInfo = 0;
                        }
                    }
                    // Copied into a final local so the click listener can capture it.
                    final int groupInfo = grGdInfo;
                    icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent categoryIntent = new Intent(HomeGroupIcon.this.mContext, SearchGroupActivity.class);
                            // The looked-up name, not the raw title, becomes the title of the
                            // search screen.
                            categoryIntent.putExtra("title", multiName);
                            categoryIntent.putExtra("groupPosition", groupInfo);
                            HomeGroupIcon.this.mContext.startActivity(categoryIntent);
                        }
                    });
                }
            }
            return icon;
        }

        /**
         * Gives an appended entry its plain title, a bundled image and a click that opens the
         * item's action as a url in ShoppingWebActivity.
         */
        private void setOtherIcon(Button icon, final GroupDataList.GroupDataItem item, int imageId) {
            icon.setText(item.getTitle());
            Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), imageId);
            Drawable drawable = getContext().getResources().getDrawable(imageId);
            // The resource drawable is used as is unless compareDensity returns true; then the
            // decoded bitmap is rescaled by mScaleFactor.
            if (AppUtils.compareDensity(HomeGroupIcon.this.mContext)) {
                drawable = AppUtils.getScaledDrawable(HomeGroupIcon.this.mContext, bitmap, HomeGroupIcon.this.mScaleFactor);
            }
            icon.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            icon.setCompoundDrawablePadding(AppUtils.dipToPx(HomeGroupIcon.this.mContext, 9.0F));
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent categoryIntent = new Intent(HomeGroupIcon.this.mContext, ShoppingWebActivity.class);
                    categoryIntent.putExtra("url", item.getAction());
                    // Only the booking link gets an explicit title extra; the other web entries
                    // open without one.
                    if (item.getAction().contains("www.booking.com/index.html?aid=AFFILIATE_ID&channel=APP")) {
                        categoryIntent.putExtra("title", HomeGroupIcon.this.mContext.getResources().getString(R.string.home_hotel_booking));
                    }
                    HomeGroupIcon.this.mContext.startActivity(categoryIntent);
                }
            });
        }
    }

    /**
     * Adds entries to the parsed list in place, in a fixed order: the Korean mall entry for two
     * package names, a Q lounge entry when the count is then odd, and a hotel entry for one
     * package. It then installs a new adapter over the whole list.
     */
    private void setHomeGroupIcons(GroupDataList list, String localFilePath) {
        if (this.mContext.getPackageName().equals("net.sytador.shopping.cn.nonepush") || this.mContext.getPackageName().equals("com.m18.mobile.android")) {
            GroupDataList.GroupDataItem koreanMall = new GroupDataList.GroupDataItem();
            koreanMall.setSeqNo("korean_mall");
            koreanMall.setTitle(this.mContext.getString(R.string.home_korean_mall));
            // The url is built from the site host held in AppInitializer.sApplicationInfo when
            // this method runs.
            koreanMall.setAction("http://" + AppInitializer.sApplicationInfo.getSiteUrl() + "/gmkt.inc/Mobile/globalqshop/SpecialShop.aspx?siteid=kmall_m18");
            list.add(koreanMall);
        }
        // Pads an odd count so the two-column grid has no empty cell.
        if (list.size() % 2 != 0) {
            GroupDataList.GroupDataItem qLounge = new GroupDataList.GroupDataItem();
            qLounge.setSeqNo("q_lounge");
            qLounge.setTitle(this.mContext.getString(R.string.home_q_lounge));
            qLounge.setAction("http://" + AppInitializer.sApplicationInfo.getSiteUrl() + "/gmkt.inc/Mobile/Event/Funzone.aspx");
            list.add(qLounge);
        }
        if (this.mContext.getPackageName().equals("net.sytador.shopping.sg")) {
            GroupDataList.GroupDataItem qHotel = new GroupDataList.GroupDataItem();
            qHotel.setSeqNo("hotel_booking");
            qHotel.setTitle(this.mContext.getString(R.string.home_hotel_booking));
            qHotel.setAction("http://www.booking.com/index.html?aid=AFFILIATE_ID&channel=APP");
            list.add(qHotel);
        }
        // Each call builds a new adapter, so a newer contents version replaces the whole grid.
        GroupIconAdapter adapter = new GroupIconAdapter(this.mContext, 0, list, localFilePath);
        this.mView.setAdapter(adapter);
    }

    @Override
    public View getContentsView() {
        return this.mView;
    }

    /**
     * Does nothing for this section, unlike the brand zone, which refreshes its session index.
     */
    @Override
    public void refreshContentsIndex() {
    }
}
