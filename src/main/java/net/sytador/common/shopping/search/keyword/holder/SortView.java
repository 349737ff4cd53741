/*
 * Drives the sort, filter and view-mode buttons above a search result list, and keeps each
 * button's state in its view tag. Sort and filter tags are 1-based strings that getTagPosition
 * turns into array indexes. Tapping a button builds a dropdown PopupWindow on first use, with rows
 * from sortId or filterString. Picking a row reports the choice to the Searches activity, rewrites
 * the tag, icon and label, and dismisses the popup, whose dismiss listener puts the down arrow
 * back. makeSortTypeList must run before any sort call, since sortId and sortIconId stay null
 * until then.
 */
package net.sytador.common.shopping.search.keyword.holder;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.shopping.activities.Searches;
import net.sytador.common.utils.AppUtils;

class SortView implements View.OnClickListener {

    View itemView;
    private Button sortTypeButton;
    private Button filterTypeButton;
    private ImageButton viewTypeButton;

    /**
     * Parallel arrays indexed by the sort tag minus one. They are filled only by makeSortTypeList,
     * with four or five entries.
     */
    private String[] sortId; // 타입
    private int[] sortIconId;// 정렬 아이콘

    /**
     * Parallel to filterIconId and built once in the constructor: six entries for one package name
     * and five for any other.
     */
    private String[] filterString;
    private int[] filterIconId;

    /**
     * Both popups are built on first show and then reused. makeSortTypeList nulls sortTypePopup so
     * it is rebuilt with the new list, while filterTypePopup is never reset.
     */
    private PopupWindow sortTypePopup;
    private PopupWindow filterTypePopup;

    /**
     * Supplied by the caller. onClick clears everything pending on it before any button acts.
     */
    private Handler priceSeekbarHandler;

    SortView(View itemView, Handler priceSeekbarHandler) {
        this.itemView = itemView;
        this.priceSeekbarHandler = priceSeekbarHandler;

        initSortView();

        String packageName = itemView.getContext().getPackageName();

        // Only this package name gets the sixth filter entry, so filter tag "6" is a valid index
        // only there.
        if (packageName.equals("net.sytador.shopping.sg")) {
            filterString = new String[]{itemView.getContext().getResources().getString(R.string.filter_all)
                    , itemView.getContext().getResources().getString(R.string.sort_free_shipping)
                    , itemView.getContext().getResources().getString(R.string.side_store_pickup)
                    , itemView.getContext().getResources().getString(R.string.filter_quick)
                    , itemView.getContext().getResources().getString(R.string.filter_bargain_item)
                    , itemView.getContext().getResources().getString(R.string.filter_qx_delivery)};

            filterIconId = new int[]{
                    R.drawable.icon_all
                    , R.drawable.icon_freeshipping_s
                    , R.drawable.icon_storepickup_s
                    , R.drawable.icon_qs
                    , R.drawable.icon_nego
                    , R.drawable.icon_nego};

        } else {
            filterString = new String[]{itemView.getContext().getResources().getString(R.string.filter_all)
                    , itemView.getContext().getResources().getString(R.string.sort_free_shipping)
                    , itemView.getContext().getResources().getString(R.string.side_store_pickup)
                    , itemView.getContext().getResources().getString(R.string.filter_quick)
                    , itemView.getContext().getResources().getString(R.string.filter_bargain_item)};

            filterIconId = new int[]{
                    R.drawable.icon_all
                    , R.drawable.icon_freeshipping_s
                    , R.drawable.icon_storepickup_s
                    , R.drawable.icon_qs
                    , R.drawable.icon_nego};
        }
    }

    /**
     * Position -1 comes from the initial filter tag "0" and maps to the generic filter icon rather
     * than to an array slot.
     */
    private int getFilterIcon(int position) {
        return position == -1 ? R.drawable.icon_filter : filterIconId[position];
    }

    /**
     * Same -1 rule as getFilterIcon: tag "0" shows the generic filter label, and tag "3" shows
     * filterString[2].
     */
    private String getFilterString(int position) {
        return position == -1 ? itemView.getContext().getResources().getString(R.string.filter) : filterString[position];
    }

    /**
     * Converts a 1-based string tag to an array index, so "4" gives 3 and "0" gives -1. A null,
     * non-String or non-numeric tag makes the cast or parse throw, and the swallowed exception
     * leaves the fallback 0, the first entry.
     */
    private int getTagPosition(Object tag) {
        int result = 0;
        try {
            result = Integer.parseInt((String) tag) - 1;
        } catch (Exception e) {
        }

        return result;
    }

    private void initSortView() {
        sortTypeButton = (Button) itemView.findViewById(R.id.sortType);
        filterTypeButton = (Button) itemView.findViewById(R.id.filterType);
        viewTypeButton = (ImageButton) itemView.findViewById(R.id.viewType);

        sortTypeButton.setOnClickListener(this);
        filterTypeButton.setOnClickListener(this);
        viewTypeButton.setOnClickListener(this);

        // Starting states: sort on its first entry, and filter on "0", which becomes -1, the
        // unselected filter.
        sortTypeButton.setTag("1");
        filterTypeButton.setTag("0");
    }

    /**
     * Builds the dropdown rows for either button. The highlight is worked out per row from the
     * button's tag at draw time, so a changed tag shows on the next render without a new adapter.
     */
    private ListView createPopupList(String[] dataList, final Button currentButton) {
        ListView listView = new ListView(itemView.getContext());

        ArrayAdapter arrayAdapter = new ArrayAdapter<String>(itemView.getContext(), R.layout.item_sort_popup_layer, dataList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                TextView view = (TextView) super.getView(position, convertView, parent);

                if (currentButton.getTag() != null) {
                    // Tag "2" marks row 1. Tag "0" gives -1, which matches no row, so the check
                    // below highlights row 0 instead.
                    int selectedFilter = Integer.parseInt((String) currentButton.getTag()) - 1;

                    if (position == selectedFilter) {
                        view.setTextColor(Color.parseColor("#ff686e"));
                    } else {
                        view.setTextColor(view.getContext().getResources().
                                getColorStateList(R.drawable.text_sort_layer_color));
                    }

                    // get all -> filter 초기값 "0"
                    if (position == 0 && selectedFilter == -1) {
                        view.setTextColor(Color.parseColor("#ff686e"));
                    }
                }

                return view;
            }
        };
        listView.setAdapter(arrayAdapter);
        listView.setBackgroundResource(R.drawable.pricesearch_layer);
        listView.setDivider(null);
        listView.setVerticalScrollBarEnabled(false);

        return listView;
    }

    private void setSortTypeList() {
        if (sortTypePopup == null) {
            ListView listView = createPopupList(sortId, sortTypeButton);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    if (sortTypePopup != null) {
                        // Picked row pos becomes tag pos+1, so row 3 gives "4". setSortType
                        // rewrites the tag before dismiss, so the dismiss listener already reads
                        // the new icon index.
                        if (pos < sortId.length) {
                            String groupType = Integer.toString(pos + 1);
                            ((Searches) view.getContext()).changeGroup(groupType);
                            setSortType(groupType);

                            sortTypePopup.dismiss();
                        }
                    }
                }
            });

            int listCount = 0;
            if (listView.getAdapter() != null) {
                listCount = listView.getAdapter().getCount();
            }

            // Size is fixed when the popup is built: 2dp wider than the button and one button
            // height per row. A 100px button with five rows gives a 500px-tall popup.
            sortTypePopup = new PopupWindow(listView, sortTypeButton.getWidth() + AppUtils.dipToPx(itemView.getContext(), 2), sortTypeButton.getHeight() * listCount);
            sortTypePopup.setTouchable(true);
            sortTypePopup.setFocusable(true);
            sortTypePopup.setOutsideTouchable(true);
            sortTypePopup.setBackgroundDrawable(new BitmapDrawable());

            sortTypePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Restores the down arrow beside the icon for the current tag.
                    sortTypeButton.setCompoundDrawablesWithIntrinsicBounds(sortIconId[getTagPosition(sortTypeButton.getTag())], 0, R.drawable.pricesearch_arrow_down, 0);
                }
            });
        }
    }

    private void setFilterTypeList() {
        if (filterTypePopup == null) {
            ListView listView = createPopupList(filterString, filterTypeButton);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    // Same mapping as the sort list: row 0 gives "1", the first filter entry.
                    String groupType = Integer.toString(pos + 1);
                    ((Searches) view.getContext()).changeFilter(groupType);
                    setFilterType(groupType);

                    filterTypePopup.dismiss();
                }
            });

            int listCount = 0;
            if (listView.getAdapter() != null) {
                listCount = listView.getAdapter().getCount();
            }

            filterTypePopup = new PopupWindow(listView, filterTypeButton.getWidth() + AppUtils.dipToPx(itemView.getContext(), 2), filterTypeButton.getHeight() * listCount);
            filterTypePopup.setTouchable(true);
            filterTypePopup.setFocusable(true);
            filterTypePopup.setOutsideTouchable(true);
            filterTypePopup.setBackgroundDrawable(new BitmapDrawable());

            filterTypePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    filterTypeButton.setCompoundDrawablesWithIntrinsicBounds(getFilterIcon(getTagPosition(filterTypeButton.getTag())), 0, R.drawable.pricesearch_arrow_down, 0);
                }
            });
        }
    }

    /**
     * The tag stores the mode the next tap switches to, cycling oneList, twoList, qPlayList and
     * back to oneList, and the image is set to match. Any other value leaves the image and tag
     * unchanged.
     */
    public void setViewTypeButtonState(Searches.ListType listType) {
        if (listType == Searches.ListType.oneList) {
            viewTypeButton.setImageResource(R.drawable.btn_pricesearch_gallery);
            viewTypeButton.setTag(Searches.ListType.twoList);

        } else if (listType == Searches.ListType.twoList) {
            viewTypeButton.setImageResource(R.drawable.btn_pricesearch_card);
            viewTypeButton.setTag(Searches.ListType.qPlayList);

        } else if (listType == Searches.ListType.qPlayList) {
            viewTypeButton.setImageResource(R.drawable.btn_pricesearch_list);
            viewTypeButton.setTag(Searches.ListType.oneList);
        }
    }

    /**
     * Must run before setSortType, showSortTypePopup or a sort popup dismissal, all of which index
     * sortId or sortIconId. Passing true adds a fifth entry, so tag "5" is valid only then.
     */
    public void makeSortTypeList(boolean showAccuracy) {
        if (showAccuracy) {
            sortId = new String[]{
                    itemView.getContext().getResources().getString(R.string.sort_bestselling)
                    , itemView.getContext().getResources().getString(R.string.sort_new_listed)
                    , itemView.getContext().getResources().getString(R.string.sort_low)
                    , itemView.getContext().getResources().getString(R.string.sort_high)
                    , itemView.getContext().getResources().getString(R.string.sort_accuracy)
            };

            sortIconId = new int[]{
                    R.drawable.icon_qranking_s
                    , R.drawable.icon_newlist_s
                    , R.drawable.icon_lowprice
                    , R.drawable.icon_highprice
                    , R.drawable.icon_detail
            };

        } else {
            sortId = new String[]{
                    itemView.getContext().getResources().getString(R.string.sort_bestselling)
                    , itemView.getContext().getResources().getString(R.string.sort_new_listed)
                    , itemView.getContext().getResources().getString(R.string.sort_low)
                    , itemView.getContext().getResources().getString(R.string.sort_high)
            };

            sortIconId = new int[]{
                    R.drawable.icon_qranking_s
                    , R.drawable.icon_newlist_s
                    , R.drawable.icon_lowprice
                    , R.drawable.icon_highprice
            };
        }

        // Drops the old popup so the next show rebuilds it with the new rows and a new height.
        if (sortTypePopup != null)
            sortTypePopup = null;
    }

    /**
     * groupId is a 1-based string: "2" selects index 1 in both the icon and label arrays.
     */
    public void setSortType(String groupId) {
        sortTypeButton.setTag(groupId);
        sortTypeButton.setCompoundDrawablesWithIntrinsicBounds(sortIconId[getTagPosition(groupId)], 0, R.drawable.pricesearch_arrow_down, 0);
        sortTypeButton.setText(sortId[getTagPosition(groupId)]);
    }

    public void setFilterType(String filterType) {
        filterTypeButton.setTag(filterType);
        int currentFilter = getTagPosition(filterType);
        filterTypeButton.setCompoundDrawablesWithIntrinsicBounds(getFilterIcon(currentFilter), 0, R.drawable.pricesearch_arrow_down, 0);
        filterTypeButton.setText(getFilterString(currentFilter));
    }

    public void showSortTypePopup() {
        if (sortTypePopup == null)
            setSortTypeList();

        // Shows the up arrow while the popup is open. The offsets place the popup 2px left of and
        // 1px above the button's bottom-left corner.
        sortTypeButton.setCompoundDrawablesWithIntrinsicBounds(sortIconId[getTagPosition(sortTypeButton.getTag())], 0, R.drawable.pricesearch_arrow_up, 0);
        sortTypePopup.showAsDropDown(sortTypeButton, -2, -1);
    }

    public void showFilterTypePopup() {
        if (filterTypePopup == null)
            setFilterTypeList();

        filterTypeButton.setCompoundDrawablesWithIntrinsicBounds(getFilterIcon(getTagPosition(filterTypeButton.getTag())), 0, R.drawable.pricesearch_arrow_up, 0);
        filterTypePopup.showAsDropDown(filterTypeButton, -2, -1);
    }

    /**
     * Reads the pending mode from the tag set by setViewTypeButtonState, applies it in the
     * activity, then advances the tag to the following mode.
     */
    public void changeViewType(View v) {
        Searches.ListType viewType = (Searches.ListType) v.getTag();
        ((Searches) itemView.getContext()).initByListMode(viewType);
        setViewTypeButtonState(viewType);
    }

    /**
     * A tag that is not a String throws on the cast and falls back to "1". A null tag is returned
     * as null.
     */
    public String getSortType() {
        String sortType;
        try {
            sortType = (String) sortTypeButton.getTag();
        } catch (Exception e) {
            e.printStackTrace();
            sortType = "1";
        }

        return sortType;
    }

    @Override
    public void onClick(View v) {
        // A null token removes every pending callback and message on the handler.
        if (priceSeekbarHandler != null)
            priceSeekbarHandler.removeCallbacksAndMessages(null);

        if (v == sortTypeButton) {
            showSortTypePopup();

        } else if (v == filterTypeButton) {
            showFilterTypePopup();

        } else if (v == viewTypeButton) {
            changeViewType(v);

        }
    }
}
