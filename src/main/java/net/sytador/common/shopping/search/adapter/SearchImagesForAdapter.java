/*
 * Pages a list of MobileAppContents in a ViewPager, with up to five image slots per page.
 * instantiateItem inflates a fresh layout for each page and asks the base adapter for the page's
 * first item position. It then fills the five slots from consecutive items while they stay below
 * getOrgCount. Each filled slot loads its icon through the shared image loader with one set of
 * display options, and a tap hands the item's action to onClickImage, which subclasses implement.
 */
package net.sytador.common.shopping.search.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.MobileAppContents;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.views.SquareImageView;
import net.sytador.common.views.ViewPagerAdapter;

public abstract class SearchImagesForAdapter extends ViewPagerAdapter<MobileAppContents> {

    private static DisplayImageOptions sOptions;

    /**
     * These fields point at the slots of the page inflated last, since each instantiateItem call
     * overwrites them.
     */
    private SquareImageView imageView1;
    private SquareImageView imageView2;
    private SquareImageView imageView3;
    private SquareImageView imageView4;
    private SquareImageView imageView5;

    public SearchImagesForAdapter(Context iContext, List<MobileAppContents> iList, int iCount) {
        super(iContext, iList, iCount);
    }

    public abstract void onClickImage(String url);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        int layoutRes = R.layout.view_images_for_keyword;
        View view = getInflater().inflate(layoutRes, null);

        imageView1 = ((SquareImageView) view.findViewById(R.id.image_view1));
        imageView2 = ((SquareImageView) view.findViewById(R.id.image_view2));
        imageView3 = ((SquareImageView) view.findViewById(R.id.image_view3));
        imageView4 = ((SquareImageView) view.findViewById(R.id.image_view4));
        imageView5 = ((SquareImageView) view.findViewById(R.id.image_view5));

        int firstPosition = getFirstItemPosition(position);

        setOneItem(imageView1, firstPosition);

        int position2 = firstPosition + 1;
        // Slots past the end of the list become INVISIBLE rather than GONE, so the page keeps its
        // five-slot layout. With 7 items and a page starting at 5, slots 1 and 2 show items 5 and
        // 6 and slots 3 to 5 are hidden.
        if (position2 < getOrgCount())
            setOneItem(imageView2, position2);
        else
            imageView2.setVisibility(View.INVISIBLE);

        int position3 = firstPosition + 2;
        if (position3 < getOrgCount())
            setOneItem(imageView3, position3);
        else
            imageView3.setVisibility(View.INVISIBLE);

        int position4 = firstPosition + 3;
        if (position4 < getOrgCount())
            setOneItem(imageView4, position4);
        else
            imageView4.setVisibility(View.INVISIBLE);

        int position5 = firstPosition + 4;
        if (position5 < getOrgCount())
            setOneItem(imageView5, position5);
        else
            imageView5.setVisibility(View.INVISIBLE);

        container.addView(view);

        return view;
    }

    private void setOneItem(ImageView iView, int iPosition) {
        MobileAppContents mobileAppContents = getItem(iPosition);
        final String imageUrl = mobileAppContents.getIconImage();
        final String action = mobileAppContents.getAction();

        // An item with an empty icon URL gets neither an image nor a click listener, so its slot
        // stays as inflated.
        if (TextUtils.isEmpty(imageUrl) == false) {
            Qoo10ImageLoader.getInstance().displayImage(getContext(), mobileAppContents.getIconImage(), iView, getUniversalDisplayImageOptions(), "Y".equals(mobileAppContents.getEtc10()));

            iView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap does nothing when the item has no action.
                    if (TextUtils.isEmpty(action) == false) {
                        onClickImage(action);
                    }
                }
            });
        }
    }

    /**
     * The options are built once and shared by every adapter instance. They show a loading
     * placeholder for empty URIs and while loading, cache in memory and on disk, scale exactly and
     * decode as RGB_565 bitmaps.
     */
    public static DisplayImageOptions getUniversalDisplayImageOptions() {
        if (null == sOptions) {
            sOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.loading_s).showImageOnLoading(R.drawable.loading_s).resetViewBeforeLoading(false).cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
        }
        return sOptions;
    }
}
