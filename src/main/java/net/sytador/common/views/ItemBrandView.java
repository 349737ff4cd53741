/*
 * Shows one brand entry either as an image button or as a text button, and opens the entry's
 * action URL when either is clicked. Both setOneButton overloads choose the image when an icon is
 * present and otherwise the title. Each overload stores the action in mUrl, which onClick later
 * reads. The overloads differ in how they load the icon: one reads from a local icon path, and the
 * other loads through the application's shared image loader.
 */
package net.sytador.common.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.DataList;
import net.sytador.common.shopping.main.data.BrandZone;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.ContentImage;

public class ItemBrandView extends LinearLayout implements View.OnClickListener {

    private ImageButton imgBtnView;
    private Button btnView;
    /**
     * The action of the most recently bound entry. It starts empty, so clicks do nothing until an
     * entry with an action is bound.
     */
    private String mUrl = "";

    public ItemBrandView(Context context) {
        super(context);
        init();
    }

    public ItemBrandView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_brand_zone, this, true);

        imgBtnView = (ImageButton) findViewById(R.id.img_btn);
        btnView = (Button) findViewById(R.id.btn_brnad);

        imgBtnView.setOnClickListener(this);
        btnView.setOnClickListener(this);
    }

    public void setOneButton(BrandZone.BrandZoneList zoneList, String local_icon_path) {
        if (zoneList != null) {
            String iconImage = zoneList.getIconImage();

            if (!TextUtils.isEmpty(iconImage)) {
                imgBtnView.setVisibility(View.VISIBLE);
                btnView.setVisibility(View.GONE);

                ContentImage contentImage = new ContentImage();
                // Passes the local path and the icon name to ContentImage, which loads the icon
                // into the image button.
                contentImage.display(imgBtnView, local_icon_path, iconImage);
            } else {
                imgBtnView.setVisibility(View.GONE);
                btnView.setVisibility(View.VISIBLE);

                String title = zoneList.getTitle();
                if (!TextUtils.isEmpty(title)) {
                    // An empty title leaves the button with whatever text it already had.
                    btnView.setText(title);
                }
            }

            // Replaced even when the new action is null or empty; onClick then ignores clicks.
            mUrl = zoneList.getAction();
        }
    }

    @Override
    public void onClick(View view) {
        // Both buttons lead to the same action, so only one needs to be visible.
        if (view == imgBtnView || view == btnView) {

            if (!TextUtils.isEmpty(mUrl)) {
                AppUtils.startNewTaskActivityWithUrl(getContext(), mUrl);
            }
        }

    }


    public void setOneButton(DataList.DataItem item) {
        if (item != null) {
            String iconImage = item.getIconImage();

            if (!TextUtils.isEmpty(iconImage)) {
                imgBtnView.setVisibility(View.VISIBLE);
                btnView.setVisibility(View.GONE);

                // Uses the icon value directly as the image source, with the application-wide
                // display options.
                CommApplication.getUniversalImageLoader().displayImage(iconImage, imgBtnView, CommApplication.getUniversalDisplayImageOptions());
            } else {
                imgBtnView.setVisibility(View.GONE);
                btnView.setVisibility(View.VISIBLE);

                String title = item.getTitle();
                if (!TextUtils.isEmpty(title)) {
                    btnView.setText(title);
                }
            }

            mUrl = item.getAction();
        }
    }
}
