/*
 * Shows a swipeable full-screen preview of gallery media, where the user can zoom, tick images for
 * upload, open the cropper or return to the gallery. The host supplies the media list, start page
 * and selected count through setInitializeData before the view is built. A shared upload-helper
 * singleton records which ids are ticked and which have cropped copies; the adapter and the upload
 * step both read from it. Each exit path reports back to the activity through setResult and then
 * finishes it.
 */
package net.sytador.common.camera.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import net.sytador.common.R;
import net.sytador.common.camera.activity.CameraActivity;
import net.sytador.common.camera.data.Constants;
import net.sytador.common.camera.data.MediaData;
import net.sytador.common.camera.util.GalleryDataHelper;
import net.sytador.common.camera.util.UpLoadImageDataHelper;
import net.sytador.common.camera.view.CameraDetailView;
import net.sytador.common.camera.view.GalleryViewPager;
import net.sytador.common.camera.view.UpLoadToastView;
import net.sytador.common.crop.UpLoadImageCropActivity;
import net.sytador.common.utils.ImageUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Holds its own running selection count, starting from the host's value. The checkbox listeners
 * change that count, and the bottom bar shows it.
 */
public class GalleryPagerFragment extends Fragment {
    private GalleryViewPager mViewPager;
    private CameraDetailView bottomLayout;
    private GalleryPagerAdapter mAdapter;

    /**
     * The caller's list is kept by reference and not copied, so the thumbnail paths the adapter
     * fills in are written into the caller's MediaData objects.
     */
    private ArrayList<MediaData> mMediaDataList;

    private UpLoadToastView mToast;

    /**
     * Page the pager opens on; onActivityCreated applies it each time it runs.
     */
    private int mSelectedPosition;

    /**
     * Raised and lowered on each checkbox change and compared with CameraActivity.MAX_SELECT_COUNT
     * before a new tick is allowed.
     */
    private int mSelectedCountReference;

    /**
     * Must be called before onActivityCreated, because the adapter reads mMediaDataList and the
     * pager jumps to position at that point.
     */
    public void setInitializeData(int position, int selectedCount, ArrayList<MediaData> mediaDataArrayList) {
        this.mSelectedCountReference = selectedCount;
        this.mMediaDataList = mediaDataArrayList;
        this.mSelectedPosition = position;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_layout_gallery_pager, container, false);
        mViewPager = (GalleryViewPager) rootView.findViewById(R.id.viewPager);
        bottomLayout = (CameraDetailView) rootView.findViewById(com.m18.mobile.android.R.id.bottom_layout);
        bottomLayout.initGalleryPagerFragment();
        bottomLayout.setImageCount(mSelectedCountReference);

        // The bottom bar reports taps as string tags; a tag that matches none of the three is
        // ignored.
        bottomLayout.setCameraDetailBottomListener(new CameraDetailView.CameraDetailBottomViewListener() {

            @Override
            public void onClickView(String tag) {
                if (tag.equals("GALLERY")) {
                    goGallery();
                } else if (tag.equals("UPLOAD")) {
                    upLoadImage();
                } else if (tag.equals("CROP")) {
                    goCropActivity();
                }
            }
        });
        // The root view has to be focusable and hold focus, or its key listener would not get the
        // back key. Back is consumed and treated like the gallery button.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    goGallery();
                    return true;
                }
                return false;
            }
        });

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Building the adapter also registers its page-change listener on mViewPager, so the view
        // must already exist. Later calls only refresh the pages.
        if (mAdapter == null) {
            mAdapter = new GalleryPagerAdapter();
            mViewPager.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
        // The page is set after the adapter is attached, because setCurrentItem has no pages to
        // move to without one.
        mViewPager.setCurrentItem(mSelectedPosition);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Both image caches are cleared before the refresh, so a page whose crop has just been
        // saved loads the new file rather than a cached bitmap.
        Qoo10ImageLoader.getInstance().clearMemoryCache();
        Qoo10ImageLoader.getInstance().clearDiskCache();
        if(mAdapter!=null)
            mAdapter.notifyDataSetChanged();
    }

    /**
     * RESULT_CODE_IMAGE_FILE_UPLOAD returns the selected paths under "uploadList". A cropped image is
     * sent in place of its original.
     */
    private void upLoadImage() {
        // The gate is the local counter, not the size of the helper's map.
        if (mSelectedCountReference > 0) {
            Intent resultIntent = new Intent();
            ArrayList<String> uploadList = new ArrayList<>();
            // Each ticked id maps to its original URI; the loop picks the cropped URI instead
            // whenever the helper has one for that id.
            Set<String> keySet = UpLoadImageDataHelper.getInstance(getContext()).getCheckImageMap().keySet();
            Iterator it = keySet.iterator();
            while (it.hasNext()) {
                String id = (String) it.next();
                Uri finalUri;
                if (UpLoadImageDataHelper.getInstance(getContext()).isCropImageUri(id)) {
                    finalUri = UpLoadImageDataHelper.getInstance(getContext()).getCropImageUri(id);
                } else {
                    finalUri = UpLoadImageDataHelper.getInstance(getContext()).getCheckImageUri(id);
                }

                String finalPath = finalUri.toString();
                if (finalPath.contains("file:")) {
                    finalPath = finalUri.getPath();
                }
                if (!TextUtils.isEmpty(finalPath)) {
                    uploadList.add(finalPath);
                }
            }
            resultIntent.putExtra("uploadList", uploadList);
            getActivity().setResult(Constants.RESULT_CODE_IMAGE_FILE_UPLOAD, resultIntent);
            getActivity().finish();
        } else {
            showNoSelectedItemToast();
        }
    }

    /**
     * RESULT_CODE_FINISH_PHOTO_GALLERY reports the current page under "Position". The back key also
     * lands here.
     */
    private void goGallery() {
        // The host can use the returned page index to scroll its grid to the image the user last
        // viewed.
        int position = mViewPager.getCurrentItem();
        Intent resultIntent = new Intent();
        resultIntent.putExtra("Position", position);
        getActivity().setResult(Constants.RESULT_CODE_FINISH_PHOTO_GALLERY, resultIntent);
        getActivity().finish();
    }

    /**
     * The crop request is started from the activity, so the crop result is delivered to the activity,
     * not to this fragment. An image that was already cropped is cropped again from its cropped
     * copy.
     */
    private void goCropActivity() {
        int position = mViewPager.getCurrentItem();
        // The page index is also the list index, because the adapter builds one page per list
        // entry in order.
        String id = mMediaDataList.get(position).getId();
        String path = mMediaDataList.get(position).getUri();
        if (UpLoadImageDataHelper.getInstance(getContext()).isCropImageUri(id)) {
            path = String.valueOf(UpLoadImageDataHelper.getInstance(getContext()).getCropImageUri(id));
        }
        // The cropper gets its data as a file URI, so a bare path gets the scheme added.
        if (!path.contains("file://")) {
            path = "file://" + path;
        }
        Intent resultIntent = new Intent(getActivity(), UpLoadImageCropActivity.class);
        // The media id goes with the request under "Tag", so the result can be matched to this
        // entry.
        resultIntent.putExtra("Tag", "" + id);
        resultIntent.setData(Uri.parse(path));
        getActivity().startActivityForResult(resultIntent, Constants.REQUEST_CODE_IMAGE_CROP);
    }


    private void showNoMoreSelectToast() {
        // The toast view is built on first use and reused, and both toast helpers share it.
        if (mToast == null) {
            mToast = new UpLoadToastView(getContext());
        }
        // The limit in the message comes from the same constant that the checkbox touch listener
        // uses.
        String message = String.format(getString(R.string.guide_can_not_select_anymore), CameraActivity.MAX_SELECT_COUNT);
        mToast.makeToast(message, Toast.LENGTH_SHORT);
        mToast.show();
    }


    private void showNoSelectedItemToast() {
        if (mToast == null) {
            mToast = new UpLoadToastView(getContext());
        }
        String text = getString(R.string.no_selected_photo_text);
        mToast.makeToast(text, Toast.LENGTH_SHORT);
        mToast.show();
    }

    /**
     * Despite the name, this shows a modal dialog with a single OK button that just closes it.
     */
    private void showFileSizeLimitToast() {
        new AlertDialog.Builder(getActivity()).setMessage(R.string.upload_file_size_limit).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * Builds one page per MediaData entry, each with a zoomable image, a thumbnail placeholder and
     * a selection checkbox.
     */
    private class GalleryPagerAdapter extends PagerAdapter {

        private DisplayImageOptions displayImageOptions;
        /**
         * Maps each live page position to its zoom attacher, so neighbouring pages can be reset.
         * Entries are added in instantiateItem and removed in destroyItem.
         */
        private HashMap<Integer, PhotoViewAttacher> mScalierMap = new HashMap<Integer, PhotoViewAttacher>();

        public GalleryPagerAdapter() {
            // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, which halves bitmap
            // memory. The EXIF flag lets the loader honour the orientation tag that is written
            // into thumbnails below.
            displayImageOptions = new DisplayImageOptions.Builder().resetViewBeforeLoading(false)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .imageScaleType(ImageScaleType.EXACTLY).considerExifParams(true)
                    .build();

            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i2) {

                }

                @Override
                public void onPageSelected(int position) {
                    // reset zoom on the neighbouring pages
                    initScale(mScalierMap.get(position - 1));
                    initScale(mScalierMap.get(position + 1));
                }

                @Override
                public void onPageScrollStateChanged(int i) {
                }
            });
        }

        /**
         * Pages that are not loaded have no map entry, so null is skipped. This happens at the
         * ends of the list, where position - 1 or position + 1 falls outside it.
         */
        private void initScale(PhotoViewAttacher scalier) {
            if (scalier != null) {
                scalier.setScale(1);
            }
        }

        /**
         * Returning POSITION_NONE makes every notifyDataSetChanged destroy and rebuild all live
         * pages. This way crop paths and tick states are read again from the helper.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            // A null or empty list gives zero pages instead of an exception.
            if (mMediaDataList == null || mMediaDataList.size() <= 0)
                return 0;
            return mMediaDataList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View object_view = (View) object;
            container.removeView(object_view);
            // The view tag is the boxed position set in instantiateItem, so it matches the Integer
            // key used in mScalierMap.
            mScalierMap.remove(object_view.getTag());
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_view_gallery_photo, container, false);
            final ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
            final ImageView thumbImageView = (ImageView) view.findViewById(R.id.imageViewThumb);
            final CheckBox checkBox = (CheckBox) view.findViewById(R.id.viewCheckBox);
            // The attacher starts with zoom turned off; it is turned on only once the full image
            // has loaded. Zoom is capped at 5×.
            PhotoViewAttacher attacher = new PhotoViewAttacher(imageView, false);
            attacher.setMaximumScale(5);
            // The position is kept on the view so destroyItem can find the map entry to remove.
            view.setTag(position);
            mScalierMap.put(position, attacher);

            String thumbPath = mMediaDataList.get(position).getThumbnailUri();
            String path = mMediaDataList.get(position).getUri();
            final String id = mMediaDataList.get(position).getId();

            // A cropped image is shown directly and needs no thumbnail, so the placeholder is
            // hidden at once.
            if (UpLoadImageDataHelper.getInstance(getContext()).isCropImageUri(id)) {
                path = String.valueOf(UpLoadImageDataHelper.getInstance(getContext()).getCropImageUri(id));
                thumbImageView.setVisibility(View.GONE);
            } else {
                thumbImageView.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(thumbPath)) {
                    Qoo10ImageLoader.getInstance().displayImage("file://" + "/" + thumbPath, thumbImageView, displayImageOptions);
                } else {
                    // No thumbnail path is known yet, so one is fetched asynchronously. The
                    // listener may run off the UI thread.
                    GalleryDataHelper.getInstance(getActivity()).loadPhotoThumbNailUri(mMediaDataList.get(position).getId(), new GalleryDataHelper.ThumbNailUriLoadedListener() {
                        @Override
                        public void onComplete(final String thumbnailFilePath) {
                            mMediaDataList.get(position).setThumbnailUri(thumbnailFilePath);
                            try {
                                // The thumbnail file gets the item's rotation as an EXIF
                                // orientation tag, so the loader's EXIF handling displays it
                                // upright. A failure to write is only logged.
                                int orientation = ImageUtils.degreeToOrientation(mMediaDataList.get(position).getDegree());
                                ExifInterface exif = new ExifInterface(thumbnailFilePath);
                                exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
                                exif.saveAttributes();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // The fragment may have been detached by the time the callback runs.
                            // In that case there is no activity to post to, and the display step
                            // is skipped.
                            final android.app.Activity activity = getActivity();
                            if (activity == null) {
                                return;
                            }
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    String thumbPath = mMediaDataList.get(position).getThumbnailUri();
                                    if (!TextUtils.isEmpty(thumbPath)) {
                                        Qoo10ImageLoader.getInstance().displayImage("file://" + "/" + thumbPath, thumbImageView, displayImageOptions);
                                    }
                                }
                            });
                        }
                    });
                }
            }
            // The URI is parsed before the scheme is added, and the size check in the touch
            // listener uses it in that form.
            final Uri tempImageUri = Uri.parse(path);
            if (!path.contains("file://")) {
                path = "file://" + path;
            }
            Qoo10ImageLoader.getInstance().displayImage(path, imageView, displayImageOptions, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                // Once the full image is shown, the thumbnail placeholder is no longer needed, and
                // zooming becomes safe.
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    attacher.setZoomable(true);
                    thumbImageView.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });

            // The box is ticked without any listener attached yet, so rebuilding a page does not
            // change the counter or the helper's map.
            checkBox.setChecked(UpLoadImageDataHelper.getInstance(getContext()).isCheckImageUri(mMediaDataList.get(position).getId()));

            checkBox.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only the finger-up event is checked. Returning true consumes it, so the
                    // checkbox does not toggle; returning false lets the normal click toggle it.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // Below the limit, every toggle is first checked against the file size
                        // limit, unticking included.
                        if (mSelectedCountReference < CameraActivity.MAX_SELECT_COUNT) {
                            if(UpLoadImageDataHelper.getInstance(getContext()).checkImageSizeLimit(tempImageUri)){
                                return false;
                            } else {
                                showFileSizeLimitToast();
                                return true;
                            }
                        } else {
                            // At the limit, only unticking is let through. For example, with the
                            // limit reached, a ticked box can be cleared but an unticked one shows
                            // the limit toast.
                            if (checkBox.isChecked()) {
                                return false;
                            } else {
                                showNoMoreSelectToast();
                                return true;
                            }

                        }
                    }
                    return false;
                }
            });

            checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        mSelectedCountReference++;
                        // The helper always stores the original URI. Any cropped copy is swapped
                        // in later, in upLoadImage.
                        UpLoadImageDataHelper.getInstance(getContext()).putCheckImageMap(mMediaDataList.get(position).getId(), Uri.parse(mMediaDataList.get(position).getUri()));

                    } else {
                        mSelectedCountReference--;
                        UpLoadImageDataHelper.getInstance(getContext()).removeCheckImage(mMediaDataList.get(position).getId());
                    }
                    // The bottom bar count is updated from the local counter after each toggle.
                    bottomLayout.setImageCount(mSelectedCountReference);
                }
            });
            container.addView(view);
            return view;
        }

    }
}
