/*
 * Lets the user type or paste a web link, shows a preview card for it and hands the link to
 * CameraActivity for upload. Each edit restarts a one-second Timer. When it fires, executeParsing
 * checks that the URL is reachable and then takes one of two paths. For an .mp4 link it pulls a
 * frame from the video and uploads it to get a hosted thumbnail. For any other link it fetches the
 * page with Jsoup and reads its Open Graph tags. Both paths fill the shared mLinkData and end in
 * setPreviewDisplay or setNoItemView, which post view changes to the UI thread. The upload button
 * forwards mLinkData only when it carries a thumbnail image and a YouTube or .mp4 thumb URL.
 */
package net.sytador.common.camera.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.camera.activity.CameraActivity;
import net.sytador.common.camera.data.CallbackData;
import net.sytador.common.camera.data.LinkThumbData;
import net.sytador.common.camera.data.ParamData;
import net.sytador.common.camera.view.BigThumbNailView;
import net.sytador.common.camera.view.SmallThumbNailView;
import net.sytador.common.camera.view.UpLoadToastView;
import net.sytador.common.utils.ImageUtils;
import net.sytador.common.utils.managers.FileUploadTaskManager;
import net.sytador.qlibrary.crypto.CryptDES;
import net.sytador.qlibrary.utils.UriHelper;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Build instances through create, so that onCreate finds the folder and basePath arguments and the
 * callback data is attached before the fragment is shown.
 */
public class LinkFragment extends Fragment {

    /**
     * Upload folder and base path, read from the arguments in onCreate and sent with every
     * thumbnail upload by getImageUploadParams.
     */
    private String mFolder;
    private String mBasePath;


    private TextView mNoLinkTextView;
    private EditText mUrlEditView;
    private Button mUploadButton;
    private BigThumbNailView mBigThumbView;
    private SmallThumbNailView mSmallThumbView;
    private ProgressBar mLoadingView;
    private ImageButton mEditCancelButton;

    /**
     * Set only through setCallbackData and not kept in the arguments bundle, so only the instance
     * built by create carries it. Its extra parameters are appended to the upload fields when the
     * list is not empty.
     */
    private CallbackData mCallbackData;
    /**
     * The link being previewed. executeParsing creates it, the timer thread or the upload callback
     * fills it, and the UI thread reads it. Cancel, a successful hand-off or setNoItemView set it
     * back to null, and a null value makes setPreviewDisplay only hide the spinner.
     */
    private LinkThumbData mLinkData;

    /**
     * Points at the JPEG written by upLoadThumbImage, so the file can be deleted when the upload
     * answers or in onDestroy.
     */
    private Uri mTempUri;
    /**
     * Debounce timer. Each schedule makes a new one, and setTimerStop cancels the latest one but
     * leaves the reference in place.
     */
    private Timer mTimer;

    /**
     * Possible results of isUploadUrlCheck besides the empty string it returns for any other link.
     */
    private final String YOUTUBE = "YOUTUBE";
    private final String MP4 = "mp4";
    /**
     * Hosts are compared exactly, so another subdomain or a host written in a different case is
     * not recognized as YouTube.
     */
    private final String HOST_YOUTUBE_1 = "www.youtube.com";
    private final String HOST_YOUTUBE_2 = "youtu.be";
    private final String HOST_YOUTUBE_3 = "m.youtube.com";

    /**
     * Jsoup selector for meta tags whose property starts with og:, the Open Graph tags that
     * parsingUrl reads.
     */
    private final String META_QUERY = "meta[property^=og:]";
    private final String OG_IMAGE_URL = "og:image";
    private final String OG_TITLE = "og:title";
    private final String OG_URL = "og:url";
    private final String OG_SITE_NAME = "og:site_name";

    private final String META_PROPERTY = "property";
    private final String META_CONTENT = "content";

    /**
     * Height-to-width factors used by the post-layout sizing in onCreateView. For example, a 1080
     * px wide screen gives a title height of 1080 * 0.11 = 118.8, which the cast turns into 118.
     */
    private final float EDIT_RATIO = 0.12f;
    private final float TITLE_RATIO = 0.11f;
    private final float SMALL_THUMB_IMAGE_RATIO = 0.31f;

    private UpLoadToastView mToast;

    /**
     * The callback data does not go into the Bundle. It is set directly on this instance, while
     * the folder and base path are stored as arguments.
     */
    public static LinkFragment create(String folderName, String basePath, CallbackData callbackData) {
        LinkFragment fragment = new LinkFragment();

        Bundle args = new Bundle();
        args.putString("folder", folderName);
        args.putString("basePath", basePath);

        fragment.setArguments(args);
        fragment.setCallbackData(callbackData);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments is assumed non-null, which holds only for fragments made by create.
        mFolder = getArguments().getString("folder");
        mBasePath = getArguments().getString("basePath");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_layout_link, container, false);

        DisplayMetrics disPlayMetrics = new DisplayMetrics();
        // Full screen width in pixels sets the title height. The other two heights use the views'
        // own widths once layout has run.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(disPlayMetrics);
        final int width = disPlayMetrics.widthPixels;

        final TextView titleTextView = view.findViewById(R.id.upload_link_title);
        TextView letTitleView = view.findViewById(R.id.upload_link_text);
        letTitleView.setText(getContext().getResources().getString(R.string.upload_link_text));
        mUrlEditView = view.findViewById(R.id.upload_link_edit);
        mEditCancelButton = view.findViewById(R.id.upload_link_cancel);
        mUploadButton = view.findViewById(R.id.link_upload_btn);
        mNoLinkTextView = view.findViewById(R.id.upload_no_link_text);
        mBigThumbView = view.findViewById(R.id.link_big_tumb_layout);
        mSmallThumbView = view.findViewById(R.id.link_small_tumb_layout);
        mLoadingView = view.findViewById(R.id.progressbar);

        mEditCancelButton.setOnClickListener(onClickListener);
        mUploadButton.setOnClickListener(onClickListener);
        mUrlEditView.addTextChangedListener(mEditChangerListener);
        // The edit box takes focus at once, but the keyboard is requested in a posted runnable so
        // the view is attached and can receive input.
        mUrlEditView.requestFocus();
        mUrlEditView.post(new Runnable() {
            @Override
            public void run() {
                showSoftkeyboard(mUrlEditView);
            }
        });

        // The keyboard's search action cancels the pending parse and, when the box has text,
        // schedules a new one, the same as a text change. Returning false leaves the default
        // action handling in place.
        mUrlEditView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    setTimerStop();
                    if (!TextUtils.isEmpty(v.getText())) {
                        mEditCancelButton.setVisibility(View.VISIBLE);
                        setTimerStart();
                    } else {
                        mEditCancelButton.setVisibility(View.VISIBLE);
                    }
                }
                return false;
            }
        });

        mUrlEditView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focused) {
                // The hint is restored only when focus leaves the box.
                if (!focused) {
                    mUrlEditView.setHint(getResources().getString(R.string.upload_link_hint));
                }
            }
        });

        // A tap outside the edit box's on-screen rectangle drops its focus and hides the keyboard.
        // Returning false lets the touch go on to other handlers.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent e) {
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    if (mUrlEditView.isFocused()) {
                        Rect outRect = new Rect();
                        mUrlEditView.getGlobalVisibleRect(outRect);
                        if (!outRect.contains((int) e.getRawX(), (int) e.getRawY())) {
                            mUrlEditView.clearFocus();
                            hideSoftKeyboard(view);
                        }
                    }
                }
                return false;
            }
        });

        // Posted so it runs after layout, when getWidth returns real sizes instead of zero.
        view.post(new Runnable() {
            @Override
            public void run() {
                titleTextView.setHeight((int) getSize(width, TITLE_RATIO));
                mUrlEditView.setHeight((int) getSize(mUrlEditView.getWidth(), EDIT_RATIO));
                mSmallThumbView.setMinimumHeight((int) getSize(mSmallThumbView.getWidth(), SMALL_THUMB_IMAGE_RATIO));
            }
        });

        return view;
    }

    private void setTimerStop() {
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    /**
     * Schedules a single executeParsing call 1000 ms later on the Timer's own background thread.
     * That is why the blocking network work below can run there and why view changes go through
     * runOnUiThread.
     */
    private void setTimerStart() {
        mTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                executeParsing();
            }
        };

        mTimer.schedule(timerTask, 1000L);
    }

    /**
     * Shared by the upload and cancel buttons and told apart by identity.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == mUploadButton) {
                // Upload needs a thumbnail image URL and a thumb URL that isUploadUrlCheck
                // classifies as YouTube or mp4. Any other link shows the failure toast. The
                // activity must be a CameraActivity for the cast to succeed.
                if (mLinkData != null && mLinkData.isThumbImageUrl() && !TextUtils.isEmpty(isUploadUrlCheck(mLinkData.getThumbUrl()))) {
                    ((CameraActivity) getActivity()).upLoadLinkData(mLinkData);
                    // Cleared after the hand-off, so a second tap shows the toast instead of
                    // sending the same link again.
                    mLinkData = null;
                } else {
                    showToast();
                }
            } else if (v == mEditCancelButton) {
                // Cancel stops a pending parse, empties the box and hides every result view.
                // Emptying the box also triggers the text watcher, which hides this button.
                setTimerStop();
                mUrlEditView.setText("");
                mUploadButton.setVisibility(View.GONE);
                mBigThumbView.setVisibility(View.GONE);
                mSmallThumbView.setVisibility(View.GONE);
                mNoLinkTextView.setVisibility(View.GONE);
                mLinkData = null;
            }

        }
    };

    /**
     * Runs on the timer thread. It shows the spinner and then requires a non-empty, reachable URL.
     * An mp4 link takes the video-frame path, and every other link, YouTube ones included, is
     * parsed as a web page.
     */
    private void executeParsing() {
        setLoadingViewVisibility(View.VISIBLE);
        String urlParsing = mUrlEditView.getText().toString();
        if (!TextUtils.isEmpty(urlParsing) && isUrlAvailable(urlParsing)) {
            // A new LinkThumbData replaces the previous one before either parser fills it.
            mLinkData = new LinkThumbData();
            String type = isUploadUrlCheck(urlParsing);

            if (!TextUtils.isEmpty(type) && type.equals(MP4)) {
                parsingVideo(urlParsing);
            } else {
                parsingUrl(urlParsing);
            }
        } else {
            setNoItemView();
        }
    }

    /**
     * Posted to the UI thread because callers run on the timer or network threads. Showing the
     * spinner also hides every result view, while hiding it changes only the spinner.
     */
    private void setLoadingViewVisibility(final int visible) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (visible == View.VISIBLE) {
                    mUploadButton.setVisibility(View.GONE);
                    mBigThumbView.setVisibility(View.GONE);
                    mSmallThumbView.setVisibility(View.GONE);
                    mNoLinkTextView.setVisibility(View.GONE);
                }

                mLoadingView.setVisibility(visible);
            }
        });
    }

    /**
     * Debounces typing. Each edit cancels the pending parse and schedules a new one, so typing a
     * URL quickly parses only once, a second after the last keystroke. Clearing the field hides
     * the cancel button and schedules nothing.
     */
    private TextWatcher mEditChangerListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            setTimerStop();
            if (!TextUtils.isEmpty(s)) {
                mEditCancelButton.setVisibility(View.VISIBLE);
                setTimerStart();
            } else {
                mEditCancelButton.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Chooses the card on the UI thread. With a loaded image and an image URL, a landscape image
     * gets the big card and any other the small card. Without one, a title plus a URL still gets
     * the big card with no picture. Otherwise the no-link text is shown.
     */
    private void setPreviewDisplay(final boolean hasImg, final boolean isDisplayBigThumNail) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Cancel can clear mLinkData while the network work is still running, and in that
                // case only the spinner is hidden.
                if (mLinkData == null) {
                    setLoadingViewVisibility(View.GONE);
                    return;
                }
                hideSoftKeyboard(mUrlEditView);
                mNoLinkTextView.setVisibility(View.GONE);
                mUploadButton.setVisibility(View.VISIBLE);
                setLoadingViewVisibility(View.GONE);
                if (hasImg && mLinkData.isThumbImageUrl()) {
                    if (isDisplayBigThumNail) {
                        mBigThumbView.setVisibility(View.VISIBLE);
                        mSmallThumbView.setVisibility(View.GONE);
                        mBigThumbView.bindData(mLinkData);
                    } else {
                        mSmallThumbView.setVisibility(View.VISIBLE);
                        mBigThumbView.setVisibility(View.GONE);
                        mSmallThumbView.bindData(mLinkData);
                    }
                } else {
                    if (!TextUtils.isEmpty(mLinkData.getThumbTitle()) &&
                            !TextUtils.isEmpty(mLinkData.getThumbUrl())) {
                        mBigThumbView.setVisibility(View.VISIBLE);
                        mSmallThumbView.setVisibility(View.GONE);
                        mBigThumbView.noThumbBindData(mLinkData);
                    } else {
                        setNoItemView();
                    }
                }
            }
        });
    }

    /**
     * Drops the current link data, hides the upload button and cards, and shows the no-link text.
     * Used for unreachable URLs, pages without usable Open Graph data and failed frame uploads.
     */
    private void setNoItemView() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setLoadingViewVisibility(View.GONE);
                if (mLinkData != null) {
                    mLinkData = null;
                }
                mUploadButton.setVisibility(View.GONE);
                mBigThumbView.setVisibility(View.GONE);
                mSmallThumbView.setVisibility(View.GONE);
                mNoLinkTextView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void showSoftkeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }

    private void hideSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    private void parsingVideo(String url) {
        if (!TextUtils.isEmpty(url)) {
            Bitmap bitmap = getThumbNailFromVideo(url);
            UriHelper uriHelper = new UriHelper(url);
            String protocalAndHost = uriHelper.getProtocol() + "://" + uriHelper.getHost();
            if (bitmap != null && mLinkData != null) {
                mLinkData.setThumbDomain(protocalAndHost);
                mLinkData.setThumbUrl(url);
                upLoadThumbImage(bitmap);
            } else {
                setNoItemView();
            }
        }
    }

    /**
     * Fetches the page synchronously with Jsoup, sending a short fixed user agent string, so it
     * must stay off the UI thread. An IOException from the fetch leads to the no-link view.
     */
    private void parsingUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            try {
                Document doc = Jsoup.connect(url).userAgent("Mozilla").get();
                if (doc != null) {
                    String title = "";
                    String imageUrl = "";
                    String thumbUrl = "";
                    String siteName = "";

                    Elements elementPropertyData = doc.select(META_QUERY);
                    // A later tag with the same property overwrites an earlier one, so the last
                    // og:image, og:title, og:url and og:site_name in the page win.
                    for (int i = 0; i < elementPropertyData.size(); i++) {
                        Element element = elementPropertyData.get(i);
                        String property = element.attr(META_PROPERTY);
                        if (OG_IMAGE_URL.equals(property)) {
                            imageUrl = element.attr(META_CONTENT);
                        } else if (OG_TITLE.equals(property)) {
                            title = element.attr(META_CONTENT);
                        } else if (OG_URL.equals(property)) {
                            thumbUrl = element.attr(META_CONTENT);
                        } else if (OG_SITE_NAME.equals(property)) {
                            siteName = element.attr(META_CONTENT);
                        }
                    }

                    // Fallback title: the site name, otherwise the entered url
                    String secondTitle;
                    if (!TextUtils.isEmpty(siteName)) {
                        secondTitle = siteName;
                    } else {
                        secondTitle = url;
                    }

                    // The concatenation is empty only when title, og:url and og:image are all
                    // empty. A site name alone does not produce a preview.
                    if (!TextUtils.isEmpty(title + thumbUrl + imageUrl)) {
                        if (mLinkData != null) {
                            if (!TextUtils.isEmpty(title)) {
                                mLinkData.setThumbTitle(title);
                            } else {
                                // Without og:title the card title falls back to the site name, or
                                // to the typed URL when that is also missing. For example, a page
                                // with only og:site_name set gets that name as its title.
                                mLinkData.setThumbTitle(secondTitle);
                            }

                            // Without og:url the thumb URL is not set here.
                            if (!TextUtils.isEmpty(thumbUrl)) {
                                mLinkData.setThumbUrl(thumbUrl);
                            }

                            if (!TextUtils.isEmpty(imageUrl)) {
                                mLinkData.setThumbImageUrl(imageUrl);
                            }

                            // The image is downloaded only to learn whether it loads and whether
                            // it is landscape. The views bind from mLinkData, so the bitmap is
                            // recycled right after the posted preview is chosen.
                            Bitmap bitmap = getBitmapUrlThumbNail(mLinkData.getThumbImageUrl());
                            setPreviewDisplay(bitmap != null, compareImage(bitmap));
                            if (bitmap != null) {
                                bitmap.recycle();
                            }
                        }
                    } else {
                        setNoItemView();
                    }
                }
            } catch (IOException e) {
                setNoItemView();
                e.printStackTrace();
            }
        }
    }

    /**
     * inSampleSize 4 decodes at a quarter of the width and height. For example, a 1200x630 image
     * comes back at about 300x157, which keeps the aspect that compareImage needs. Any exception,
     * including a bad URL, returns null, and the connection is closed in finally.
     */
    private Bitmap getBitmapUrlThumbNail(String url) {
        if (!TextUtils.isEmpty(url)) {
            HttpURLConnection conn = null;
            try {
                Bitmap bitmap = null;
                URL imageUrl = new URL(url);
                conn = (HttpURLConnection) imageUrl.openConnection();
                conn.setDoInput(true);
                conn.connect();

                InputStream is = conn.getInputStream();
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 4;
                bitmap = BitmapFactory.decodeStream(is, null, options);
                return bitmap;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        return null;
    }

    /**
     * Writes the frame as a JPEG at quality 100 to one fixed temp file name, so each call
     * overwrites the last file, and then uploads it. Both callbacks delete the temp file and
     * recycle the frame. Success parses the hosted image path and shows the preview, and failure
     * shows the no-link text.
     */
    private void upLoadThumbImage(Bitmap bitmap) {
        if (bitmap != null) {
            File file = ImageUtils.getReviewTempImageFile(getContext(), "originTemp.jpg");
            // Kept in a field so that onDestroy can also delete the file if no callback removes it
            // first.
            mTempUri = Uri.fromFile(file);

            OutputStream outStream = null;
            try {
                outStream = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (outStream != null) {
                    try {
                        outStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String responseString) {
                    // The temp file is deleted whenever a non-null response arrives, even if no
                    // path could be parsed from it.
                    if (responseString != null) {
                        String imgUrl = getImageUrlPath(responseString);
                        if (mLinkData != null && !TextUtils.isEmpty(imgUrl)) {
                            mLinkData.setThumbImageUrl(imgUrl);
                            // Card size follows the orientation of the extracted frame, not of the
                            // uploaded result.
                            boolean isDisplayBigNailImg = compareImage(bitmap);
                            setPreviewDisplay(bitmap != null, isDisplayBigNailImg);

                            if (bitmap != null) {
                                bitmap.recycle();
                            }
                        }
                        if (mTempUri != null) {
                            ImageUtils.deleteTempImageFile(mTempUri);
                        }
                    }
                }

                @Override
                public void onFailure(Throwable throwable, String s) {
                    if (mTempUri != null) {
                        ImageUtils.deleteTempImageFile(mTempUri);
                    }
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                    setNoItemView();
                }
            };

            FileUploadTaskManager.getInstance(getContext()).requestUploadFile(getImageUploadParams(), file, handler);
        }
    }

    /**
     * True only for a landscape bitmap. For example, 640x360 gives true and the big card, while
     * 360x640, a square 500x500 or null give false and the small card.
     */
    private boolean compareImage(Bitmap bitmap) {
        if (bitmap != null && bitmap.getWidth() > bitmap.getHeight()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds fixed form fields for the upload service, plus folder, basepath, a time-based key and
     * the site code in upper case. Extra parameters from the callback data are appended last. The
     * list does not merge names, so a name already present is sent twice.
     */
    private ArrayList<ParamData> getImageUploadParams() {
        ArrayList<ParamData> datas = new ArrayList<>();
        datas.add(new ParamData("size", CameraActivity.IMAGE_FILE_SIZE_LIMIT));
        datas.add(new ParamData("ext", "image"));
        datas.add(new ParamData("folder", mFolder));
        datas.add(new ParamData("date", "daily"));
        datas.add(new ParamData("basepath", mBasePath));
        datas.add(new ParamData("callback", ""));
        datas.add(new ParamData("width", "500"));
        datas.add(new ParamData("height", "500"));
        datas.add(new ParamData("quality", "80"));
        datas.add(new ParamData("stillimage", ""));
        datas.add(new ParamData("multiImage", ""));
        datas.add(new ParamData("allsizeResize", "N"));
        datas.add(new ParamData("remainSrcImage", "N"));
        datas.add(new ParamData("extent", "N"));
        datas.add(new ParamData("key", getImageParamKey()));
        datas.add(new ParamData("id", "UPLOAD_APP_ID_PLACEHOLDER"));
        datas.add(new ParamData("result_flag", "STRING"));
        datas.add(new ParamData("commitYn", "N"));
        datas.add(new ParamData("regId", ""));
        datas.add(new ParamData("upload_channel", "MB"));
        datas.add(new ParamData("effect", ""));
        datas.add(new ParamData("support_image_format", ""));
        // sApplicationInfo and its site code must be non-null here, or toUpperCase throws.
        datas.add(new ParamData("svc_nation_cd", AppInitializer.sApplicationInfo.getContentsSiteCode().toUpperCase()));

        if (mCallbackData != null && mCallbackData.getExtPrams().size() > 0) {
            datas.addAll(mCallbackData.getExtPrams());
        }
        return datas;
    }


    /**
     * Formats the current local time as yyyy/MM/dd HH:mm:ss, places it in a fixed text and
     * encrypts the result with CryptDES under a fixed key, so the value changes every second. Any
     * exception gives an empty key.
     */
    private String getImageParamKey() {
        try {
            long currTimeMills = System.currentTimeMillis();
            Date result = new Date(currTimeMills);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            String systemTime = simpleDateFormat.format(result);

            String oriFormat = "ExampleShop:%s";
            String oriKey = String.format(oriFormat, systemTime);
            String encryptKey = CryptDES.encryptByKey(oriKey, "DES_KEY_PLACEHOLDER");

            return encryptKey;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Splits the upload response on commas and returns the text after path: in the first segment
     * that contains it. For example, code:0,path:/a/b.jpg yields /a/b.jpg, which gets the image
     * host prefix when UriHelper finds no protocol. Returns an empty string when no segment
     * matches.
     */
    private String getImageUrlPath(String responseStr) {
        if (!TextUtils.isEmpty(responseStr)) {
            String[] arrayResponse = responseStr.split(",");
            for (String resultData : arrayResponse) {
                if (!TextUtils.isEmpty(resultData) && resultData.contains("path:")) {
                    String thumbImageUrl = resultData.substring(resultData.indexOf("path:") + "path:".length());
                    UriHelper uriHelper = new UriHelper(thumbImageUrl);

                    if (TextUtils.isEmpty(uriHelper.getProtocol())) {
                        thumbImageUrl = "http://images.example" + thumbImageUrl;
                    }
                    return thumbImageUrl;
                }
            }
        }

        return "";
    }

    private String isUploadUrlCheck(String data) {
        String result = "";
        if (!TextUtils.isEmpty(data)) {
            UriHelper uri = new UriHelper(data);
            String host = uri.getHost();
            if (!TextUtils.isEmpty(host)) {
                if (host.equals(HOST_YOUTUBE_1) ||
                        host.equals(HOST_YOUTUBE_2) || host.equals(HOST_YOUTUBE_3)) {
                    result = YOUTUBE;
                } else {
                    // With no dot, lastIndexOf returns -1 and the whole string is compared. The
                    // match is exact, so clip.MP4 or clip.mp4?t=1 give an empty result.
                    int idxLastValue = data.lastIndexOf(".");
                    String subStr = data.substring(idxLastValue + 1, data.length());
                    if (subStr.equals("mp4")) {
                        result = MP4;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Reads a frame from the remote video with MediaMetadataRetriever, and getFrameAtTime without
     * a time lets the retriever choose the frame. Any failure returns null, and the retriever is
     * released either way.
     */
    public Bitmap getThumbNailFromVideo(String url) {
        if (!TextUtils.isEmpty(url)) {
            Bitmap bitmap = null;
            MediaMetadataRetriever metaRetriever = null;
            try {
                metaRetriever = new MediaMetadataRetriever();
                // The header-map overload is used from API 14 on. The map is empty, so no extra
                // request headers are sent.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    Map<String, String> headers = new HashMap<>();
                    metaRetriever.setDataSource(url, headers);
                } else {
                    metaRetriever.setDataSource(url);
                }
                bitmap = metaRetriever.getFrameAtTime();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (metaRetriever != null) {
                    // release() declares IOException since API 29.
                    try {
                        metaRetriever.release();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return bitmap;
        }
        return null;
    }

    /**
     * Requires an active, connected network, then opens the URL with a 3000 ms connect timeout.
     * Codes 200, 301 and 302 count as reachable, and any other code or exception counts as not.
     * The request blocks, so it runs on the timer thread.
     */
    private boolean isUrlAvailable(final CharSequence Url) {
        if (!TextUtils.isEmpty(Url)) {
            ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                HttpURLConnection conn = null;
                try {
                    URL url = new URL(Url.toString());
                    conn = (HttpURLConnection) url
                            .openConnection();

                    conn.setConnectTimeout(3000);
                    conn.connect();
                    int response = conn.getResponseCode();
                    if (response == 200) {
                        return new Boolean(true);
                    } else if (response == 302 || response == 301) {
                        conn.getHeaderField("Location");
                        return new Boolean(true);
                    } else {
                        return false;
                    }

                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }

        return false;
    }

    /**
     * Reuses one UpLoadToastView per fragment, creating it the first time it is needed.
     */
    private void showToast() {
        if (mToast == null) {
            mToast = new UpLoadToastView(getContext());
        }

        String toastStr = getString(R.string.link_fail_text);
        mToast.makeToast(toastStr, Toast.LENGTH_SHORT);
        mToast.show();
    }

    /**
     * Scales a pixel length by a ratio. The caller truncates the float to an int.
     */
    private float getSize(int size, float raito) {
        return size * raito;
    }

    /**
     * Called by create right after construction. It replaces any earlier callback data.
     */
    public void setCallbackData(CallbackData data) {
        mCallbackData = data;
    }

    /**
     * Cancels a pending parse and deletes any leftover temp image when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        setTimerStop();
        if (mTempUri != null) {
            ImageUtils.deleteTempImageFile(mTempUri);
        }
    }
}
