/*
 * Shows an icon above a title with a selection line, inflated from a layout into this view. The
 * title comes either from plain text or from a multi-language lookup. The icon is a state selector
 * built from either local image files or drawable resources. File-based images arrive through a
 * LocalImageTask callback, so the icon changes only after the bitmaps are delivered.
 * Resource-based images are applied at once on the calling thread.
 */
package net.sytador.common.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.LanguageDataHelper;
import net.sytador.common.utils.LocalImageTask;

public class IconView extends RelativeLayout {

    private ImageView mIcon;
    private TextView mTitle;
    private View mSelectedLine;

    public IconView(Context context) {
        super(context);
        init();
    }

    public IconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Inflates with attachToRoot true, so the child views are added to this layout; the
     * findViewById lookups only work after this inflate.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.shopping_home_group_category_icon, this, true);

        mIcon = (ImageView) findViewById(R.id.shopping_home_group_icon);
        mTitle = (TextView) findViewById(R.id.shopping_home_group_title);
        mSelectedLine = findViewById(R.id.shopping_home_group_line);
    }

    public ImageView getmIcon() {
        return mIcon;
    }

    public TextView getmTitle() {
        return mTitle;
    }

    public View getmSelectedLine() {
        return mSelectedLine;
    }

    /**
     * Asks the LanguageDataHelper singleton for the text that matches the id, default and tag, and
     * displays whatever string it returns.
     */
    public void setMultiTitle(String ml_id_str, String lang_default, String STag) {
        String lang_value = LanguageDataHelper.getInstance().getContentsMultiLangRes(ml_id_str, lang_default, STag);
        mTitle.setText(lang_value);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    /**
     * Returns the text currently displayed, whether it was set by setTitle or by setMultiTitle.
     */
    public String getMultiTitle() {
        return mTitle.getText().toString();
    }

    /**
     * normal, pressed Image 세팅
     *
     * @param local_path    로컬 이미지 경로
     * @param normal        노멀 이미지명
     * @param pressed       눌린 이미지명
     */
    public void setIconImage(String local_path, String normal, String pressed) {

        // Each file path is local_path and a file name joined with no separator, so local_path
        // must end with one.
        new LocalImageTask() {

            @Override
            public void onResultDelivery(Bitmap[] bmResult) {
                super.onResultDelivery(bmResult);
                // The bitmap order follows the getBitmaps arguments: index 0 is normal and index 1
                // is pressed.
                Drawable backNor = new BitmapDrawable(IconView.this.getResources(), bmResult[0]);
                Drawable backSel = new BitmapDrawable(IconView.this.getResources(), bmResult[1]);
                mIcon.setImageDrawable(AppUtils.getDrawableSelecter(backNor, backSel));
            }

        }.getBitmaps(local_path + normal, local_path + pressed);
    }

    /**
     * normal, pressed, selected Image 세팅
     *
     * @param local_path    로컬 이미지 경로
     * @param normal        노멀 이미지명
     * @param pressed       눌린 이미지명
     * @param selected      선택 이미지명
     */
    public void setIconImage(String local_path, String normal, String pressed, String selected) {

        new LocalImageTask() {

            @Override
            public void onResultDelivery(Bitmap[] bmResult) {
                // Index 2 is the selected image, matching the third getBitmaps argument.
                Drawable backNor = new BitmapDrawable(IconView.this.getResources(), bmResult[0]);
                Drawable backSel = new BitmapDrawable(IconView.this.getResources(), bmResult[1]);
                Drawable backSeled = new BitmapDrawable(IconView.this.getResources(), bmResult[2]);
                // Unlike the two-image variant, this selector is set as the icon's background
                // rather than its image drawable.
                mIcon.setBackgroundDrawable(AppUtils.getDrawableSelecter(backNor, backSel, backSeled));
            }

        }.getBitmaps(local_path + normal, local_path + pressed, local_path + selected);
    }

    /**
     * normal, pressed, selected Image 세팅
     *
     * @param normal       노멀 이미지명
     * @param pressed      눌린 이미지명
     * @param selected     선택 이미지명
     */
    public void setIconImage(final int normal, final int pressed, final int selected) {

        // The ints are drawable resource ids, loaded synchronously, so the selector is applied
        // before this method returns.
        Drawable backNor = getResources().getDrawable(normal);
        Drawable backSel = getResources().getDrawable(pressed);
        Drawable backSeled = getResources().getDrawable(selected);
        mIcon.setImageDrawable(AppUtils.getDrawableSelecter(backNor, backSel, backSeled));
    }

    @Override
    public void setBackgroundColor(int color) {
        // Colors the inner root_layout view instead of this view itself.
        findViewById(com.m18.mobile.android.R.id.root_layout).setBackgroundColor(color);
    }

    public void setRootPadding() {
        RelativeLayout root = (RelativeLayout) findViewById(com.m18.mobile.android.R.id.root_layout);
        // Zeroes the left, right and bottom padding of the inner root and keeps its current top
        // padding.
        root.setPadding(0, root.getPaddingTop(), 0, 0);
    }
}
