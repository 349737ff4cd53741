/*
 * Horizontal strip of previously used images, with one of two modes chosen once in init by
 * AppUtils.isQStylePackage. In that mode, entries are local file names from ImageHistoryManager.
 * Tapping one uploads the file as a multipart POST, extracts the image path from the
 * comma-separated response, and reports start, completion or failure through ImageUploadListener.
 * Otherwise, entries come from ImageSearchLogManager; each holds a comma-separated key that
 * restores a SearchInfo and opens ImageSearchResultActivity. Both adapters read the cell size and
 * colour fields set in init.
 */
package net.sytador.common.crop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.ImageHistoryData;
import net.sytador.common.shopping.search.ImageUploadListener;
import net.sytador.common.shopping.search.SearchInfo;
import net.sytador.common.shopping.search.activity.ImageSearchResultActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.ImageUtils;
import net.sytador.common.utils.ItemSpaceDecoration;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.utils.managers.ImageHistoryManager;
import net.sytador.common.utils.managers.ImageSearchLogManager;
import net.sytador.common.views.SquareImageView;
import net.sytador.qlibrary.crypto.CryptDES;

public class SearchImageHistoryView extends LinearLayout {
    /**
     * Decided once in init and never changed; it selects cell size, colour, item spacing, adapter
     * and layout height.
     */
    private boolean isQStyleApp = false;
    private RecyclerView mRecyclerView;

    private int imageSize;
    private int backgroundColor;

    /**
     * Null-checked before every call, so uploads still run when no listener is set.
     */
    private ImageUploadListener imageUploadListener;

    public SearchImageHistoryView(Context context) {
        super(context);
        init();
    }

    public SearchImageHistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    private void init() {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // Inflating with attachToRoot true makes the layout children of this view, which lets
        // findViewById below find the recycler.
        layoutInflater.inflate(R.layout.view_search_image_history, this, true);

        isQStyleApp = AppUtils.isQStylePackage(CommApplication.sAppContext);
        if(isQStyleApp){
            imageSize = AppUtils.dipToPx(getContext(), 50);
            backgroundColor = Color.parseColor("#e9e9e9");

        }else{
            imageSize = AppUtils.dipToPx(getContext(), 68);
            backgroundColor = Color.WHITE;
        }

        mRecyclerView = findViewById(R.id.image_history_recycler);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        if (isQStyleApp) {
            mRecyclerView.addItemDecoration(new ItemSpaceDecoration(AppUtils.dipToPx(getContext(), 7), ItemSpaceDecoration.HORIZONTAL));
            mRecyclerView.setAdapter(new QStyleImageAdapter());
        } else {
            // First item gets 10dp on the left and 3dp on the right, and the last gets 3dp and
            // 10dp, so neighbours sit 6dp apart. With three items the offsets are L10/R3, L3/R3,
            // L3/R10. A single item matches position 0 first, so its right side gets 3dp, not
            // 10dp.
            mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    if (view == null || parent.getAdapter() == null) {
                        return;
                    }
                    int position = parent.getChildAdapterPosition(view);
                    if (position == 0) {
                        outRect.left = AppUtils.dipToPx(getContext(), 10);
                        outRect.right = AppUtils.dipToPx(getContext(), 3);

                    } else if (position == parent.getAdapter().getItemCount() - 1) {
                        outRect.left = AppUtils.dipToPx(getContext(), 3);
                        outRect.right = AppUtils.dipToPx(getContext(), 10);

                    } else {
                        outRect.left = AppUtils.dipToPx(getContext(), 3);
                        outRect.right = AppUtils.dipToPx(getContext(), 3);
                    }
                }
            });

            mRecyclerView.setAdapter(new ImageAdapter());
        }

        // Height and visibility are fixed here from the item count at construction;
        // loadImageHistory rebinds data but does not change them.
        if (mRecyclerView.getAdapter().getItemCount() == 0) {
            setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            if(isQStyleApp){
                setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }else{
                setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,  AppUtils.dipToPx(getContext(), 120)));
            }
        }
    }

    public void loadImageHistory()  {
        // The manager reloads its store first, so bindData below reads the fresh list.
        ImageHistoryManager.getInstance().loadHistory();

        // ImageSearchActivity calls this only when isQStylePackage is true, the case in which init
        // installed a QStyleImageAdapter.
        if(mRecyclerView.getAdapter() != null) {
            ((QStyleImageAdapter)mRecyclerView.getAdapter()).bindData();
            ((QStyleImageAdapter)mRecyclerView.getAdapter()).notifyDataSetChanged();
        } else {
            mRecyclerView.setAdapter(new QStyleImageAdapter());
        }
    }

    public void setImageUploadListener(ImageUploadListener listener) {
        imageUploadListener = listener;
    }

    private void requestMobileAPIForImageUpload(File imageFile) {
        String url = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/FileUpload/Upload.aspx?" + getImageUploadParams();

        AsyncHttpClient client = new AsyncHttpClient();
        client.setUserAgent(AppUtils.getCustomUserAgent(CommApplication.sAppContext));
        // Requests that get no answer within 20 seconds end in onFailure.
        client.setTimeout(20 * 1000);

        RequestParams params = new RequestParams();
        try {
            // If the file cannot be attached, the exception is printed and the request is still
            // sent.
            params.put("attachFile", imageFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String responseString) {
                if (responseString != null) {
                    final String imagePath = getImageUrlPath(responseString);

                    // new Handler() binds to the looper of the thread running this callback; the
                    // listener is called from that posted task, not inline.
                    new Handler().post(() -> {
                        if (imageUploadListener != null) {
                            imageUploadListener.onComplete(imagePath);
                        }
                    });
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                new Handler().post(() -> {
                    if (imageUploadListener != null) {
                        imageUploadListener.onFail();
                    }
                });
            }
        });
    }

    // Query string for the image upload API
    private String getImageUploadParams() {
        // The key changes with each call because it encrypts the current time.
        String imageKey = getImageParamKey();
        String svcNationCode = "&svc_nation_cd=" + AppInitializer.sApplicationInfo.getContentsSiteCode().toUpperCase();
        // support_image_format is sent empty; svcNationCode carries its own & separator, so it
        // becomes the next parameter.
        String params = "?size=4194304&ext=image&folder=image_search_temp" +
                "&date=daily" +
                "&basepath=dpthumbnail" +
                "&callback=" +
                "&width=500" +
                "&height=500" +
                "&quality=80" +
                "&stillimage=" +
                "&multiImage=" +
                "&allsizeResize=N" +
                "&remainSrcImage=N" +
                "&extent=N" +
                "&key=" + imageKey +
                "&id=nQoo10ImgSearchUpload" +
                "&result_flag=STRING" +
                "&commitYn=N" +
                "&regId=" +
                "&upload_channel=MB" +
                "&effect=" +
                "&support_image_format=" + svcNationCode;

        return params;
    }

    private String getImageParamKey() {
        String eamData = "";
        try {
            // The current time is formatted with the default locale and time zone, prefixed with a
            // fixed label, then encrypted by CryptDES.encryptByKey.
            long timestamp = System.currentTimeMillis();
            Date date = new Date(timestamp);

            String dateFormat = "yyyy/MM/dd HH:mm:ss";
            SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
            String upTime = sdf.format(date);
            eamData = String.format("Qoo10:%s", upTime);
            eamData = CryptDES.encryptByKey(eamData, "YOUR_KEY");

        } catch (Exception e) {
            // Any failure yields an empty key, and the upload is still sent with key= empty.
            e.printStackTrace();
            eamData = "";
        }

        return eamData;
    }

    /**
     * Splits the response on commas and takes the first non-empty piece containing path:. It
     * removes every path: from that piece and appends the rest to the fixed image host prefix. For
     * ok,path:/a/b.jpg the result is the prefix plus /a/b.jpg. With no such piece it returns an
     * empty string, which onComplete still receives.
     */
    private String getImageUrlPath(String response) {
        if (!TextUtils.isEmpty(response)) {
            String[] resultArray = response.split(",");
            for (String data : resultArray) {
                if (!TextUtils.isEmpty(data)) {
                    if (data.contains("path:")) {
                        return "http://image.example" + data.replace("path:", "");
                    }
                }
            }
        }

        return "";
    }

    /**
     * Reads the log list once, in its constructor; later log changes are not picked up by this
     * adapter.
     */
    class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<String> uriList;

        public ImageAdapter() {
            uriList = ImageSearchLogManager.getInstance(getContext()).getImageLogList();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            SquareImageView imageView = new SquareImageView(getContext());
            imageView.setBackgroundColor(backgroundColor);
            imageView.setLayoutParams(new RecyclerView.LayoutParams(imageSize, imageSize));

            return new ViewHolder(imageView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // A null list shows nothing, matching the zero count in getItemCount.
            if (uriList != null) {
                ((ViewHolder) holder).bindData(uriList.get(position));
            }
        }

        @Override
        public int getItemCount() {
            return uriList != null ? uriList.size() : 0;
        }
    }

    class QStyleImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ArrayList<String> historyList;

        public QStyleImageAdapter() {
            historyList = new ArrayList<>();
            bindData();
        }

        /**
         * Builds a new list in the order of ImageHistoryManager.getHistories and swaps the
         * reference. Callers must notify the adapter afterwards, as loadImageHistory does.
         */
        public void bindData() {
            ArrayList<String> imageFileNames = new ArrayList<>();
            List<ImageHistoryData> imageHistories = ImageHistoryManager.getInstance().getHistories();
            for (ImageHistoryData imageHistory : imageHistories) {
                imageFileNames.add(imageHistory.getFileName());
            }

            historyList = imageFileNames;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            SquareImageView imageView = new SquareImageView(getContext());
            imageView.setBackgroundColor(backgroundColor);
            imageView.setLayoutParams(new RecyclerView.LayoutParams(imageSize, imageSize));

            return new QStyleViewHolder(imageView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((QStyleViewHolder)holder).bindData(historyList.get(position));
        }

        @Override
        public int getItemCount() {
            return historyList == null ? 0 : historyList.size();
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }

        public void bindData(final String log) {
            // Only entries containing a comma get an image and a click action. The second field is
            // the key, so a,b uses key b.
            if (!TextUtils.isEmpty(log) && log.contains(",")) {
                String[] logArray = log.split(",");
                final String key = logArray[1];

                SearchInfo searchInfo = AppUtils.getSearchRestoreData(key);
                final SearchInfo searchInfoLog = searchInfo;
                String imageUrl = searchInfo.getImageUrl();
                if (!TextUtils.isEmpty(imageUrl)) {
                    Qoo10ImageLoader.getInstance().displayImage(getContext(), imageUrl, (ImageView) itemView, CommApplication.getUniversalDisplayImageOptions(), false);
                }

                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The hosting context is cast to Activity and finished, so this view must
                        // live inside an Activity.
                        ImageSearchLogManager.getInstance(getContext()).removeData(log); // 로그 업데이트
                        Intent intent = new Intent(getContext(), ImageSearchResultActivity.class);
                        intent.putExtra("searchHistory", searchInfoLog);

                        getContext().startActivity(intent);
                        ((Activity)getContext()).finish();
                    }
                });
            }
        }
    }

    class QStyleViewHolder extends RecyclerView.ViewHolder {
        /**
         * Set in bindData and read by the click listener installed once in the constructor. A
         * recycled holder therefore uploads whatever item it was last bound to.
         */
        private String path = "";
        private String fileName = "";

        public QStyleViewHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(v -> {
                // An empty path or a missing file is ignored before onStart, so no loading dialog
                // appears for it.
                if (!TextUtils.isEmpty(path)) {
                    File file = new File(path);
                    if (!file.exists()) {
                        return;
                    }

                    if(imageUploadListener != null) {
                        imageUploadListener.onStart();
                    }

                    // The history entry is updated right after the upload starts, without waiting
                    // for its result.
                    requestMobileAPIForImageUpload(file);
                    ImageHistoryManager.getInstance().updateHistory(fileName);
                }
            });
        }

        public void bindData(String fileName) {
            this.fileName = fileName;

            // The file name is resolved to a file through getReviewTempImageFile, then to a
            // filesystem path. Both Glide and the click handler use that path.
            Uri uri = Uri.fromFile(ImageUtils.getReviewTempImageFile(getContext(), fileName));
            path = ImageUtils.getRealPathFromURI(getContext(), uri);

            Glide.with(getContext())
                    .load(path)
                    .into((ImageView) itemView);
        }
    }
}
