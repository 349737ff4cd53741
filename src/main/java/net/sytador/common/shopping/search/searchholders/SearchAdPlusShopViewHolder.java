/*
 * Binds a horizontally scrolling strip of ad shop cards inside a search result row. The holder
 * measures its inner list once at construction, falls back to the screen width when that measure
 * gives zero, and uses that width to size every card. bindData hands the list to a lazily created
 * inner adapter. For each card the adapter loads the shop logo through a mask, chooses between two
 * banner views by the loaded image's shape, and shows up to four goods thumbnails that each open
 * their own link. A touch listener keeps horizontal drags inside the strip instead of letting
 * enclosing views take them.
 */
package net.sytador.common.shopping.search.searchholders;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.ADPlusShopData;
import net.sytador.common.jsonentity.FeaturedShopGoodsInfo;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.ImageUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.views.SquareRoundImageView;
import net.sytador.common.views.TopCropImageView;

public class SearchAdPlusShopViewHolder extends RecyclerView.ViewHolder {

    /**
     * Height-to-width threshold for banners: a loaded image at least this tall relative to its
     * width goes to the top-crop view, and anything flatter goes to the plain view with center
     * crop.
     */
    public static final float BANNER_RATIO = 0.6f;

    private Context mContext;
    private RecyclerView mRecyclerView;
    private List<ADPlusShopData> mAdPlusList;
    private HomeBestSellerAdapter mAdapter;
    /**
     * Width in pixels, set once in init and used to size each card in onBindViewHolder; it is not
     * refreshed if the container is later laid out at a different width.
     */
    int viewWidth;
    /**
     * Position of the last ACTION_DOWN seen by the touch listener, compared on each move to tell
     * horizontal drags from vertical ones.
     */
    private float oldX = 0, oldY = 0;

    /**
     * Loader and options used only for the four goods thumbnails: the placeholder shows while
     * loading and on failure, and results are cached in memory and on disk. Shop logos and banners
     * use the application-wide options instead.
     */
    private Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();
    private DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
            .resetViewBeforeLoading(false)
            .showImageOnFail(R.drawable.default_noitem)
            .showImageOnLoading(R.drawable.default_noitem)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .build();

    /**
     * The container id must exist in the inflated layout, since init dereferences the list right
     * away.
     */
    public SearchAdPlusShopViewHolder(View itemView) {
        super(itemView);
        mRecyclerView = itemView.findViewById(R.id.ad_plus_shop_container);
        mContext = itemView.getContext();
        init();
    }

    private void init() {
        // Both specs are 0, which is MeasureSpec.UNSPECIFIED, so the result is the content's
        // wanted size; before any layout it is often 0, which is why the display width serves as a
        // fallback.
        mRecyclerView.measure(0, 0);
        viewWidth = mRecyclerView.getMeasuredWidth() == 0 ? getDispWidth() : mRecyclerView.getMeasuredWidth();

        // Horizontal and not reversed, so the first shop sits at the left edge.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));

        mRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // This always returns false, so the list still handles every gesture itself; the
                // listener only records and compares positions.
                int action = e.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        oldX = e.getX();
                        oldY = e.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float offsetX = Math.abs(e.getX() - oldX);
                        float offsetY = Math.abs(e.getY() - oldY);
                        // When the drag is wider than tall, e.g. 40 px across and 10 px down, the
                        // list's grandparent is told not to intercept, so an enclosing vertical
                        // scroller does not steal the swipe. Ties and mostly vertical drags leave
                        // interception allowed.
                        if (offsetX > offsetY) {
                            rv.getParent().getParent().requestDisallowInterceptTouchEvent(true);
                        }
                        break;
                }
                return false;
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }
        });
    }

    /**
     * Binding the same list instance again returns at once, so a list changed in place and passed
     * again is not redrawn; a new instance triggers a full notifyDataSetChanged. The adapter is
     * created on the first call only and reads mAdPlusList directly.
     */
    public void bindData(List<ADPlusShopData> homeAdPlusData) {
        if (this.mAdPlusList == homeAdPlusData) {
            return;
        }
        this.mAdPlusList = homeAdPlusData;
        if (mAdapter == null) {
            mAdapter = new HomeBestSellerAdapter();
            mRecyclerView.setAdapter(mAdapter);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Inner adapter over the outer holder's mAdPlusList, sharing its context, measured width and
     * loader fields.
     */
    private class HomeBestSellerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Inflates one card per call; the layout must contain every id that AdPlusItemViewHolder
         * looks up.
         */
        @Override            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(itemView.getContext()).inflate(R.layout.view_search_ad_plus_shop_item, parent, false);
            return new AdPlusItemViewHolder(view);
        }

        /**
         * Binds one card in order: it sizes the card, loads the shop logo, then picks and loads
         * the banner or the adult placeholder. After that it sets the click targets and fills up
         * to four goods thumbnails. Each view is reset or overwritten here because holders are
         * recycled between shops.
         */
        @Override

        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

            AdPlusItemViewHolder viewHolder = (AdPlusItemViewHolder) holder;
            ADPlusShopData data = mAdPlusList.get(position);

            //viewHolder item count 1일때
            if (mAdPlusList.size() == 1) {

                // A lone card fills the whole measured width with 5 dp padding on each side; this
                // check comes before the position checks, so a single card is not treated as the
                // first.
                int itemMargin = viewWidth;
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(viewWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                viewHolder.rootLayout.setPadding(AppUtils.dipToPx(mContext, 5), 0, AppUtils.dipToPx(mContext, 5), 0);
                viewHolder.rootLayout.setLayoutParams(lp);

                // viewHolder 처음
            } else if (position == 0) {
                // With more cards, each takes 92% of the width so the next card peeks in. For
                // example, a width of 1080 gives 993 px, with a 21 px left pad on the first card,
                // a 21 px right pad on the last, and 10 px on both sides of those between.
                int itemMargin = (int) (viewWidth * 0.92f);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(itemMargin, ViewGroup.LayoutParams.WRAP_CONTENT);
                viewHolder.rootLayout.setPadding((int) (viewWidth * 0.02f), 0, 0, 0);
                viewHolder.rootLayout.setLayoutParams(lp);

                // viewHolder 마지막
            } else if (position == mAdPlusList.size() - 1) {
                int itemMargin = (int) (viewWidth * 0.92f);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(itemMargin, ViewGroup.LayoutParams.WRAP_CONTENT);
                viewHolder.rootLayout.setPadding(0, 0, (int) (viewWidth * 0.02f), 0);
                viewHolder.rootLayout.setLayoutParams(lp);

                // viewHolder 그외
            } else {
                int itemMargin = (int) (viewWidth * 0.92f);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(itemMargin, ViewGroup.LayoutParams.WRAP_CONTENT);
                viewHolder.rootLayout.setPadding((int) (viewWidth * 0.01f), 0, (int) (viewWidth * 0.01f), 0);
                viewHolder.rootLayout.setLayoutParams(lp);
            }


            viewHolder.sellerTitle.setText(data.getShopTitle());

            //shop Image
            viewHolder.sellerImage.setTag(data.getShopImage());
            // The logo URL was stored as the view's tag just above; the callbacks compare against
            // it and drop results meant for a shop this recycled view no longer shows.
            if (!TextUtils.isEmpty(data.getShopImage())) {
                // loadImage returns the bitmap without putting it on a view, so it can be masked
                // before it is shown.
                Qoo10ImageLoader.getInstance().loadImage(data.getShopImage(), CommApplication.getUniversalDisplayImageOptions(),
                        new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {
                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {

                                if (!data.getShopImage().equals(viewHolder.sellerImage.getTag())) return;
                                // Failure shows the default shop image, put through the same mask
                                // as a loaded logo.
                                Bitmap baseBmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.default_shop_g);
                                setSellerShopImage(baseBmp, viewHolder.sellerImage);
                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                if (!data.getShopImage().equals(viewHolder.sellerImage.getTag())) return;
                                // A null bitmap on completion is handled like a failure.
                                if (bitmap != null) {
                                    setSellerShopImage(bitmap, viewHolder.sellerImage);
                                } else {
                                    Bitmap baseBmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.default_shop_g);
                                    setSellerShopImage(baseBmp, viewHolder.sellerImage);
                                }
                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {
                            }
                        });
            } else {
                // An empty logo URL goes straight to the default shop image without starting a
                // load.
                Bitmap baseBmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.default_shop_g);
                setSellerShopImage(baseBmp, viewHolder.sellerImage);
            }
            // When a shop has no banner, the first goods image becomes the banner; this writes
            // into the data object, so later binds of the same shop find it already set.
            if (TextUtils.isEmpty(data.getBanner_image()) && data.getGoodsList() != null && data.getGoodsList().size() > 0) {
                data.setBanner_image(data.getGoodsList().get(0).getImgUrl());
            }
            // The banner counts as adult if any non-null goods item is flagged adult; the first
            // such item ends the scan.
            boolean isAdult = false;
            if (data.getGoodsList() != null) {
                for (FeaturedShopGoodsInfo info : data.getGoodsList()) {
                    if (info != null && info.isAdult()) {
                        isAdult = true;
                        break;
                    }
                }
            }

            if ("Y".equals(PreferenceLoginManager.getInstance(mContext).getLastLoginAdultValue()) || !isAdult) { // 성인상품  비성인일경우 노출 하지 않음.
                // One listener serves both banner views, since the same URL is loaded into each.
                // Whichever view it is called with gets the bitmap, and setBannerView decides
                // which of the two is visible.
                ImageLoadingListener bannerListener = new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        // On failure the failing view gets the 5:3 placeholder with adjusted
                        // bounds, and visibility follows whatever crop flag the data already
                        // holds.
                        Bitmap baseBmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.default_noitem_5_3);
                        ImageView failView = (ImageView) view;
                        failView.setAdjustViewBounds(true);
                        failView.setImageBitmap(baseBmp);
                        setBannerView(data.isCropView(), viewHolder.bannerImgCrop, viewHolder.bannerImg);
                    }

                    @SuppressLint("NewApi")
                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap loadedImage) {
                        if (loadedImage != null) {
                            ImageView imageView = (ImageView) view;
                            imageView.setAdjustViewBounds(false);

                            // E.g. a 1000 x 600 image gives 0.6 and goes to the crop view, while a
                            // 1000 x 500 image gives 0.5 and goes to the plain view with
                            // CENTER_CROP. The flag is stored on the data so the failure and adult
                            // paths reuse it.
                            float ratio = ((float) loadedImage.getHeight()) / ((float) loadedImage.getWidth());

                            if (ratio >= BANNER_RATIO) {
                                data.setCropView(true);
                                setBannerView(data.isCropView(), viewHolder.bannerImgCrop, viewHolder.bannerImg);
                                imageView.setImageBitmap(loadedImage);
                            } else {
                                data.setCropView(false);
                                setBannerView(data.isCropView(), viewHolder.bannerImgCrop, viewHolder.bannerImg);
                                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                imageView.setImageBitmap(loadedImage);
                            }
                        } else {
                            Bitmap baseBmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.default_noitem_5_3);
                            ImageView failView = (ImageView) view;
                            failView.setAdjustViewBounds(true);
                            failView.setImageBitmap(baseBmp);
                            setBannerView(data.isCropView(), viewHolder.bannerImgCrop, viewHolder.bannerImg);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                    }
                };
                // Both banner views are hidden before loading, so neither shows a previous shop's
                // banner until a callback picks one.
                initBannerView(viewHolder.bannerImgCrop, viewHolder.bannerImg);
                Qoo10ImageLoader.getInstance().displayImage(data.getBanner_image(), viewHolder.bannerImgCrop, CommApplication.getUniversalDisplayImageOptions(), bannerListener);
                Qoo10ImageLoader.getInstance().displayImage(data.getBanner_image(), viewHolder.bannerImg, CommApplication.getUniversalDisplayImageOptions(), bannerListener);
            } else {
                // Pending loads are cancelled first so a late callback cannot replace the adult
                // placeholder. Both views get the placeholder, and the stored crop flag picks
                // which one is seen.
                Qoo10ImageLoader.getInstance().cancelDisplayTask(viewHolder.bannerImgCrop);
                Qoo10ImageLoader.getInstance().cancelDisplayTask(viewHolder.bannerImg);
                setBannerView(data.isCropView(), viewHolder.bannerImgCrop, viewHolder.bannerImg);
                viewHolder.bannerImgCrop.setScaleType(ImageView.ScaleType.FIT_XY);
                viewHolder.bannerImgCrop.setImageResource(ImageUtils.getAdultImageResource(mContext));
                viewHolder.bannerImg.setScaleType(ImageView.ScaleType.FIT_XY);
                viewHolder.bannerImg.setImageResource(ImageUtils.getAdultImageResource(mContext));
            }


            //RootLayoutClick  shop url
            viewHolder.rootLayout.setOnClickListener(view -> AppUtils.startActivityWithUrl(mContext, data.getShopURL()));


            // All four thumbnails are reset to the placeholder with no click action, so a shop
            // with fewer goods does not keep the previous shop's images or links.
            viewHolder.goodsImg1.setImageResource(R.drawable.default_noitem);
            viewHolder.goodsImg1.setOnClickListener(null);
            viewHolder.goodsImg2.setImageResource(R.drawable.default_noitem);
            viewHolder.goodsImg2.setOnClickListener(null);
            viewHolder.goodsImg3.setImageResource(R.drawable.default_noitem);
            viewHolder.goodsImg3.setOnClickListener(null);
            viewHolder.goodsImg4.setImageResource(R.drawable.default_noitem);
            viewHolder.goodsImg4.setOnClickListener(null);

            //goods Item
            if (data.getGoodsList() != null && data.getGoodsList().size() > 0) {
                // Only indexes 0 to 3 map to a thumbnail; further goods are read but not shown.
                for (int i = 0; i < data.getGoodsList().size(); i++) {
                    SquareRoundImageView resultImgView = null;
                    if (i == 0) {
                        resultImgView = viewHolder.goodsImg1;
                    }
                    if (i == 1) {
                        resultImgView = viewHolder.goodsImg2;
                    }
                    if (i == 2) {
                        resultImgView = viewHolder.goodsImg3;
                    }
                    if (i == 3) {
                        resultImgView = viewHolder.goodsImg4;
                    }

                    FeaturedShopGoodsInfo goodsInfo = data.getGoodsList().get(i);

                    if (resultImgView != null) {

                        // Each goods item's own adult flag is passed to the loader with its
                        // thumbnail, and a tap opens that item's link rather than the shop's.
                        imageLoader.displayImage(mContext, goodsInfo.getImgUrl(), resultImgView, displayImageOptions, goodsInfo.isAdult());
                        resultImgView.setOnClickListener(view -> AppUtils.startActivityWithUrl(mContext, goodsInfo.getConnUrl()));
                    }
                }
            }

            viewHolder.description.setText(data.getDescription());
        }

        @Override
        public int getItemCount() {
            // Returns 0 until bindData has supplied a list.
            if (mAdPlusList != null) {
                return mAdPlusList.size();
            } else {
                return 0;
            }
        }

        /**
         * Decodes the mask resource on every call and combines it with the given bitmap at 30 dp
         * square through ImageUtils. It then forces a redraw so the new bitmap appears at once.
         */
        private void setSellerShopImage(Bitmap baseImg, ImageView imageView) {

            Bitmap testbmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.img_shop_200_mask);

            baseImg = ImageUtils.compositeDrawableWithMask(baseImg, testbmp, AppUtils.dipToPx(mContext, 30), AppUtils.dipToPx(mContext, 30));

            imageView.setImageBitmap(baseImg);
            imageView.invalidate();

        }


        /**
         * Shows exactly one of the two banner views according to the flag and returns the one made
         * visible.
         */
        private ImageView setBannerView(boolean isCropView, TopCropImageView bannerImgCrop, ImageView bannerImg) {
            if (isCropView) {
                bannerImgCrop.setVisibility(View.VISIBLE);
                bannerImg.setVisibility(View.GONE);
                return bannerImgCrop;
            } else {
                bannerImgCrop.setVisibility(View.GONE);
                bannerImg.setVisibility(View.VISIBLE);
                return bannerImg;
            }
        }


        private void initBannerView(TopCropImageView bannerImgCrop, ImageView bannerImg) {
            bannerImgCrop.setVisibility(View.GONE);
            bannerImg.setVisibility(View.GONE);
        }


    }

    /**
     * Looks up the card's child views once per holder; every thumbnail gets the same radius of 10
     * at creation.
     */
    private class AdPlusItemViewHolder extends RecyclerView.ViewHolder {

        FrameLayout rootLayout;
        TextView sellerTitle;
        ImageView sellerImage;
        TopCropImageView bannerImgCrop;
        ImageView bannerImg;
        SquareRoundImageView goodsImg1;
        SquareRoundImageView goodsImg2;
        SquareRoundImageView goodsImg3;
        SquareRoundImageView goodsImg4;
        TextView description;
        float goodsRadius = 10f;


        public AdPlusItemViewHolder(View itemView) {
            super(itemView);
            // This id comes from the com.m18.mobile.android R class, not from net.sytador.common.R.
            rootLayout = itemView.findViewById(com.m18.mobile.android.R.id.root_layout);
            sellerTitle = itemView.findViewById(R.id.seller_title);
            sellerImage = itemView.findViewById(R.id.seller_image);
            bannerImgCrop = itemView.findViewById(R.id.banner_img_crop);
            bannerImg = itemView.findViewById(R.id.banner_img);
            description = itemView.findViewById(R.id.comment);
            goodsImg1 = itemView.findViewById(R.id.goods_img_1);
            goodsImg1.setRadius(goodsRadius);
            goodsImg2 = itemView.findViewById(R.id.goods_img_2);
            goodsImg2.setRadius(goodsRadius);
            goodsImg3 = itemView.findViewById(R.id.goods_img_3);
            goodsImg3.setRadius(goodsRadius);
            goodsImg4 = itemView.findViewById(R.id.goods_img_4);
            goodsImg4.setRadius(goodsRadius);
        }
    }

    /**
     * Full display width in pixels from the window manager's default display; init uses it when
     * the measured width is 0.
     */
    protected int getDispWidth() {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowMgr = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        windowMgr.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

}
