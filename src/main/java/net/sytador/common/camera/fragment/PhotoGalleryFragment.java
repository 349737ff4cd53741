/*
 * Shows the device's photos in a three-column grid, lets the user tick images for upload and hands
 * the chosen paths to the host activity. loadData fetches the media list through
 * GalleryDataHelper, stores it in the static sContentsList and refreshes the adapter on the UI
 * thread; every view holder reads its item from that list. Selection state lives in the shared
 * UpLoadImageDataHelper, keyed by media id. mSelectedCountReference mirrors the size of that
 * selection for the count badge and the limit checks. Tapping the badge collects each checked
 * image, preferring its cropped copy, and calls CameraActivity.uploadImages.
 */
package net.sytador.common.camera.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.IOException;
import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.camera.activity.CameraActivity;
import net.sytador.common.camera.activity.CameraDetailActivity;
import net.sytador.common.camera.data.Constants;
import net.sytador.common.camera.data.MediaData;
import net.sytador.common.camera.util.GalleryDataHelper;
import net.sytador.common.camera.util.UpLoadImageDataHelper;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.utils.ImageUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.utils.permission.PermissionConstants;
import net.sytador.common.utils.permission.PermissionUtils;
import net.sytador.common.views.SquareImageView;

public class PhotoGalleryFragment extends Fragment {

    private RecyclerView mRecyclerView;
    private GalleryAdapter mAdapter;
    private StaggeredGridLayoutManager mLayoutManager;
    /**
     * Static, so it outlives this fragment and is shared by every instance; it stays null until
     * the first non-empty load, and getItemCount treats null as zero items.
     */
    public static ArrayList<MediaData> sContentsList;

    private TextView mSelectedCount;
    private View mSelectedCountLayout;

    /**
     * Local copy of the number of checked images; re-read from the helper in onResume, then moved
     * up or down by one on each checkbox toggle.
     */
    private int mSelectedCountReference;
    private final int GALLERY_ROW_SPAN_COUNT = 3;

    private int RESULT_GALLERY = 1;

    public PhotoGalleryFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_layout_gallery, container, false);

        mRecyclerView = (RecyclerView) layout.findViewById(com.m18.mobile.android.R.id.recyclerView);

        mSelectedCount = layout.findViewById(R.id.countText);
        mSelectedCountLayout = layout.findViewById(R.id.selectedCountLayout);

        // Tapping the count badge starts the upload with every image the helper records as
        // checked, in the order its key set yields them.
        mSelectedCountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> uploadList = new ArrayList<>();
                for (String key : UpLoadImageDataHelper.getInstance(getContext()).getCheckImageMap().keySet()) {
                    // A cropped copy stored under the same key replaces the original picture.
                    Uri uploadUri = UpLoadImageDataHelper.getInstance(getContext()).isCropImageUri(key) ?
                            UpLoadImageDataHelper.getInstance(getContext()).getCropImageUri(key) :
                            UpLoadImageDataHelper.getInstance(getContext()).getCheckImageUri(key);

                    String uploadPathStr = uploadUri.toString();
                    if (uploadPathStr.contains("file:")) {
                        uploadPathStr = uploadUri.getPath();
                    }

                    // Entries whose path is empty are skipped, so the list can be shorter than the
                    // checked count.
                    if (!TextUtils.isEmpty(uploadPathStr)) {
                        uploadList.add(uploadPathStr);
                    }
                }

                ((CameraActivity)getActivity()).uploadImages(uploadList);
            }
        });

        mLayoutManager = new StaggeredGridLayoutManager(GALLERY_ROW_SPAN_COUNT, RecyclerView.VERTICAL);
        // GAP_HANDLING_NONE keeps items in their columns instead of moving them to fill gaps after
        // scrolling.
        mLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);

        mAdapter = new GalleryAdapter();

        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(mLayoutManager);

        return layout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The load runs whether or not storage permission is granted yet; when the request
        // succeeds, onRequestPermissionsResult loads a second time.
        if (!PermissionUtils.permissionCheck(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PermissionUtils.requestPermission(this, PermissionConstants.REQUEST_STORAGE_CODE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        loadData();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PermissionConstants.REQUEST_STORAGE_CODE:
                // A denied request leaves the grid as the first load left it.
                if (PermissionUtils.verifyPermssions(grantResults)) {
                    loadData();
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-reads the checked count from the shared helper so that selections changed while this
        // fragment was paused show in the badge, and the rebind refreshes the checkboxes.
        mSelectedCountReference = UpLoadImageDataHelper.getInstance(getContext()).getCheckImageSize();
        initSelectedCount();
        mAdapter.notifyDataSetChanged();
    }

    private void initSelectedCount() {
        // The badge is hidden when nothing is checked; its number is only written while it is
        // shown.
        if (mSelectedCountReference > 0) {
            mSelectedCountLayout.setVisibility(View.VISIBLE);
            mSelectedCount.setText(String.valueOf(mSelectedCountReference));
        } else {
            mSelectedCountLayout.setVisibility(View.GONE);
        }
    }

    public void loadData() {
        // The result is applied through runOnUiThread so the views are touched on the UI thread,
        // and it is skipped entirely once the fragment is no longer attached to an activity.
        GalleryDataHelper.getInstance(getActivity()).loadImageList(new GalleryDataHelper.ImageLoadedListener() {
            @Override
            public void onComplete(final ArrayList<MediaData> list) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A null or empty result hides the grid but leaves the previous
                            // sContentsList in place.
                            if (list != null && list.size() > 0) {
                                mRecyclerView.setVisibility(View.VISIBLE);
                                sContentsList = list;

                                if (mAdapter != null) {
                                    mAdapter.notifyDataSetChanged();
                                }
                            } else {
                                mRecyclerView.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Requires onCreateView to have run, since mRecyclerView is set there.
     */
    public void setInitializeData(int position) {
        mRecyclerView.scrollToPosition(position);
    }

    private class GalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Shared by every holder: images are cached in memory and on disk, EXIF rotation is
         * applied, and a recycled view keeps its old picture until the new one arrives.
         */
        private DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(false)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;

            // Only type 0 is built; getItemViewType returns 0 for every position, so the null
            // holder is not returned.
            switch (viewType) {
                case 0:
                    holder = new GalleryItemViewHolder(getInflatedView(parent, R.layout.item_view_gallery));
                    break;
            }

            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            switch (holder.getItemViewType()) {
                case 0:
                    ((GalleryItemViewHolder) holder).bindData(sContentsList.get(position));
                    break;
            }
        }

        @Override
        public int getItemCount() {
            return sContentsList == null ? 0 : sContentsList.size();
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }


        // ###################### viewholder
        private class GalleryItemViewHolder extends MainBaseRecyclerViewAdapter<MediaData> {
            private SquareImageView mContentsImageView;
            private View mMaskView;
            private CheckBox mCheckBox;
            /**
             * The item this holder last bound; the asynchronous thumbnail callbacks compare
             * against it so that a holder recycled for another item does not show a stale image.
             */
            private MediaData mBoundData;
            /**
             * Taken from CameraActivity so the touch check and the limit toast use the same
             * number.
             */
            private final int MAX_SELECT_COUNT = CameraActivity.MAX_SELECT_COUNT;

            private Qoo10ImageLoader imageLoader;

            public GalleryItemViewHolder(View itemView) {
                super(itemView);
                imageLoader = Qoo10ImageLoader.getInstance();
                mContentsImageView = (SquareImageView) itemView.findViewById(R.id.imageView);
                mContentsImageView.changeBorder(Color.parseColor("#dddddd"));
                mMaskView = itemView.findViewById(R.id.viewMask);
                mCheckBox = (CheckBox) itemView.findViewById(R.id.viewCheckBox);
            }

            @Override
            public void bindData(final MediaData data) {
                if (data != null) {
                    mBoundData = data;
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), CameraDetailActivity.class);
                            intent.putExtra("FragmentType", RESULT_GALLERY);
                            // The index is looked up in the static list at click time, not taken
                            // from the bind position. It is -1 if the item is no longer in the
                            // list.
                            intent.putExtra("Position", sContentsList.indexOf(data));
                            // Started from the activity, so the result goes to the activity's
                            // onActivityResult under REQUEST_CODE_CAMERA_PHOTO rather than to this
                            // fragment.
                            getActivity().startActivityForResult(intent, Constants.REQUEST_CODE_CAMERA_PHOTO);
                        }
                    });

                    final String thumbNailUri = data.getThumbnailUri();

                    // tempUri ends up as the crop URI for cropped items and the original URI
                    // otherwise; the size check in the touch listener uses it.
                    Uri tempUri = Uri.parse(data.getUri());
                    //크롭된 이미지
                    if(UpLoadImageDataHelper.getInstance(getContext()).isCropImageUri(data.getId())){
                        tempUri = UpLoadImageDataHelper.getInstance(getContext()).getCropImageUri(data.getId());
                        // The crop is decoded straight into a bitmap at the item view's current
                        // size; when decoding returns null the view keeps whatever it showed
                        // before.
                        Bitmap cropBitmap = UpLoadImageDataHelper.getInstance(getContext()).getCropThumbBitmap(tempUri, itemView.getWidth(), itemView.getHeight());

                        if(cropBitmap != null){
                            mContentsImageView.setImageBitmap(cropBitmap);
                        }
                    } else {
                        if (!TextUtils.isEmpty(thumbNailUri)) {
                            // A stored thumbnail path is turned into a file-scheme string for the
                            // image loader.
                            imageLoader.displayImage("file:///" + thumbNailUri, mContentsImageView, displayImageOptions);
                        } else {
                            // Without a stored thumbnail, its path is looked up by media id; a
                            // found path is saved on the MediaData, so later binds take the branch
                            // above.
                            GalleryDataHelper.getInstance(getContext()).loadPhotoThumbNailUri(data.getId(), new GalleryDataHelper.ThumbNailUriLoadedListener() {
                                @Override
                                public void onComplete(String uri) {
                                    if (!TextUtils.isEmpty(uri)) {
                                        data.setThumbnailUri(uri);
                                        try {
                                            // Writes an EXIF orientation derived from the item's
                                            // degree into the thumbnail file, so the loader, which
                                            // honours EXIF, rotates it like the full photo; a
                                            // failed write is only logged and the thumbnail is
                                            // still shown.
                                            int orientation = ImageUtils.degreeToOrientation(data.getDegree());

                                            ExifInterface exif = new ExifInterface(uri);
                                            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
                                            exif.saveAttributes();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }

                                        if(getActivity() != null) {
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Skipped when the holder has since been bound to
                                                    // another item.
                                                    if (mBoundData == data) {
                                                        imageLoader.displayImage("file:///" + uri, mContentsImageView, displayImageOptions);
                                                    }
                                                }
                                            });
                                        }
                                    } else {
                                        if(getActivity() != null) {
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (mBoundData == data) {
                                                        // No thumbnail path was found, so a placeholder
                                                        // drawable is shown instead.
                                                        mContentsImageView.setImageResource(R.drawable.qsq_mameimg);
                                                    }
                                                }
                                            });
                                        }
                                    }
                                }
                            });
                        }
                    }

                    mMaskView.setVisibility(data.isSelected() ? View.VISIBLE : View.GONE);
                    // The old listener is removed before setChecked; otherwise restoring a
                    // recycled holder's state would run it and change the count and helper entry
                    // for the previous item.
                    mCheckBox.setOnCheckedChangeListener(null);

                    // The checked state comes from the helper by media id, not from the
                    // MediaData's selected flag, so the mask is set again from it below.
                    boolean isSelect = UpLoadImageDataHelper.getInstance(getContext()).isCheckImageUri(data.getId());

                    // 선택된 이미지만 체크 상태
                    mCheckBox.setChecked(isSelect);
                    mMaskView.setVisibility(isSelect ? View.VISIBLE : View.GONE);

                    final Uri tempImageUri = tempUri;
                    // 선택 개수와 이미지 사이즈 체크
                    // 제한을 넘은 경우 알림 띄워줌
                    mCheckBox.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Checks run on ACTION_UP, before the click toggles the box; returning
                            // true consumes the event and leaves the box unchanged.
                            if(event.getAction() == MotionEvent.ACTION_UP) {
                                // At the limit, unchecking is still allowed, but checking a new
                                // image shows the limit toast and is blocked.
                                if (mSelectedCountReference >= MAX_SELECT_COUNT) {
                                    if(mCheckBox.isChecked()){
                                        return false;
                                    } else {
                                        showNoMoreSelectToast();
                                        return true;
                                    }
                                } else {
                                    // Below the limit, an image over the helper's size limit is
                                    // refused with a dialog; for a cropped item the cropped copy
                                    // is the one measured.
                                    if (!UpLoadImageDataHelper.getInstance(getContext()).checkImageSizeLimit(tempImageUri)) {
                                        showFileSizeLimitToast();
                                        return true;
                                    }

                                    return false;
                                }
                            } else {
                                return false;
                            }
                        }
                    });

                    mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                            // The toggle is ignored only when the count is already above
                            // MAX_SELECT_COUNT.
                            if (mSelectedCountReference > MAX_SELECT_COUNT) {
                                return;
                            }

                            if (isChecked) {
                                mSelectedCountReference++;
                                // The original URI is stored even for cropped items; the badge
                                // click looks up the cropped copy again by the same id.
                                UpLoadImageDataHelper.getInstance(getContext()).putCheckImageMap(data.getId(), Uri.parse(data.getUri()));
                            } else {
                                mSelectedCountReference--;
                                UpLoadImageDataHelper.getInstance(getContext()).removeCheckImage(data.getId());
                            }

                            mMaskView.setVisibility(isChecked ? View.VISIBLE : View.GONE);

                            // Example: unchecking the only checked image takes the count from 1 to
                            // 0 and hides the badge.
                            if (mSelectedCountReference > 0) {
                                mSelectedCountLayout.setVisibility(View.VISIBLE);
                            } else {
                                mSelectedCountLayout.setVisibility(View.GONE);
                            }

                            mSelectedCount.setText(String.valueOf(mSelectedCountReference));
                        }
                    });
                }
            }
        }

        private View getInflatedView(ViewGroup parent, int layout) {
            // Inflated with attachToRoot false, leaving attachment to the RecyclerView.
            return LayoutInflater.from(getActivity()).inflate(layout, parent, false);
        }
    }

    private void showNoMoreSelectToast() {
        // The string resource is a format that takes the limit as its argument.
        String selectLimitMessage = String.format(getString(R.string.guide_can_not_select_anymore), CameraActivity.MAX_SELECT_COUNT);

        // Built with the application context and centred on screen.
        Toast msg = Toast.makeText(CommApplication.sAppContext,
                selectLimitMessage, Toast.LENGTH_SHORT);
        msg.setGravity(Gravity.CENTER, 0, 0);
        msg.show();
    }

    /**
     * Shows a modal dialog, not a toast, whose OK button only dismisses it.
     */
    private void showFileSizeLimitToast() {
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.upload_file_size_limit)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }
}
