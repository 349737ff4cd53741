/*
 * A tile that pairs an icon with a title, inflated from a layout. The title can be resolved
 * through the multi-language cache. The icon is a selector from AppUtils.getDrawableSelecter,
 * built either from resource drawables or from local files decoded by LocalImageTask, whose
 * callback applies the result. The two-image file variant sets the icon's image, while the
 * three-image file variant sets its background.
 */
package net.sytador.common.shopping.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.utils.LocalImageTask;
import net.sytador.common.utils.AppUtils;
import net.sytador.qlibrary.contents.ContentsMultiLangCacheHelper;

public class IconView extends RelativeLayout {
    private ImageView mIcon;
    private TextView mTitle;

    public IconView(Context context) {
        super(context);
        init();
    }

    public IconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.shopping_home_group_category_icon, this, true);
        mIcon = (ImageView) findViewById(R.id.shopping_home_group_icon);
        mTitle = (TextView) findViewById(R.id.shopping_home_group_title);
    }

    public ImageView getmIcon() {
        return mIcon;
    }

    public TextView getmTitle() {
        return mTitle;
    }

    /**
     * Looks up display text by contentsName and multiIndex, passing orgTitle along to the cache
     * helper, and shows the result.
     */
    public void setMultiTitle(String contentsName, String multiIndex, String orgTitle) {
        String multiName = ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode(contentsName, multiIndex, orgTitle);
        mTitle.setText(multiName);
    }

    /**
     * Returns the text currently shown, so after setMultiTitle it is the resolved name rather than
     * orgTitle.
     */
    public String getMultiTitle() {
        return mTitle.getText().toString();
    }

    /**
     * Each path is plain concatenation, for example "/icons/" + "a.png". The bitmaps arrive in
     * argument order: index 0 is normal and index 1 is highlight.
     */
    public void setIconImage(String localFilePath, String normalState, String highlightState) {
        new LocalImageTask(){
            @Override
            public void onResultDelivery(Bitmap[] bitmaps) {
                super.onResultDelivery(bitmaps);
                Drawable groupDrawableN = new BitmapDrawable(getResources(), bitmaps[0]);
                Drawable groupDrawableH = new BitmapDrawable(getResources(), bitmaps[1]);
                mIcon.setImageDrawable(AppUtils.getDrawableSelecter(groupDrawableN, groupDrawableH));
            }
        }.getBitmaps(localFilePath + normalState, localFilePath + highlightState);
    }

    /**
     * Unlike the two-image variant, this applies the selector as the ImageView background and does
     * not call super.onResultDelivery. Index 2 is the third state.
     */
    public void setIconImage(String localFilePath, String normalState, String highlightState, String overtState) {
        new LocalImageTask(){
            @Override
            public void onResultDelivery(Bitmap[] bitmaps) {
                Drawable groupDrawableN = new BitmapDrawable(getResources(), bitmaps[0]);
                Drawable groupDrawableH = new BitmapDrawable(getResources(), bitmaps[1]);
                Drawable groupDrawableO = new BitmapDrawable(getResources(), bitmaps[2]);
                mIcon.setBackgroundDrawable(AppUtils.getDrawableSelecter(groupDrawableN, groupDrawableH, groupDrawableO));
            }
        }.getBitmaps(localFilePath + normalState, localFilePath + highlightState, localFilePath + overtState);
    }

    /**
     * Loads from resources synchronously, so the selector is applied before this method returns.
     */
    public void setIconImage(int drawableNormal, int drawableHigh, int drawableOver) {
        mIcon.setImageDrawable(AppUtils.getDrawableSelecter(getResources().getDrawable(drawableNormal), getResources().getDrawable(drawableHigh), getResources().getDrawable(drawableOver)));
    }

}
