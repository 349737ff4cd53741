/*
 * Popup dialog that shows a vertical list of banner images, one row per entry of the given
 * BannerDataList. Each row is an ImageView with the fixed height passed to the constructor.
 * Tapping a row that has an icon image closes the dialog and opens that banner's action, and the
 * close button simply dismisses it. Window styling and the list are set up in init, called from
 * the constructor, so the dialog is ready to show once it is built.
 */
package net.sytador.common.shopping.main;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import net.sytador.common.R;
import net.sytador.common.jsonentity.BannerDataItem;
import net.sytador.common.jsonentity.BannerDataList;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.ContentImage;

public class BannerListViewDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private RecyclerView mRecyclerView;

    private FrameLayout mCloseBtn;

    private BannerDataList resultList;
    private String localFilePath;
    /**
     * Row height in pixels, used as the exact height of every banner ImageView.
     */
    private int mBannerHeight;


    public BannerListViewDialog(Context context, BannerDataList resultList, String localFilePath, int height ) {
        super(context);
        this.mContext = context;
        this.resultList = resultList;
        this.localFilePath = localFilePath;
        this.mBannerHeight = height;
        init();
    }

    /**
     * Built lazily by getUniversalDisplayImageOptions and then shared by every dialog instance.
     */
    private static DisplayImageOptions sOptions;

    private void init() {

        // Inflated without a parent; the view is attached only when setContentView runs at the end
        // of init.
        View view = LayoutInflater.from(mContext).inflate(R.layout.banner_popup_view, null, true);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Android requires requestWindowFeature to run before setContentView; removing the title
        // leaves only the banner layout in the window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Darkens what lies behind the dialog by 0.7; the dim flag added next is needed for this
        // amount to take effect.
        getWindow().getAttributes().dimAmount = 0.7f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(new BannerAdapter());
        mRecyclerView.addItemDecoration(new ItemDecoration());


        mCloseBtn = (FrameLayout) view.findViewById(R.id.close_btn);
        mCloseBtn.setOnClickListener(this);

        this.setContentView(view);
    }

    @Override
    public void onClick(View v) {
        if (v == mCloseBtn) {
            dismiss();
        }
    }

    public static DisplayImageOptions getUniversalDisplayImageOptions() {
        if (sOptions == null) {
            // Images are cached neither in memory nor on disk, and each view is cleared before
            // loading, so every bind loads its image again.
            sOptions = new DisplayImageOptions.Builder()
                    .resetViewBeforeLoading(true)
                    .cacheInMemory(false)
                    .cacheOnDisk(false)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }
        return sOptions;
    }

    private class ItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Adds a 1dp gap under every row, including the last one.
            outRect.bottom = AppUtils.dipToPx(mContext, 1.0f);
        }
    }

    private class BannerAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView imageView = new ImageView(mContext);
            // Width fills the list and height is the constructor's value; FIT_XY stretches each
            // image to that box without keeping its aspect ratio.
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mBannerHeight));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            // The loading drawable is set as the background, so it shows behind the image area
            // until an image is drawn over it.
            imageView.setBackgroundResource(R.drawable.loading_m);

            return new ViewHolder(imageView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            BannerDataItem item = resultList.get(position);
            ((ViewHolder) holder).bindDate(item);
        }

        @Override
        public int getItemCount() {
            // A null or empty list yields zero rows, so onBindViewHolder is never asked to read
            // from a missing list.
            if(resultList != null && resultList.size() > 0){
                return resultList.size();
            }
            return 0;
        }
    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }


        public void bindDate(final BannerDataItem item) {
            // Rows whose icon image is empty get no image request and no click listener from this
            // bind.
            if (!TextUtils.isEmpty(item.getIconImage())) {
                ContentImage contentImage = new ContentImage();
                // Hands the local file path and the icon image to ContentImage together with the
                // shared no-cache options.
                contentImage.display((ImageView) itemView, localFilePath, item.getIconImage(), getUniversalDisplayImageOptions());
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed before the action URL is opened.
                        dismiss();
                        AppUtils.startActivityWithUrl(mContext, item.getAction());
                    }
                });
            }
        }
    }
}
