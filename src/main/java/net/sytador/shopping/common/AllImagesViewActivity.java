/*
 * Shows an image gallery: a full-size pager (AllImagesGallery) sits above a thumbnail ViewPager
 * with five thumbnails per page, and an animated red box marks the current thumbnail. onCreate
 * picks where the URLs come from. A goods number starts an OpenAPI request whose listener fills
 * the URL lists and then calls init. Premium-review extras are comma-split directly and then init
 * runs. init builds both adapters from smallImageUrl, largeImageUrl and imageCount, so those must
 * be filled first. The two page-change listeners share prePage, preItem and preBoxLocation so each
 * pager follows the other, and taps toggle the header and bottom bars.
 */
package net.sytador.shopping.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import gmkt.inc.android.common.GMKT_AsyncTask;
import gmkt.inc.android.common.GMKT_AsyncTaskEventListener;
import gmkt.inc.android.common.network.http.GMKT_HTTPResponseMessage;
import gmkt.inc.android.common.util.GMKT_Log;
import gmkt.inc.android.common.util.GMKT_Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import net.sytador.shopping.gallery.AllImagesGallery;
import net.sytador.shopping.gallery.AllImagesMainPagerAdapter;
import net.sytador.shopping.gallery.AllImagesPagerAdapter;
import net.sytador.shopping.util.ResourceUtils;
import net.sytador.shopping.util.Utils;

public class AllImagesViewActivity extends Activity {

    private AllImagesGallery mGallery;
    private Button backButton;
    private ImageButton goLeftButton, goRightButton;
    private TextView imageCountText;


    /**
     * Point of the last ACTION_DOWN; ACTION_UP compares against it to tell a tap with no movement
     * from a swipe.
     */
    private PointF start = new PointF();

    /**
     * Static, so these hold the views found by whichever instance last ran init.
     */
    private static LinearLayout mainImageLayout, headerLayout;
    private static FrameLayout bottomLayout;
    private static ViewPager smallImageLayout;
    private static ImageView rBox;

    private int viewType;

    /**
     * prePage is the thumbnail page index, preItem the large-image index and preBoxLocation the
     * last target X of the red box; both listeners read and write them.
     */
    private int prePage = 0;
    public float preBoxLocation = 0;
    public int preItem = 0;
    /**
     * Set from the list sizes before init; the right-button bound and the "N images" label both
     * read it.
     */
    private int imageCount = 0;

    public List<String> smallImageUrl = new ArrayList<String>();
    public List<String> largeImageUrl = new ArrayList<String>();

    private final int ITEM_DETAIL = 0;
    private final int PREMIUM_REVIEW = 1;

    /**
     * Set only in onBackPressed, so onPause plays the reverse slide only when leaving by back, not
     * when another activity covers this one.
     */
    boolean isBackAnimation = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.pull_in_from_right, R.anim.push_out_to_left);
        setContentView(R.layout.image_gallery);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        // A goods number takes priority: if both kinds of extras are present, the server request
        // wins.
        if (bundle != null && bundle.getString("GoodsNO") != null) {
            //상품상세
            viewType = ITEM_DETAIL;
            String goodsNO = bundle.getString("GoodsNO");

            requestServerImage(goodsNO);

        } else if (bundle != null && bundle.getString("premiumReviewThumnailImage") != null && bundle.getString("premiumReviewImage") != null) {
            //프리미엄 리뷰 상세
            viewType = PREMIUM_REVIEW;
            // Both premium keys are required; with only one of them the activity falls through to
            // finish.
            getImageList(bundle.getString("premiumReviewThumnailImage"), bundle.getString("premiumReviewImage"));

        } else {
            // With no usable extras the activity closes without ever calling init.
            finish();
        }
    }

    @Override
    protected void onResume() {
        CommonMainActivity.sIsAppBackground = false;
        super.onResume();
    }

    public void onBackPressed() {
        isBackAnimation = true;
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        if (isBackAnimation) {
            overridePendingTransition(R.anim.pull_in_from_left, R.anim.push_out_to_right);
        }
        super.onPause();
    }

    /**
     * Must run after the URL lists and imageCount are filled, because it hands those lists to both
     * adapters and writes the count into the label.
     */
    public void init() {
        mainImageLayout = (LinearLayout) findViewById(R.id.main_image_layout);
        headerLayout = (LinearLayout) findViewById(R.id.header_layout);
        bottomLayout = (FrameLayout) findViewById(R.id.bottom_layout);
        smallImageLayout = (ViewPager) findViewById(R.id.small_image_pager);
        goLeftButton = (ImageButton) findViewById(R.id.go_left_button);
        goRightButton = (ImageButton) findViewById(R.id.go_right_button);
        backButton = (Button) findViewById(R.id.back_button);

        // The back button is made visible only for premium reviews.
        if (viewType == PREMIUM_REVIEW) {
            backButton.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        // The gallery is built in code and only shown once it is added to mainImageLayout at the
        // end of init.
        mGallery = new AllImagesGallery(this, R.id.iv);
        mGallery.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

        smallImageLayout.setAdapter(new AllImagesPagerAdapter(this, smallImageUrl));

        rBox = (ImageView) findViewById(R.id.redbox_imageview);
        rBox.setImageResource(R.drawable.all_images_rectangle);
        goLeftButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (prePage != 0) {
                    smallImageLayout.setCurrentItem(prePage - 1);
                }

            }
        });
        goRightButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves one thumbnail page forward unless prePage equals imageCount - 1.
                if (prePage != imageCount - 1) {
                    smallImageLayout.setCurrentItem(prePage + 1);
                }
            }
        });

        mGallery.setAdapter(new AllImagesMainPagerAdapter(getApplicationContext(), android.R.layout.simple_list_item_1, largeImageUrl));
        // The same from and to values put the box at slot 0 (-116 dp) without visible motion.
        setRedboxLocation(GMKT_Utils.dipToPx(getApplicationContext(), -116), GMKT_Utils.dipToPx(getApplicationContext(), -116));//최초시작
        mGallery.setOnPageChangeListener(new AllImagesGallery.OnPageChangeListener() {
            public void onPageSelected(int position) {
                // Repeated selection of the same position is ignored. A new position brings back
                // hidden bars and moves the thumbnails: position 7 gives page 7/5 = 1 and slot 7%5
                // = 2, so the box goes to 2*58-116 = 0 dp, the middle of slots -116, -58, 0, 58,
                // 116 dp. The animation starts from preBoxLocation.
                if (preItem != position) {
                    if (headerLayout.getVisibility() != View.VISIBLE)
                        headerLayout.setVisibility(View.VISIBLE);
                    if (bottomLayout.getVisibility() != View.VISIBLE)
                        bottomLayout.setVisibility(View.VISIBLE);
                    preItem = position;
                    smallImageLayout.setCurrentItem(position / 5);// small index
                    setRedboxLocation(preBoxLocation, position % 5 * GMKT_Utils.dipToPx(getApplicationContext(), 58f) + GMKT_Utils.dipToPx(getApplicationContext(), -116)); // small
                    prePage = position / 5;
                }
                GMKT_Log.d("position " + position);
            }
        });
        smallImageLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int page) {
                int boxLocation = 0;
                // Skipped with 6 to 10 images when preItem is the first or last image. For
                // example, with 8 images, swiping the large pager to 7 sets preItem=7 before
                // paging the thumbnails to 1, while prePage is still 0. Without this guard the
                // Next branch would move the large image back to 5.
                if (!(imageCount > 5 && imageCount <= 10 && (preItem == 0 || preItem == imageCount - 1))) {
                    // Next page: the large image jumps to the page's first item (page*5) and the
                    // box to slot 0. For example, page 2 gives item 10.
                    if (prePage + 1 == page) { // Next
                        setMainCurrentItem(page * 5);
                        boxLocation = GMKT_Utils.dipToPx(getApplicationContext(), -116);
                        setRedboxLocation(boxLocation, boxLocation);
                        preBoxLocation = boxLocation;
                    } else if (prePage - 1 == page) { // Prev
                        setMainCurrentItem(page * 5 + 4);
                        boxLocation = GMKT_Utils.dipToPx(getApplicationContext(), 116);
                        setRedboxLocation(boxLocation, boxLocation);
                        preBoxLocation = boxLocation;
                    }
                }
                // prePage is updated even for jumps of more than one page, which move neither the
                // large image nor the box.
                prePage = page;
                Log.d("Main Page", Integer.toString(page));
            }
        });
        mainImageLayout.addView(mGallery);

        imageCountText = (TextView) findViewById(R.id.imagecount_textview);
        imageCountText.setText(new StringBuilder(String.valueOf(imageCount)).append(" ").append(getResources().getString(R.string.images)).toString());
    }

    /**
     * Thumbnail and large lists are split independently, so their lengths can differ; imageCount
     * follows the large list. An empty string still splits into one empty entry.
     */
    private void getImageList(String thumbnailImage, String image) {
        String[] thumbnailImages = thumbnailImage.split(",");
        String[] images = image.split(",");

        smallImageUrl.clear();
        largeImageUrl.clear();

        Collections.addAll(smallImageUrl, thumbnailImages);
        Collections.addAll(largeImageUrl, images);
        imageCount = largeImageUrl.size();

        init();
    }

    /**
     * ===========================================================
     * == OpenAPI request
     * ===========================================================
     **/
    public void requestServerImage(String gd_no) {
        // Method and root node names sent to the OpenAPI service for the additional image URLs of
        // one goods number.
        String methodName = "GetAdditionalImgURL";

        HashMap<String, String> hmActionParam = new HashMap<String, String>();
        hmActionParam.put("key", "YOUR_OPENAPI_KEY");   //OpenAPI 서비스 인증 key
        hmActionParam.put("gd_no", gd_no);

        String rootNodeName = "SytadorAdditionalImgURL";  //ROOT NODE
        requestOpenAPI(methodName, hmActionParam, rootNodeName);
    }

    private void requestOpenAPI(String methodName, HashMap<String, String> hmActionParam, String rootNodeName) {
        //api URL 생성
        String openApiURL = "http://" + ResourceUtils.getCurrentOpenApiURL(getApplicationContext()) + "/gmkt.inc.front.OpenApiService/MobileAPIService.api";
        String userAgent = Utils.getCustomUserAgent(this);

        GMKT_AsyncTask aynctask = new GMKT_AsyncTask(this, userAgent);
        aynctask.showProgressLoading(true);
        aynctask.setOnAsyncTaskEventListener(mRequestAsyncTaskEventListener);
        aynctask.requestServerData(openApiURL, methodName, hmActionParam, rootNodeName);
    }

    /**
     * ===========================================================
     * == OpenAPI Event listener
     * ===========================================================
     **/
    private GMKT_AsyncTaskEventListener mRequestAsyncTaskEventListener = new GMKT_AsyncTaskEventListener() {

        @Override
        public void onPreAsyncTaskExecute() {

            // The lists are cleared before the request so the results replace any earlier data
            // instead of adding to it.
            smallImageUrl.clear();
            largeImageUrl.clear();
        }

        @Override
        public void onPostAsyncTaskExecute(boolean taskResult, ArrayList<HashMap<String, String>> hmResultDataList) {
            // On failure nothing else happens: init is not called, so no gallery is built.
            if (taskResult) {
                for (HashMap<String, String> dic : hmResultDataList) {
                    // Each result row adds one small and one large URL; a missing key adds null
                    // through HashMap.get.
                    smallImageUrl.add(dic.get("additional_img_s_url"));
                    largeImageUrl.add(dic.get("additional_img_l_url"));
                }
                imageCount = hmResultDataList.size();
                init();
            }
        }

        @Override
        public void onPostAsyncTaskExecuteMultiData(boolean taskResult, HashMap<String, ArrayList<HashMap<String, String>>> hmResultMultiDataList) {
        }

        @Override
        public void onPostAsyncTaskExecuteXMLString(boolean taskResult, GMKT_HTTPResponseMessage httpResponseMessage) {
        }

        @Override
        public void onAsyncTaskCancelled() {
        }
    };

    /**
     * Until largeImageUrl has entries, touches return false and mGallery is not touched.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        boolean procGestureEvent = false;
        if (!largeImageUrl.isEmpty()) {
            switch (ev.getAction() & MotionEvent.ACTION_MASK) {
                case (MotionEvent.ACTION_DOWN): {
                    start.set(ev.getX(), ev.getY());
                    break;
                }
                case (MotionEvent.ACTION_UP): {
                    // A tap is an up event at exactly the down coordinates. It flips header and
                    // bottom visibility, each on its own.
                    if (ev.getX() == start.x && ev.getY() == start.y) {
                        if (headerLayout.getVisibility() == View.VISIBLE) {
                            headerLayout.setVisibility(View.INVISIBLE);
                        } else {
                            headerLayout.setVisibility(View.VISIBLE);
                        }
                        if (bottomLayout.getVisibility() == View.VISIBLE) {
                            bottomLayout.setVisibility(View.INVISIBLE);
                        } else {
                            bottomLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                }
                // When a second finger lifts, both bars are hidden and then shown again only if
                // the static flag AllImagesGallery.imgOrgSize is true.
                case (MotionEvent.ACTION_POINTER_UP): {
                    if (headerLayout.getVisibility() == View.VISIBLE)
                        headerLayout.setVisibility(View.INVISIBLE);
                    if (bottomLayout.getVisibility() == View.VISIBLE)
                        bottomLayout.setVisibility(View.INVISIBLE);

                    if (AllImagesGallery.imgOrgSize) {
                        if (headerLayout.getVisibility() != View.VISIBLE)
                            headerLayout.setVisibility(View.VISIBLE);
                        if (bottomLayout.getVisibility() != View.VISIBLE)
                            bottomLayout.setVisibility(View.VISIBLE);
                    }
                    GMKT_Log.d("AllImagesGallery.imgOrgSize");
                    break;
                }
            }
            // Every event is still passed to the gallery after the bar handling, and its return
            // value becomes this method's result.
            procGestureEvent = mGallery.onGalleryTouchEvent(ev);
        }

        return procGestureEvent;
    }

    /**
     * MainImage Gallery
     **/
    public void setMainCurrentItem(int position) {
        // Keeps preItem in step with the gallery for the button bounds and the guard in the
        // thumbnail listener.
        mGallery.setPosition(position);
        preItem = position;
    }

    public void setRedboxLocation(float fromX, float toX) {
        // View animations don't move the view itself, so setFillAfter keeps the box drawn at toX.
        // preBoxLocation records toX so the next move starts from there.
        AnimationSet redBox = new AnimationSet(true);
        redBox.setInterpolator(new AccelerateInterpolator());
        TranslateAnimation ani = new TranslateAnimation(fromX, toX, 0, 0);

        preBoxLocation = toX;
        ani.setDuration(200);

        redBox.addAnimation(ani);
        redBox.setFillAfter(true);
        rBox.startAnimation(redBox);
    }

    /**
     * Both view types go back through onBackPressed, so the reverse transition plays. A premium
     * review first sets RESULT_OK with an empty intent.
     */
    public void onRightButtonClick(View sender) {
        if (viewType == ITEM_DETAIL) {
            onBackPressed();
        } else if (viewType == PREMIUM_REVIEW) {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            onBackPressed();
        }
    }
}
