/*
 * Shows a product's images in a full-screen ViewPager with a second ViewPager below acting as a
 * filmstrip of thumbnails, five per page. The image list comes either from a server request keyed
 * by product number or from two comma-separated URL lists in the intent, and initContent() wires
 * both pagers only once that list exists. Swiping the main pager moves the filmstrip page and
 * slides a red marker box over the current thumbnail. Selecting a filmstrip page jumps the main
 * pager to that page's first or last image. Taps and zoom gestures slide the header and bottom
 * bars in or out.
 */
package net.sytador.common.gallery;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.volley.VolleyError;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.gallery.adapter.GalleryImageAdapter;
import net.sytador.common.gallery.adapter.GalleryNavigatorAdapter;
import net.sytador.common.gallery.util.MenuAnimationUtil;
import net.sytador.common.jsonentity.DetailImageData;
import net.sytador.common.jsonentity.qstyle.DetailImageData.ImageData;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.GsonRequest;
import net.sytador.common.utils.network.GsonResponseListener;
import net.sytador.common.utils.network.VolleyRequestHelper;

public class ImageGalleryActivity extends EventBusActivity {

    /**
     * Intent extra keys read by initImageData(); a product number takes precedence over the two
     * URL lists.
     */
    public class Constants {
        public static final String KEY_PRODUCT_NO = "GoodsNO";
        public static final String KEY_THUMBNAIL_IMAGES = "ThumbNailImages";
        public static final String KEY_IMAGES = "Images";
    }

    /**
     * Tag attached to the server request so onDestroy() can cancel it through the shared Volley
     * queue.
     */
    private Object mVolleyRequestTag = new Object();
    private WidgetController mWidgetController;
    private ViewPager mGalleryViewPager;
    private ViewPager mNavigatorViewPager;
    private RelativeLayout mHeaderLayout;
    private FrameLayout mBottomLayout;
    private ImageView mUnderLine;
    /**
     * Index of the filmstrip page currently shown, where page = image position / 5; both pager
     * listeners read and update it.
     */
    private int prePage = 0;
    /**
     * Pixel x offset where the red box's last translate animation ended, used as the start of the
     * next one.
     */
    public float preBoxLocation = 0;
    private ArrayList<ImageData> mImageList = new ArrayList<ImageData>();
    /**
     * Builds the gallery only when the response carries no notice; otherwise the pagers stay
     * without adapters.
     */
    private GsonResponseListener listener = new GsonResponseListener<DetailImageData>(getApplication()) {
        @Override
        public void onResult(DetailImageData detailImageData) {
            if (!detailImageData.isExistNotice()) {
                mImageList = detailImageData;
                initContent();
            }
        }
    };
    /**
     * Cleared while a bar slide animation runs and set again 600 ms later, so repeated taps cannot
     * start overlapping animations.
     */
    private boolean isAnimationReady = true;
    GalleryNavigatorAdapter galleryNavigatorAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.shopping_activity_detailimage);

        mGalleryViewPager = (ViewPager) findViewById(R.id.gallery_view_pager);
        mNavigatorViewPager = (ViewPager) findViewById(R.id.navi_view_pager);

        mHeaderLayout = (RelativeLayout) findViewById(com.m18.mobile.android.R.id.header_layout);
        mBottomLayout = (FrameLayout) findViewById(com.m18.mobile.android.R.id.bottom_layout);

        mUnderLine = (ImageView) findViewById(R.id.header_under_line);
        if (AppUtils.isQStylePackage(CommApplication.sAppContext)) {
            mUnderLine.setVisibility(View.VISIBLE);
        }

        // The controller looks up its views, so it must be built after setContentView();
        // initImageData() may call initContent() right away, which uses it.
        mWidgetController = new WidgetController();
        initImageData();
    }

    private void initContent() {
        if (mImageList != null) {
            galleryNavigatorAdapter = new GalleryNavigatorAdapter(ImageGalleryActivity.this, mImageList);
            mNavigatorViewPager.setAdapter(galleryNavigatorAdapter);

            // With a single image the "n/total" counter is hidden.
            if (mImageList.size() < 2) {
                mWidgetController.setTextVisibility(false);
            }
        }

        if (mWidgetController != null) {
            mWidgetController.initPreNextButton();
        }

        // Gesture callbacks from the image pages toggle the header and bottom bars.
        final GalleryImageAdapter adapter = new GalleryImageAdapter(this, mImageList) {
            @Override
            public void onSingleTaped(int position) {
                if (isInfolayoutVisible()) {
                    changeVisibleStateLayout(View.GONE);
                } else {
                    changeVisibleStateLayout(View.VISIBLE);
                }
            }

            @Override
            public void onDoubleTaped(float scale) {
                // Scale 1.0 or less means not zoomed in, so the bars come back; any zoom above 1.0
                // hides them.
                if (Float.compare(scale, 1.0f) <= 0) {
                    changeVisibleStateLayout(View.VISIBLE);
                } else {
                    changeVisibleStateLayout(View.GONE);
                }
            }

            @Override
            public void onMultiTouched(float scale) {
                if (Float.compare(scale, 1.0f) <= 0) {
                    changeVisibleStateLayout(View.VISIBLE);
                } else {
                    changeVisibleStateLayout(View.GONE);
                }
            }
        };

        mGalleryViewPager.setAdapter(adapter);
        // Places the box at the first thumbnail slot, -116 dp, with no visible movement.
        setRedBoxLocation(dipToPx(getApplicationContext(), -116), dipToPx(getApplicationContext(), -116));
        mGalleryViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Changing image always restores both bars, even if a tap or zoom had hidden them.
                if (mHeaderLayout.getVisibility() != View.VISIBLE) {
                    mHeaderLayout.setVisibility(View.VISIBLE);
                }
                if (mBottomLayout.getVisibility() != View.VISIBLE) {
                    mBottomLayout.setVisibility(View.VISIBLE);
                }

                // The filmstrip page holding this image, e.g. image 7 lies on filmstrip page 1.
                mNavigatorViewPager.setCurrentItem(position / 5);

                // box position within the current five-item filmstrip page
                float toBoxLocation = dipToPx(getApplicationContext(), -116);
                // Each thumbnail slot is 58 dp wide, so slots 0 to 4 put the box at -116, -58, 0,
                // 58 and 116 dp; image 7 is slot 2, giving 0 dp.
                int plusValue = dipToPx(getApplicationContext(), 58) * (position % 5);
                toBoxLocation += plusValue;
                setRedBoxLocation(preBoxLocation, toBoxLocation);

                adapter.onPageSelected(position);
                // Updated after the filmstrip change above, so the filmstrip listener sees the old
                // page; for a one-step swipe across a page edge, e.g. image 4 to 5, it asks for
                // image 1 * 5 = 5, the one already selected.
                prePage = position / 5;

                mWidgetController.setCountText((position + 1) + "/" + mImageList.size());

            }

            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        mNavigatorViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int position) { //기존(prePage) :  2 때, 3번째 필름스트립 클릭시

                // Moving one filmstrip page forward opens that page's first image, e.g. prePage 1
                // to page 2 selects image 10 and parks the box in slot 0 at -116 dp.
                if (prePage + 1 == position) {
                    setMainCurrentItem(position * 5);
                    float toBoxLocation = dipToPx(getApplicationContext(), -116);
                    setRedBoxLocation(toBoxLocation, toBoxLocation);
                    preBoxLocation = toBoxLocation;

                } else if (prePage - 1 == position) {
                    // Moving one page back opens that page's last image, e.g. page 2 to page 1
                    // selects image 9 and parks the box in slot 4 at 116 dp.
                    setMainCurrentItem(position * 5 + 4);
                    float toBoxLocation = dipToPx(getApplicationContext(), 116);
                    setRedBoxLocation(toBoxLocation, toBoxLocation);
                    preBoxLocation = toBoxLocation;
                }

                // Arrows follow the filmstrip page: the left arrow is hidden on the first page and
                // the right one on the last page; with one page both are hidden.
                prePage = position;
                if (position == 0) { //첫번째눌렀을 때
                    if (galleryNavigatorAdapter.getCount() > 1) {
                        mWidgetController.setArrowVisibility(false, true);
                    } else {
                        mWidgetController.setArrowVisibility(false, false);
                    }
                } else if (position == galleryNavigatorAdapter.getCount() - 1) { //마지막 눌렀을 때
                    mWidgetController.setArrowVisibility(true, false);
                } else {
                    mWidgetController.setArrowVisibility(true, true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        mWidgetController.setCountText("1/" + mImageList.size());

        // Starts on the first image; the arrow logic below repeats the first-page case of the
        // filmstrip listener, since no page selection fires for the initial page.
        setMainCurrentItem(0);
        if (galleryNavigatorAdapter.getCount() > 1) {
            mWidgetController.setArrowVisibility(false, true);
        } else {
            mWidgetController.setArrowVisibility(false, false);
        }
    }

    private void initImageData() {
        Bundle bundleData = getIntent().getExtras();
        // The product number wins when both forms of data are present; the URL lists are used only
        // if both are non-null.
        if (bundleData != null && bundleData.getString(Constants.KEY_PRODUCT_NO) != null) {
            requestServerImage(bundleData.getString(Constants.KEY_PRODUCT_NO));
        } else if (bundleData != null && bundleData.getString(Constants.KEY_THUMBNAIL_IMAGES) != null && bundleData.getString(Constants.KEY_IMAGES) != null) {
            getImageList(bundleData.getString(Constants.KEY_THUMBNAIL_IMAGES), bundleData.getString(Constants.KEY_IMAGES));
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Without usable extras, the platform "bad URL" message is shown and OK closes the
            // activity.
            builder.setMessage(android.R.string.httpErrorBadUrl)
                    .setPositiveButton(R.string.ok_text, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    });
            builder.create().show();
        }
    }

    private void getImageList(String thumbnailImages, String image) {
        // Lists are split on commas and paired by index; the thumbnail list needs at least as many
        // entries as the detail list.
        String[] thumbnailImage = thumbnailImages.split(",");
        String[] detailImage = image.split(",");

        // Clearing first keeps only the new entries.
        mImageList.clear();
        for (int i = 0; i < detailImage.length; i++) {
            ImageData data = new ImageData();
            data.setmImgL(detailImage[i]);
            data.setmImgS(thumbnailImage[i]);
            mImageList.add(data);
        }

        // Local data needs no network, so the gallery is built synchronously here.
        initContent();
    }

    public void requestServerImage(String productNo) {
        String methodName = "GetAdditionalImgURL";

        // For the QB service nation type the API method name gets the suffix "2", giving
        // "GetAdditionalImgURL2".
        if (DefaultDataManager.getInstance(this).getServiceNationType(getApplicationContext()) == ServiceNationType.QB) {
            methodName += "2";
        }

        CommJsonObject jsonData = new CommJsonObject();
        jsonData.insert("gd_no", productNo);
        String mURL = VolleyRequestHelper.getOpenAPIFullUrl(methodName);
        GsonRequest request = VolleyRequestHelper.getInstance().createGsonRequest(DetailImageData.class,
                mURL, jsonData, listener, new CommNetWorkErrorListener() {
                    @Override
                    public void onNetworkError(VolleyError error) {
                        // A failed request shows the shared network error dialog; the gallery
                        // stays empty.
                        showNetworkErrorDialog(ImageGalleryActivity.this);
                    }
                });
        request.setTag(mVolleyRequestTag);
        VolleyRequestHelper.getVolleyRequestQueue().add(request);
    }

    public void setMainCurrentItem(int position) {
        mGalleryViewPager.setCurrentItem(position);
        // Forces a redraw of the main pager after the jump.
        mGalleryViewPager.invalidate();
    }

    public void setRedBoxLocation(float orgLocation, float toLocation) {
        mWidgetController.setBoxLocation(orgLocation, toLocation);
    }

    /**
     * VISIBLE slides the bars in only if both are hidden, and GONE slides them out only if both
     * are shown; the counter text is shown or hidden with them. The 600 ms reset is posted even
     * when neither branch ran, and calls made while isAnimationReady is false are dropped.
     */
    public void changeVisibleStateLayout(int visibleState) {
        if (isAnimationReady) {
            switch (visibleState) {
                case View.VISIBLE: {
                    if (!mBottomLayout.isShown() && !mHeaderLayout.isShown()) {
                        isAnimationReady = false;

                        MenuAnimationUtil.startSlideInFromBttom(mBottomLayout);
                        MenuAnimationUtil.startSlideInFromTop(mHeaderLayout);

                        mWidgetController.setTextVisibility(true);
                    }

                    mBottomLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isAnimationReady = true;
                        }
                    }, 600);
                } break;

                case View.GONE: {
                    if (mBottomLayout.isShown() && mHeaderLayout.isShown()) {
                        isAnimationReady = false;

                        MenuAnimationUtil.startSlideOutToBottom(mBottomLayout);
                        MenuAnimationUtil.startSlideOutToUp(mHeaderLayout);

                        mWidgetController.setTextVisibility(false);
                    }

                    mBottomLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isAnimationReady = true;
                        }
                    }, 600);
                } break;
            }
        }
    }

    /**
     * True only when both the bottom and header layouts are on screen, which decides whether a
     * single tap hides or shows them.
     */
    public boolean isInfolayoutVisible() {
        if (mBottomLayout.isShown() && mHeaderLayout.isShown()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Holds the red box, arrow buttons, back button and counter text, and drives their state for
     * the activity.
     */
    private class WidgetController {

        ImageView rBox;
        ImageButton goLeftButton;
        ImageButton goRightButton;
        ImageButton backButton;
        TextView imageCountText;

        WidgetController() {
            rBox = (ImageView) findViewById(R.id.redbox_imageview);
            goLeftButton = (ImageButton) findViewById(R.id.go_left_button);
            goRightButton = (ImageButton) findViewById(R.id.go_right_button);
            backButton = (ImageButton) findViewById(R.id.back_button);
            // QStyle packages swap in their own back icon.
            if (AppUtils.isQStylePackage(getApplicationContext())) {
                backButton.setImageResource(R.drawable.navi_btn_back);
            }

            backButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            imageCountText = (TextView) findViewById(R.id.imagecount_textview);
        }

        private void initPreNextButton() {

            goLeftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int currentPagePosition = mNavigatorViewPager.getCurrentItem();
                    // The left arrow pages the filmstrip back unless it is already on page 0.
                    if (prePage != 0) {
                        mNavigatorViewPager.setCurrentItem(--currentPagePosition);
                    }
                }
            });

            goRightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int currentPagePosition = mNavigatorViewPager.getCurrentItem();
                    if (prePage != mImageList.size() - 1) {
                        mNavigatorViewPager.setCurrentItem(++currentPagePosition);
                    }
                }
            });
        }

        public void setArrowVisibility(boolean isLeftVisibility, boolean isRightVisibility) {
            if (isLeftVisibility) {
                goLeftButton.setVisibility(View.VISIBLE);
            } else {
                goLeftButton.setVisibility(View.INVISIBLE);
            }

            if (isRightVisibility) {
                goRightButton.setVisibility(View.VISIBLE);
            } else {
                goRightButton.setVisibility(View.INVISIBLE);
            }
        }

        public void setTextVisibility(boolean isTextVisibility) {
            if (isTextVisibility)
                imageCountText.setVisibility(View.VISIBLE);
            else
                imageCountText.setVisibility(View.GONE);
        }

        private void setCountText(String textString) {
            imageCountText.setText(textString);
        }

        /**
         * A 200 ms accelerating horizontal translate; fillAfter keeps the box at its end point,
         * and preBoxLocation is set to that end at once, so the next move starts from there even
         * if this one has not finished.
         */
        private void setBoxLocation(float locationFrom, float locationTo) {
            AnimationSet set = new AnimationSet(true);
            Animation animation;
            set.setInterpolator(new AccelerateInterpolator());

            animation = new TranslateAnimation(locationFrom, locationTo, 0, 0);
            preBoxLocation = locationTo;
            animation.setDuration(200);
            set.addAnimation(animation);
            set.setFillAfter(true);

            rBox.startAnimation(set);
        }
    }

    /**
     * Converts dp to pixels for the screen density and truncates toward zero, e.g. -116 dp at
     * density 1.5 gives -174 px.
     */
    private int dipToPx(Context context, float dipValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, context.getResources().getDisplayMetrics());
    }

    @Override
    protected void onDestroy() {
        // Drops any pending image request so its listener cannot build views after the activity is
        // gone.
        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(mVolleyRequestTag);
        super.onDestroy();
    }

    @Override
    public void recodeReferer(boolean isFlag) {
        // do nothing
    }
}
