/*
 * Adapter for the category map. It shows one flat list of RecyclerItems: a GROUP header, a LARGE
 * row for each large category, and MID rows under each open LARGE row. In the grid, GROUP and
 * LARGE rows take two spans and MID rows take one. AdapterHelper builds the list and remembers the
 * last non-null group, so later rebuilds can pass null. Tapping a LARGE row toggles it. Folding
 * removes its MID rows in place, while unfolding rebuilds the list with only that category open.
 * The fold listener is told when all LARGE rows end up in the same state.
 */
package net.sytador.common.shopping.categorymap;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.jsonentity.ContentsMainCategoryDataList;
import net.sytador.common.shopping.categorymap.holder.GroupHolder;
import net.sytador.common.shopping.categorymap.holder.LargeHolder;
import net.sytador.common.shopping.categorymap.holder.MidHolder;
import net.sytador.common.shopping.search.BaseViewHolder;
import net.sytador.common.shopping.search.RecyclerItems;

class CategoryAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private List<RecyclerItems<?>> mCategories = new ArrayList<>();
    private CategoryActivity.FoldEventListener mListener;
    private AdapterHelper mHelper;

    /**
     * Picks which categories the single-argument makeCurrentList opens. True opens those flagged
     * isGrOpen; false opens only the first.
     */
    private boolean selectCategory = false;

    CategoryAdapter(GridLayoutManager layoutManager, CategoryActivity.FoldEventListener l) {
        mHelper = new AdapterHelper();
        mListener = l;

        // The span lookup reads view types from mCategories through getItemViewType, so it is only
        // correct while the list and adapter notifications stay in step.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int itemViewType = getItemViewType(position);
                if (itemViewType == ViewType.GROUP || itemViewType == ViewType.LARGE) {
                    return 2;
                } else {
                    return 1;
                }
            }
        });
    }

    public void setSelectCategory(boolean isSelectCategory) {
        this.selectCategory = isSelectCategory;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ViewType.GROUP) {
            return GroupHolder.newInstance(parent, viewType);
        } else if (viewType == ViewType.LARGE) {
            return LargeHolder.newInstance(parent, viewType, mLargeEventListener);
        } else if (viewType == ViewType.MID) {
            return MidHolder.newInstance(parent, viewType);
        }
        return null;
    }

    /**
     * True when every LARGE row's fold state equals status. It is also true when there are no
     * LARGE rows at all.
     */
    private boolean isTotalSame(boolean status) {
        for (RecyclerItems<?> items : mCategories) {
            if (items.getItemViewType() == ViewType.LARGE) {
                LargeInfo largeInfo = (LargeInfo) items.getItem();
                if (largeInfo.isFoldState.get() != status) {
                    return false;
                }
            }
        }
        return true;
    }

    private LargeClickListener mLargeEventListener = new LargeClickListener() {
        @Override
        public void onClick(int position, LargeInfo info) {
            // The state is flipped before it is read back, so currentFold is the new state.
            info.isFoldState.set(!info.isFoldState.get());

            boolean currentFold = info.isFoldState.get();
            if (mListener != null) {
                // onChange fires only when this tap leaves every LARGE row uniform. For example,
                // folding the last open category sends onChange(true).
                boolean b = isTotalSame(currentFold);
                if (b) {
                    mListener.onChange(currentFold);
                }
            }

            if (currentFold) {
                if (info.getGdlcData() != null && info.getGdlcData().getGdmcList() != null) {

                    // mid items plus the leading item for the large category itself
                    int fromPosition = position + 1;
                    int len = info.getGdlcData().getGdmcList().size() + 1;

                    ArrayList<RecyclerItems<?>> list = new ArrayList<>();
                    for (int i = 0; i < len; i++) {
                        // This relies on the tapped category being open, so that its MID rows come
                        // directly after it in mCategories.
                        list.add(mCategories.get(fromPosition + i));
                    }
                    mCategories.removeAll(list);
                    notifyItemRangeRemoved(fromPosition, len);
                }
            } else {
                // Unfolding passes a null group, so the remembered group is reused. Only the
                // tapped category is open afterwards, and any other open one folds. The whole list
                // changes, so the full refresh is used.
                mCategories.clear();
                mCategories.addAll(mHelper.makeCurrentList(null, info.getGdlcData()));
                notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        RecyclerItems<?> items = mCategories.get(position);
        holder.bindData(items.getItem());
    }

    @Override
    public int getItemCount() {
        return mCategories.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mCategories.get(position).getItemViewType();
    }

    /**
     * A null group rebuilds the remembered group with every LARGE row folded or open, according to
     * allFold. A non-null group is stored and laid out by the selectCategory rules.
     */
    public void setData(ContentsMainCategoryDataList.GroupData groupData, boolean allFold) {
        mCategories.clear();
        if (groupData == null) {
            mCategories.addAll(mHelper.makeCurrentList(groupData, allFold));
        } else {
            mCategories.addAll(mHelper.makeCurrentList(groupData));
        }
        notifyDataSetChanged();
    }

    private class AdapterHelper {
        /**
         * Kept across calls and replaced only by a non-null argument. With none stored, every
         * builder returns an empty list.
         */
        private ContentsMainCategoryDataList.GroupData mCurrentGroupData;

        /**
         * With allFold true, only the GROUP and LARGE rows are produced. With false, every LARGE
         * row is followed by its MID rows.
         */
        ArrayList<RecyclerItems<?>> makeCurrentList(ContentsMainCategoryDataList.GroupData groupData, boolean allFold) {
            if (groupData != null) {
                mCurrentGroupData = groupData;
            }
            ArrayList<RecyclerItems<?>> list = new ArrayList<>();
            if (mCurrentGroupData != null) {
                list.add(RecyclerItems.create(ViewType.GROUP, mCurrentGroupData));
                if (mCurrentGroupData.getGdlcList() != null) {
                    for (ContentsMainCategoryDataList.GdlcData gdlcData : mCurrentGroupData.getGdlcList()) {
                        list.add(RecyclerItems.create(ViewType.LARGE, new LargeInfo(allFold, gdlcData)));
                        if (!allFold) {
                            list.addAll(getMidList(gdlcData));
                        }
                    }
                }
            }
            return list;
        }

        /**
         * 그룹 카테고리 포함하여 필터된 카테고리 표시를 위한 함수.
         */
        private ArrayList<RecyclerItems<?>> makeCurrentList(ContentsMainCategoryDataList.GroupData groupData) {
            if (groupData != null) {
                mCurrentGroupData = groupData;
            }
            ArrayList<RecyclerItems<?>> list = new ArrayList<>();
            if (mCurrentGroupData != null) {
                list.add(RecyclerItems.create(ViewType.GROUP, mCurrentGroupData));
                if (mCurrentGroupData.getGdlcList() != null) {
                    for (ContentsMainCategoryDataList.GdlcData gdlcData : mCurrentGroupData.getGdlcList()) {
                        // Categories flagged isGrOpen are opened, and the flag is cleared on the
                        // data itself. A later rebuild from the same group therefore opens none of
                        // them.
                        if (selectCategory) {
                            if (gdlcData.isGrOpen()) {
                                gdlcData.setGrOpen(false);
                                list.add(RecyclerItems.create(ViewType.LARGE, new LargeInfo(false, gdlcData)));
                                list.addAll(getMidList(gdlcData));
                            } else {
                                list.add(RecyclerItems.create(ViewType.LARGE, new LargeInfo(true, gdlcData)));
                            }
                        } else {
                            // Without selectCategory, only the category equal to the first list
                            // entry opens.
                            if (gdlcData.equals(mCurrentGroupData.getGdlcList().get(0))) {
                                list.add(RecyclerItems.create(ViewType.LARGE, new LargeInfo(false, gdlcData)));
                                list.addAll(getMidList(gdlcData));
                            } else {
                                list.add(RecyclerItems.create(ViewType.LARGE, new LargeInfo(true, gdlcData)));
                            }
                        }
                    }
                }
            }
            return list;
        }

        /**
         * A null newOpenCategory matches nothing, so every LARGE row comes out folded.
         */
        private ArrayList<RecyclerItems<?>> makeCurrentList(ContentsMainCategoryDataList.GroupData groupData, ContentsMainCategoryDataList.GdlcData newOpenCategory) {
            if (groupData != null) {
                mCurrentGroupData = groupData;
            }
            ArrayList<RecyclerItems<?>> list = new ArrayList<>();
            if (mCurrentGroupData != null) {
                list.add(RecyclerItems.create(ViewType.GROUP, mCurrentGroupData));
                if (mCurrentGroupData.getGdlcList() != null) {
                    for (ContentsMainCategoryDataList.GdlcData gdlcData : mCurrentGroupData.getGdlcList()) {
                        if (gdlcData.equals(newOpenCategory)) {
                            list.add(RecyclerItems.create(ViewType.LARGE, new LargeInfo(false, gdlcData)));
                            list.addAll(getMidList(gdlcData));
                        } else {
                            list.add(RecyclerItems.create(ViewType.LARGE, new LargeInfo(true, gdlcData)));
                        }
                    }
                }
            }
            return list;
        }

        /**
         * The first MID row has a null gdmc entry and stands for the large category itself. One
         * row follows for each gdmc, so 3 gdmc entries give 4 rows. A null gdlcData gives an empty
         * list.
         */
        private ArrayList<RecyclerItems<?>> getMidList(ContentsMainCategoryDataList.GdlcData gdlcData) {
            ArrayList<RecyclerItems<?>> list = new ArrayList<>();
            if (gdlcData != null) {
                String grName = gdlcData.getGrName();
                String grNumber = gdlcData.getGrNumber();
                String gdlcCode = gdlcData.getGdlcCode();
                String gdlcName = gdlcData.getGdlcName();
                String connectUrl = gdlcData.getConnectUrl();

                list.add(RecyclerItems.create(ViewType.MID, new MidInfo(grName, grNumber, gdlcCode, gdlcName, null, connectUrl)));

                if (gdlcData.getGdmcList() != null) {
                    for (ContentsMainCategoryDataList.GdmcData gdmcData : gdlcData.getGdmcList()) {
                        list.add(RecyclerItems.create(ViewType.MID, new MidInfo(grName, grNumber, gdlcCode, gdlcName, gdmcData, connectUrl)));
                    }
                }
            }
            return list;
        }
    }

    /**
     * These are the values returned by getItemViewType, used for span sizes, and checked by
     * ItemDecoration.
     */
    public class ViewType {
        static final int GROUP = 0;
        static final int LARGE = 1;
        static final int MID = 2;
    }
}
