/*
 * Shows up to two push messages in the side menu as a RecyclerView list. Each message gets an
 * image layout or a text-only layout depending on whether it has a push image. bindData keeps the
 * given list in a field that the inner adapter reads directly, and null or empty data shrinks the
 * item to 0x0. Each row keeps its message URL in its view holder; tapping a row with a non-empty
 * URL closes the drawer and opens that URL in a web activity 250 ms later.
 */
package net.sytador.common.shopping.sidemenu.holder;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SideMenuDataList;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.utils.Qoo10ImageLoader;

/**
 * - 사이드 메뉴 - PUSH LIST 영역
 */
public abstract class HomeSideMainPushHolder extends MainBaseRecyclerViewAdapter<ArrayList<SideMenuDataList.SecondDepthData>> {
    public static int VIEW_TYPE = 3;

    /**
     * Caps the number of rows; IMAGE_TYPE and NO_IMAGE_TYPE are the view types returned by
     * getItemViewType.
     */
    public final static int MAX_SIZE = 2;
    public final static int IMAGE_TYPE = 0;
    public final static int NO_IMAGE_TYPE = 1;

    private Context mContext;
    private RecyclerView mEventList;
    private ArrayList<SideMenuDataList.SecondDepthData> eventData;
    private SidePushListAdapter adapter;

    public HomeSideMainPushHolder(View itemView) {
        super(itemView);

        mContext = itemView.getContext();
        mEventList = itemView.findViewById(R.id.side_main_push_list);
        mEventList.setLayoutManager(new LinearLayoutManager(mContext));
        mEventList.setHasFixedSize(true);
    }

    @Override
    public void bindData(ArrayList<SideMenuDataList.SecondDepthData> data) {
        eventData = data;
        if (eventData != null && eventData.size() > 0) {
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The adapter is created and attached on the first non-empty bind; later binds only
            // notify it.
            if (adapter == null) {
                adapter = new SidePushListAdapter();
                mEventList.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }

        } else {
            // 0x0 params collapse the item; a later non-empty bind restores full-width,
            // wrap-content params.
            itemView.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
            itemView.requestLayout();
        }
    }

    /**
     * Clears the item's own padding.
     */
    public void setDefaultPadding() {
        itemView.setPadding(0, 0, 0, 0);
    }

    public abstract void drawerClose();

    public class SidePushListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            // Both layouts are bound through PushViewHolder; onBindViewHolder touches pushImg and
            // contentText only for the image layout.
            if (viewType == IMAGE_TYPE) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.view_home_side_push_item, viewGroup, false);
                PushViewHolder holder = new PushViewHolder(view);
                return holder;
            } else {
                View view = LayoutInflater.from(mContext).inflate(R.layout.view_home_side_push_item_no_img, viewGroup, false);
                PushViewHolder holder = new PushViewHolder(view);
                return holder;
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder.getItemViewType() == IMAGE_TYPE) {
                PushViewHolder pushViewHolder = (PushViewHolder) holder;
                // Image Load
                if (!TextUtils.isEmpty(eventData.get(position).getPushImage())) {
                    Qoo10ImageLoader.getInstance().displayImage(eventData.get(position).getPushImage(), pushViewHolder.pushImg, CommApplication.getUniversalDisplayImageOptions());
                }
                // Title
                if (!TextUtils.isEmpty(eventData.get(position).getTitle())) {
                    pushViewHolder.titleText.setText(eventData.get(position).getTitle());
                }
                // Text
                if (!TextUtils.isEmpty(eventData.get(position).getContents())) {
                    pushViewHolder.contentText.setText(eventData.get(position).getContents());
                }
                // Move URL
                pushViewHolder.url = eventData.get(position).getUrl();

                // The divider is visible only at position 1, which with MAX_SIZE 2 is the second
                // and last row.
                if (position != 1) {
                    pushViewHolder.divider.setVisibility(View.GONE);
                } else {
                    pushViewHolder.divider.setVisibility(View.VISIBLE);
                }
            } else if (holder.getItemViewType() == NO_IMAGE_TYPE) {
                PushViewHolder pushViewHolder = (PushViewHolder) holder;
                // Title || Contents
                if (!TextUtils.isEmpty(eventData.get(position).getTitle())) {
                    pushViewHolder.titleText.setText(eventData.get(position).getTitle());
                } else if (!TextUtils.isEmpty(eventData.get(position).getContents())) {
                    pushViewHolder.titleText.setText(eventData.get(position).getContents());
                }
                // Move URL
                pushViewHolder.url = eventData.get(position).getUrl();

                if (position != 1) {
                    pushViewHolder.divider.setVisibility(View.GONE);
                } else {
                    pushViewHolder.divider.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            // A non-empty push image selects IMAGE_TYPE; a null or empty one selects
            // NO_IMAGE_TYPE.
            if (!TextUtils.isEmpty(eventData.get(position).getPushImage())) {
                return IMAGE_TYPE;
            } else {
                return NO_IMAGE_TYPE;
            }
        }

        @Override
        public int getItemCount() {
            // Example: 5 messages give 2 rows, 1 message gives 1, and null or empty gives 0.
            if(eventData != null && eventData.size() > 0) {
                if(eventData.size() < MAX_SIZE)
                    return eventData.size();
                else
                    return MAX_SIZE;
            } else {
                return 0;
            }
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        public class PushViewHolder extends RecyclerView.ViewHolder {
            public ImageView pushImg;
            public TextView titleText;
            public TextView contentText;
            public View divider;
            public String url;

            PushViewHolder(View itemView) {
                super(itemView);

                pushImg = itemView.findViewById(R.id.side_push_img);
                titleText = itemView.findViewById(R.id.side_push_title);
                contentText = itemView.findViewById(R.id.side_push_content);
                divider = itemView.findViewById(R.id.side_push_divider);

                // The listener is set once per holder and reads url when clicked, so rebinding the
                // holder to another message changes the target without a new listener.
                itemView.setOnClickListener(view -> {
                    if(!TextUtils.isEmpty(url)) {
                        drawerClose();
                        Handler handler = new Handler();
                        handler.postDelayed(() -> startWebActivity(url, true), 250);
                    }
                });
            }
        }
    }
}
