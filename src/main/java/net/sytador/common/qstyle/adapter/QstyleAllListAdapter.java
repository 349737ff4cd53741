/*
 * Binds QstyleData entries to list rows, each with a banner, a title, a subtitle and three item
 * images. When daily-deal goods are given and there are at least three entries, one extra pager
 * row is inserted at list position 3. getCount, getItemViewType and getItem share the dailySize
 * value fixed in the constructor, so list positions after the pager row map back to entry index
 * position - 1. getView fills a reused or new ViewHolder row through setNormalView, or returns the
 * single cached pager view from getDailyDealView. Row clicks open StyleHomeActivity for a result,
 * and daily-deal clicks open StyleWebActivity.
 */
package net.sytador.common.qstyle.adapter;

import net.sytador.common.adapter.ArrayBaseAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.common.SearchResultOfSytadorSearchAPIResult.GoodsSytadorSearchAPIResult;
import net.sytador.common.jsonentity.qstyle.QstyleAllDataList.QstyleData;
import net.sytador.common.newweb.StyleWebActivity;
import net.sytador.common.qstyle.activitys.QstyleAllListActivity;
import net.sytador.common.qstyle.activitys.StyleHomeActivity;
import net.sytador.common.qstyle.activitys.StyleMainActivity;
import net.sytador.common.views.GalleryNavigator;
import net.sytador.common.views.InfiniteViewPager;

public class QstyleAllListAdapter extends ArrayBaseAdapter<QstyleData> {

    ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    private ArrayList<GoodsSytadorSearchAPIResult> dailyDealList;
    private InfiniteViewPager dailyPager;

    private View dailyDeailView;
    /**
     * Taken once from the daily-deal list in the constructor, with a null list counting as zero.
     * Later changes to that list's size do not change the row count or positions, and zero turns
     * the pager row off.
     */
    private int dailySize;

    /**
     * Type ids must stay within 0 to getViewTypeCount() - 1, and DAILY_VIEW is reported only when
     * getViewTypeCount returns 2.
     */
    private final int DAILY_VIEW = 1;
    private final int NORMAL_VIEW = 0;

    public QstyleAllListAdapter(Context context, ArrayList<QstyleData> mObjects, ArrayList<GoodsSytadorSearchAPIResult> dailyDeal) {
        super(context, mObjects);
        this.dailyDealList = dailyDeal;
        if (dailyDeal != null) {
            dailySize = this.dailyDealList.size();
        } else {
            dailySize = 0;
        }
    }

    @Override
    public int getViewTypeCount() {
        return dailySize > 0 ? 2 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        return dailySize > 0 ? (position == 3) ? DAILY_VIEW : NORMAL_VIEW : NORMAL_VIEW;
    }

    @Override
    public int getCount() {
        // getViewTypeCount() - 1 is 1 with daily deals and 0 without, so the extra row is added
        // only when at least three entries come before it. For example, 5 entries with deals give
        // 6 rows, while 2 entries give 2 rows and position 3 never occurs.
        return super.getCount() + (super.getCount() >= 3 ? getViewTypeCount() - 1 : 0);
    }

    @Override
    public QstyleData getItem(int position) {
        // Positions past the pager row shift back by one: with deals, position 4 reads entry 3 and
        // position 2 reads entry 2. Position 3 would read entry 2, but getView never calls this
        // for the pager row.
        return super.getItem(dailySize > 0 ? (position >= 3) ? position - 1 : position : position);
    }

    /**
     * Inflates and wires the pager row on the first call only; later calls return the same view,
     * so the navigator styling, the pager adapter and the page listener are set up once.
     */
    private View getDailyDealView() {
        if (dailyDeailView == null) {
            dailyDeailView = getInflater().inflate(R.layout.qstyle_view_daily, null, false);

            GalleryNavigator dailyNavi = (GalleryNavigator) dailyDeailView.findViewById(R.id.dailyNavigator);
            dailyNavi.setPaints(getContext().getResources().getColor(R.color.qstyle_focus_item_navi_color), 0xFFE3E3E3);
            dailyNavi.setRadius(3);
            dailyPager = (InfiniteViewPager) dailyDeailView.findViewById(R.id.daily_deal_pager);

            // Clicks inside the pager are routed back to this adapter's startWebActivity, which
            // opens StyleWebActivity with the given URL.
            dailyPager.setAdapter(new DailyDealPagerAdapter(getContext(), dailyDealList, 6) {

                @Override
                public void startWebViewActivity(String url) {
                    QstyleAllListAdapter.this.startWebActivity(url);
                }

            });
            dailyNavi.setVisibility(View.VISIBLE);
            dailyPager.setPageNavigation(dailyNavi);
            dailyPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    dailyPager.setCurrentItem(position);
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {
                }
            });
        }
        return dailyDeailView;
    }

    /**
     * Puts the URL under the "url" extra and starts StyleWebActivity from the adapter's context;
     * the daily-deal pager calls this for its pages.
     */
    public void startWebActivity(String url) {
        Intent intent = new Intent(getContext(), StyleWebActivity.class);
        intent.putExtra("url", url);
        getContext().startActivity(intent);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView banner;
        ImageView item1;
        ImageView item2;
        ImageView item3;

        TextView title;
        TextView subTitle;

        ViewHolder holder = null;
        // Reuses the holder of a recycled row, and inflates a new normal row with a holder when
        // nothing reusable came in. For the pager position no holder is made, because the cached
        // pager view replaces convertView below.
        if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else if (getItemViewType(position) != DAILY_VIEW) {
            holder = new ViewHolder();
            convertView = getInflater().inflate(R.layout.qstyle_item_qstyle_all_list, parent, false);
            holder.title = (TextView) convertView.findViewById(R.id.all_list_title);
            holder.subTitle = (TextView) convertView.findViewById(R.id.all_list_sub_title);

            holder.banner = (ImageView) convertView.findViewById(R.id.all_list_banner);

            holder.item1 = (ImageView) convertView.findViewById(R.id.all_list_item1);
            holder.item2 = (ImageView) convertView.findViewById(R.id.all_list_item2);
            holder.item3 = (ImageView) convertView.findViewById(R.id.all_list_item3);

            convertView.setTag(holder);
        }

        if (getItemViewType(position) == DAILY_VIEW) {
            convertView = getDailyDealView();
        } else {
            banner = holder.banner;

            item1 = holder.item1;
            item2 = holder.item2;
            item3 = holder.item3;

            title = holder.title;
            subTitle = holder.subTitle;

            setNormalView(position, title, subTitle, banner, item1, item2, item3);
        }
        return convertView;
    }

    /**
     * Fills a normal row from getItem(position), which maps the list position to an entry. The
     * entry must hold at least three qStyle items, since indexes 0 to 2 are read without a size
     * check. A null entry leaves the row's texts, images and listeners as they were.
     */
    private void setNormalView(int position, TextView title, TextView subTitle, ImageView banner, ImageView item1, ImageView item2, ImageView item3) {
        if (getItem(position) != null) {

            String titleStr = getItem(position).getTitle();
            title.setText(titleStr);

            String contents = getItem(position).getText();
            subTitle.setText(contents);

            // Both option sets are rebuilt on every bind. The banner set shows its default banner
            // while loading too, but the item set shows its placeholder only for an empty URL.
            DisplayImageOptions optionsForFour = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.qstyle_loading_bg)
                    .resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();

            DisplayImageOptions optionsForbank = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.qstyle_bnr_default640x297)
                    .showImageOnLoading(R.drawable.qstyle_bnr_default640x297).resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();

            // Banner 2 is chosen when it is non-empty; otherwise banner 1 is used as it is, even
            // if null or empty. The chosen URL is also what every click listener passes on as
            // bannerUrl.
            String banner1Url = "";
            if (!TextUtils.isEmpty(getItem(position).getImageBanner2())) {
                banner1Url = getItem(position).getImageBanner2();
            } else {
                banner1Url = getItem(position).getImageBanner1();
            }

            // A null URL skips loading, so the banner keeps whatever image it showed before.
            if (banner1Url != null) {
                imageLoader.displayImage(banner1Url, banner, optionsForbank);
            }

            String img1Url = getItem(position).getqStyleItems().get(0).getM2SImageUrl();
            if (img1Url != null) {
                imageLoader.displayImage(img1Url, item1, optionsForFour);
            }

            String img2Url = getItem(position).getqStyleItems().get(1).getM2SImageUrl();
            item2.setTag(position);
            if (img2Url != null) {
                imageLoader.displayImage(img2Url, item2, optionsForFour);
            }

            String img3Url = getItem(position).getqStyleItems().get(2).getM2SImageUrl();
            item3.setTag(position);
            if (img3Url != null) {
                imageLoader.displayImage(img3Url, item3, optionsForFour);
            }

            // Title and banner clicks pass an empty goods number, while each item image passes the
            // goods number of its own qStyle item. All other values come from the same entry.
            title.setOnClickListener(new ClickListener(position, getItem(position).getSlotNo(), "", banner1Url, titleStr, contents,
                    getItem(position).getStyleType(), getItem(position).getShoppingtalkUrl(), getItem(position).getHtmlSize(), getItem(position).getCategoryIndex()));
            banner.setOnClickListener(new ClickListener(position, getItem(position).getSlotNo(), "", banner1Url, titleStr, contents, getItem(position)
                    .getStyleType(), getItem(position).getShoppingtalkUrl(), getItem(position).getHtmlSize(), getItem(position).getCategoryIndex()));

            item1.setOnClickListener(new ClickListener(position, getItem(position).getSlotNo(), getItem(position).getqStyleItems().get(0).getGdNo(),
                    banner1Url, titleStr, contents, getItem(position).getStyleType(), getItem(position).getShoppingtalkUrl(), getItem(position)
                    .getHtmlSize(), getItem(position).getCategoryIndex()));
            item2.setOnClickListener(new ClickListener(position, getItem(position).getSlotNo(), getItem(position).getqStyleItems().get(1).getGdNo(),
                    banner1Url, titleStr, contents, getItem(position).getStyleType(), getItem(position).getShoppingtalkUrl(), getItem(position)
                    .getHtmlSize(), getItem(position).getCategoryIndex()));
            item3.setOnClickListener(new ClickListener(position, getItem(position).getSlotNo(), getItem(position).getqStyleItems().get(2).getGdNo(),
                    banner1Url, titleStr, contents, getItem(position).getStyleType(), getItem(position).getShoppingtalkUrl(), getItem(position)
                    .getHtmlSize(), getItem(position).getCategoryIndex()));
        }
    }

    /**
     * Keeps the entry values captured at bind time and starts StyleHomeActivity with them. Focus
     * items and html size are instead read from getItem(position) when the click happens.
     */
    class ClickListener implements View.OnClickListener {

        int position;
        int slotNo;
        String gdNo;
        String bannerUrl;
        String title;
        String subTitle;
        String styleType;
        String shoppingtalkUrl;
        String[] htmlSize;
        String categoryIndex;

        public ClickListener(int position, int slotNo, String gdNo, String bannerUrl, String title, String subTitle, String styleType,
                             String shoppingtalkUrl, String[] htmlSize, String index) {
            this.position = position;
            this.slotNo = slotNo;
            this.gdNo = gdNo;
            this.bannerUrl = bannerUrl;
            this.title = title;
            this.subTitle = subTitle;
            this.styleType = styleType;
            this.shoppingtalkUrl = shoppingtalkUrl;
            this.htmlSize = htmlSize;
            this.categoryIndex = index;
        }

        @Override
        public void onClick(View v) {
            // Focus items and html size reach the next screen through static fields rather than
            // the intent. sHtmlSize is overwritten only when the entry has an html size, so a null
            // keeps the previous value.
            QstyleAllListActivity.sFocusItemList = getItem(position).getFocusItems();

            if (getItem(position).getHtmlSize() != null) {
                QstyleAllListActivity.sHtmlSize = getItem(position).getHtmlSize();
            }
            // getContext() must be an Activity, because the screen is started for a result.
            Intent intent = new Intent(getContext(), StyleHomeActivity.class);
            // slot_no is put as an int extra and the other values as strings, with gd_no empty for
            // title and banner clicks.
            intent.putExtra("slot_no", slotNo);
            intent.putExtra("gd_no", gdNo);
            intent.putExtra("bannerUrl", bannerUrl);
            intent.putExtra("title", title);
            intent.putExtra("subTitle", subTitle);
            intent.putExtra("styleType", styleType);
            intent.putExtra("shoppingtalkUrl", shoppingtalkUrl);
            intent.putExtra("index", categoryIndex);
            ((Activity) getContext()).startActivityForResult(intent, StyleMainActivity.REQUEST_CODE_CATEGORY);
        }

    }

    /**
     * Holds the six views of a normal row so a recycled row skips findViewById; only normal rows
     * get one as their tag.
     */
    class ViewHolder {
        ImageView banner;
        ImageView item1;
        ImageView item2;
        ImageView item3;

        TextView title;
        TextView subTitle;

    }
}
