/*
 * Shows the device's videos as a three-column grid and opens a tapped video in VideoPlayActivity.
 * Once the activity exists, the fragment asks for storage permission if it is not held and calls
 * loadData. loadData has GalleryDataHelper query the media store on a worker thread and hands the
 * list back on the UI thread, and a granted permission result triggers a second load. The inner
 * adapter reads the shared mContentsList field directly. Each item holder shows a thumbnail, a
 * minutes:seconds duration and a selection mask. When an item has no thumbnail path, the path is
 * looked up on another thread and written back into that item.
 */
package net.sytador.common.camera.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import net.sytador.common.R;
import net.sytador.common.camera.activity.VideoPlayActivity;
import net.sytador.common.camera.data.Constants;
import net.sytador.common.camera.data.MediaData;
import net.sytador.common.camera.util.GalleryDataHelper;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.utils.permission.PermissionConstants;
import net.sytador.common.utils.permission.PermissionUtils;
import net.sytador.common.views.SquareImageView;

public class VideoGalleryFragment extends Fragment {
    /**
     * Intent extra key under which the tapped video's path, taken from MediaData.getUri, is passed
     * to VideoPlayActivity.
     */
    public static final String VIDEO_URI_KEY = "videoUri";

    private StaggeredGridLayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    private GalleryAdapter mAdapter;

    /**
     * Holds the last non-empty list from loadData and is null until then. The adapter reads this
     * field directly for its item count and for binding.
     */
    private ArrayList<MediaData> mContentsList;
    /**
     * With vertical orientation, the span count is the number of columns.
     */
    private final int GALLERY_ROW_SPAN_COUNT = 3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_layout_gallery, container, false);

        mRecyclerView = view.findViewById(com.m18.mobile.android.R.id.recyclerView);
        mLayoutManager = new StaggeredGridLayoutManager(GALLERY_ROW_SPAN_COUNT, StaggeredGridLayoutManager.VERTICAL);
        // GAP_HANDLING_NONE keeps items where they were first laid out instead of moving them to
        // close gaps between columns.
        mLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setBackgroundColor(Color.WHITE);

        TextView noItemTextView = view.findViewById(R.id.noItemTextView);
        noItemTextView.setText(R.string.no_video_text);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        boolean permissionCheck = PermissionUtils.permissionCheck(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (!permissionCheck) {
            // The request code must match the case in onRequestPermissionsResult, or the reload
            // after granting never happens.
            PermissionUtils.requestPermission(VideoGalleryFragment.this,
                    PermissionConstants.REQUEST_STORAGE_CODE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        // This runs whether or not the permission is held yet. If the media query throws,
        // GalleryDataHelper catches the exception and returns what it collected, so the grid stays
        // hidden until the grant callback below loads again.
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the storage request made in onActivityCreated is handled; any other code takes no
        // action here.
        switch (requestCode) {
            case PermissionConstants.REQUEST_STORAGE_CODE:
                if (PermissionUtils.verifyPermssions(grantResults)) {
                    loadData();
                }
        }
    }

    public void loadData() {
        // The listener is called on the helper's worker thread, not the main thread, which is why
        // every view change below is posted with runOnUiThread.
        GalleryDataHelper.getInstance(getActivity()).loadVideoList(new GalleryDataHelper.ImageLoadedListener() {

            @Override
            public void onComplete(final ArrayList<MediaData> list) {
                // the fragment may have been detached while the list was loading
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // A null or empty list hides the grid and leaves both mContentsList and
                        // the adapter as they were.
                        if (list != null && list.size() > 0) {
                            mRecyclerView.setVisibility(View.VISIBLE);
                            mContentsList = list;

                            // The adapter is created on the first non-empty result. Later loads
                            // refresh it, or attach it to a recreated view, and it reads mContentsList directly.
                            if (mAdapter == null) {
                                mAdapter = new GalleryAdapter();
                                mRecyclerView.setAdapter(mAdapter);
                            } else if (mRecyclerView.getAdapter() != mAdapter) {
                                mRecyclerView.setAdapter(mAdapter);
                            } else {
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            mRecyclerView.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });
    }

    /**
     * Adapter over mContentsList with a single view type. It keeps no list of its own, so it
     * always sees whatever list loadData stored last.
     */
    private class GalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * One options object is shared by every cell. Images stay cached in memory and on disk,
         * and the previous image is not cleared from a recycled view before the new one arrives.
         */
        private DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(false)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(false)
                .build();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = getInflatedView(parent, R.layout.item_view_gallery);
            return new GalleryItemViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // getItemViewType always returns 0, so every holder takes this branch.
            if (holder.getItemViewType() == 0) {
                GalleryItemViewHolder galleryItemViewHolder = (GalleryItemViewHolder) holder;
                galleryItemViewHolder.bindData(mContentsList.get(position));
            }
        }

        @Override
        public int getItemCount() {
            // Returns zero before the first non-empty load, while mContentsList is still null.
            return mContentsList == null ? 0 : mContentsList.size();
        }

        private View getInflatedView(ViewGroup parent, int layout) {
            return LayoutInflater.from(getActivity()).inflate(layout, parent, false);
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        /**
         * Holds one grid cell. Cells are recycled between positions, so bindData sets the click
         * listener, image, duration and mask again on every bind.
         */
        private class GalleryItemViewHolder extends MainBaseRecyclerViewAdapter<MediaData> {
            private SquareImageView mContentsImageView;
            private TextView mDurationText;
            private View mMaskView;
            private Qoo10ImageLoader imageLoader = Qoo10ImageLoader.getInstance();
            /**
             * Tracks the item this holder currently shows. The thumbnail callbacks compare against
             * it, so a late result for an item that has scrolled away is not drawn over the
             * holder's new item.
             */
            private MediaData mBoundData;

            public GalleryItemViewHolder(View parent) {
                super(parent);

                mContentsImageView = parent.findViewById(R.id.imageView);
                mContentsImageView.changeBorder(Color.parseColor("#dddddd"));
                mMaskView = parent.findViewById(R.id.viewMask);
                mDurationText = parent.findViewById(R.id.textDuration);
                View mCheckBoxView = parent.findViewById(R.id.viewCheckBox);
                // The cell's checkbox stays hidden, so selection shows only through the mask view.
                mCheckBoxView.setVisibility(View.GONE);
            }

            @Override
            public void bindData(final MediaData data) {
                mBoundData = data;
                if (data != null) {
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The thumbnail path is read at click time, so a path found later by
                            // the background lookup also enables playback. An item with no
                            // thumbnail path gets the unsupported-video alert instead.
                            if (!TextUtils.isEmpty(data.getThumbnailUri())) {
                                Intent intent = new Intent(getActivity(), VideoPlayActivity.class);
                                intent.putExtra(VIDEO_URI_KEY, data.getUri());
                                // Started from the activity, so the result
                                // goes to the activity, not this fragment.
                                getActivity().startActivityForResult(intent, Constants.REQUEST_CODE_VIDEO_SELECT);
                            } else {
                                showUnsupportedVideoAlert();
                            }
                        }
                    });

                    // There are three cases. A known path to a non-empty file is loaded through
                    // the image loader as a file URI. A known path whose file is missing or empty
                    // gets the placeholder drawable. No path at all starts a lookup through
                    // GalleryDataHelper.
                    String thumbnailUrl = data.getThumbnailUri();
                    if (!TextUtils.isEmpty(thumbnailUrl)) {
                        File file = new File(thumbnailUrl);
                        if (file.exists() && file.length() > 0) {
                            imageLoader.displayImage("file:///" + thumbnailUrl, mContentsImageView, displayImageOptions);
                        } else {
                            mContentsImageView.setImageResource(R.drawable.qsq_mameimg);
                        }
                    } else {
                        // getInstance ignores its context once the singleton exists. The callback
                        // runs on a worker thread, so the found path is saved into the item there,
                        // and the view is changed only on the UI thread.
                        GalleryDataHelper.getInstance(getContext()).loadVideoThumbNailUri(data.getId(), new GalleryDataHelper.ThumbNailUriLoadedListener() {
                            @Override
                            public void onComplete(final String uri) {
                                if (!TextUtils.isEmpty(uri)) {
                                    // Storing the path lets the next bind of this item take the
                                    // direct branch and lets a click open the player.
                                    data.setThumbnailUri(uri);
                                    if (getActivity() != null) {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The holder may have been rebound to another item
                                                // while the lookup ran. Drawing here would then put
                                                // this item's thumbnail in the wrong cell.
                                                if (mBoundData != data) {
                                                    return;
                                                }
                                                File file = new File(uri);
                                                if (file.exists() && file.length() > 0) {
                                                    imageLoader.displayImage("file:///" + uri, mContentsImageView, displayImageOptions);
                                                } else {
                                                    mContentsImageView.setImageResource(R.drawable.qsq_mameimg);
                                                }
                                            }
                                        });
                                    }
                                } else {
                                    if (getActivity() != null) {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // This check applies the same stale-holder rule to
                                                // the placeholder case.
                                                if (mBoundData != data) {
                                                    return;
                                                }
                                                mContentsImageView.setImageResource(R.drawable.qsq_mameimg);
                                            }
                                        });
                                    }
                                }
                            }
                        });
                    }

                    mDurationText.setVisibility(View.VISIBLE);
                    mDurationText.setText(getTimeString(data.getDuration()));

                    // The mask marks items whose isSelected flag is set.
                    mMaskView.setVisibility(data.isSelected() ? View.VISIBLE : View.GONE);
                }
            }

            /**
             * Shown when a tapped item has no thumbnail path. It uses the platform's unknown video
             * error text, and OK only dismisses the dialog.
             */
            private void showUnsupportedVideoAlert() {
                new AlertDialog.Builder(getActivity())
                        .setMessage(android.R.string.VideoView_error_text_unknown)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create()
                        .show();
            }

            /**
             * Formats milliseconds as minutes:seconds, with at least two digits in each part and
             * no hours field. For example, 125000 ms gives 125 s, which is 2 minutes and 5
             * seconds, so 02:05; 3725000 ms gives 62:05.
             */
            private String getTimeString(long duration) {
                NumberFormat formatter = new DecimalFormat("##00");

                long seconds = TimeUnit.MILLISECONDS.toSeconds(duration);
                long minutes = seconds / 60;
                // Keeps only the seconds left over after the whole minutes.
                seconds = seconds - minutes * 60;

                return String.format("%s:%s", formatter.format(minutes), formatter.format(seconds));
            }
        }
    }
}
