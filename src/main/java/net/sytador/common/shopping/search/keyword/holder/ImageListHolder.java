/*
 * Shows a horizontal strip of tappable images inside a search result list. The holder's item view
 * is itself a RecyclerView with a horizontal layout manager and an inner adapter that reads the
 * list held by the holder. bindData swaps that list and refreshes the strip, and each tap passes
 * the item's action string to the search listener.
 */
package net.sytador.common.shopping.search.keyword.holder;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.MobileAppContents;
import net.sytador.common.shopping.search.SearchListener;
import net.sytador.common.utils.Qoo10ImageLoader;

public class ImageListHolder extends RecyclerView.ViewHolder {

    private SearchListener mListener;
    private List<MobileAppContents> mList;
    private ImageAdapter mAdapter;

    public static ImageListHolder newInstance(ViewGroup parent, int viewType, SearchListener listener) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_total_image_list, parent, false);
        // Stores the view type as the view's tag.
        view.setTag(viewType);

        return new ImageListHolder(view, listener);
    }

    private ImageListHolder(View itemView, SearchListener listener) {
        super(itemView);
        mListener = listener;

        // The inflated layout root must be a RecyclerView, or this cast fails.
        RecyclerView recyclerView = (RecyclerView) itemView;
        recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        mAdapter = new ImageAdapter();
        recyclerView.setAdapter(mAdapter);
    }

    public void bindData(List<MobileAppContents> list) {
        // Keeps the given list, not a copy, and then rebinds every image from it.
        mList = list;
        mAdapter.notifyDataSetChanged();
    }

    private class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(ImageListHolder.this.itemView.getContext())
                    .inflate(R.layout.item_image_list, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (getItemCount() > 0) {
                ViewHolder imageHolder = (ViewHolder) holder;
                MobileAppContents mapContents = mList.get(position);
                // A null entry leaves its cell unbound.
                if (mapContents != null) {
                    final String iconImage = mapContents.getIconImage();
                    final String action = mapContents.getAction();
                    // An item with no icon URL gets no image and no click listener.
                    if (!TextUtils.isEmpty(iconImage)) {
                        // Each item view must be an ImageView; the last argument is true only when
                        // the item's etc10 field is "Y".
                        Qoo10ImageLoader.getInstance().displayImage(itemView.getContext(),
                                mapContents.getIconImage(),
                                (ImageView) imageHolder.itemView,
                                CommApplication.getUniversalDisplayImageOptions(),
                                "Y".equals(mapContents.getEtc10())
                        );

                        imageHolder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The tap is dropped when no listener was given.
                                if (mListener != null) mListener.onImageClick(action);
                            }
                        });
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty, so nothing is drawn before bindData.
            return (mList != null) ? mList.size() : 0;
        }
    }

}
