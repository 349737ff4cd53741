/*
 * Renders a group title row with three bound views. A CardView is shown only when the GroupData
 * item has banner data, a CategoryPremiumBannerView is filled through GroupHolder.displayImage,
 * and a TextView opens the group through the holder when clicked. setItem and setHolder set bits
 * in mDirtyFlags. executeBindings clears those bits under the lock, derives the visibility and the
 * banner to show from item.hasBannerData(), and updates the views whose bits are set. The click
 * listener mCallback1 is attached only on a full invalidation, and it reads item and holder when
 * the click happens.
 */
package net.sytador.common.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ItemGroupTitleBindingImpl extends ItemGroupTitleBinding implements net.sytador.common.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // There is no id map; mapBindings still returns views for slots 1 to 3, and the
        // constructor clears each one's tag once it is found.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final androidx.cardview.widget.CardView mboundView1;
    @NonNull
    private final net.sytador.common.shopping.categorymap.holder.CategoryPremiumBannerView mboundView2;
    @NonNull
    private final android.widget.TextView mboundView3;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    public ItemGroupTitleBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots hold the LinearLayout root and the three bound views in slots 1 to 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemGroupTitleBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A count of 0 means nothing in this layout is observed, which fits onFieldChange
        // returning false.
        super(bindingComponent, root, 0
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.cardview.widget.CardView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (net.sytador.common.shopping.categorymap.holder.CategoryPremiumBannerView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new net.sytador.common.generated.callback.OnClickListener(this, 1);
        // mCallback1 is built just before this call. The call then replaces the all-ones initial
        // flags with 0x4 so that the first pass is a full one.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the invalidate bit. It lies in both the 0x5 mask and the 0x4 mask, so a
                // full pass sets the card visibility, the banner and the click listener.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only ids 1 and 3 are accepted. There is no listener variable here, so id 2 returns false
        // like any unknown id.
        if (1 == variableId) {
            setItem((net.sytador.common.jsonentity.ContentsMainCategoryDataList.GroupData) variable);
        }
        else if (3 == variableId) {
            setHolder((net.sytador.common.shopping.categorymap.holder.GroupHolder) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable net.sytador.common.jsonentity.ContentsMainCategoryDataList.GroupData Item) {
        this.mItem = Item;
        synchronized(this) {
            // Bit 0x1 is inside mask 0x5, so a new item recomputes the banner visibility and
            // image.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setHolder(@Nullable net.sytador.common.shopping.categorymap.holder.GroupHolder Holder) {
        this.mHolder = Holder;
        synchronized(this) {
            // Bit 0x2 is in no mask, so a new holder rebinds no view; it matters only when the
            // title is clicked.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        net.sytador.common.jsonentity.ContentsMainCategoryDataList.GroupData item = mItem;
        int ItemHasBannerDataViewVISIBLEViewGONE = 0;
        java.lang.Boolean ItemHasBannerData = null;
        net.sytador.common.jsonentity.ContentsMainCategoryDataList.PremiumShopBanner itemHasBannerDataItemBannerItemJavaLangObjectNull = null;
        net.sytador.common.shopping.categorymap.holder.GroupHolder holder = mHolder;
        boolean ItemHasBannerData1 = false;
        net.sytador.common.jsonentity.ContentsMainCategoryDataList.PremiumShopBanner ItemBannerItem = null;

        // A null item leaves hasBannerData() null, which safeUnbox turns into false. The card is
        // then GONE and displayImage receives null.
        if ((dirtyFlags & 0x5L) != 0) {



                if (item != null) {
                    // read item.hasBannerData()
                    ItemHasBannerData = item.hasBannerData();
                }


                // read safeUnbox(item.hasBannerData())
                ItemHasBannerData1 = androidx.databinding.ViewDataBinding.safeUnbox(ItemHasBannerData);
            if((dirtyFlags & 0x5L) != 0) {
                if(ItemHasBannerData1) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
            // Bit 0x10 is set only in this local copy and only when there is banner data. It gates
            // the read below, so getBannerItem() is not called for rows without a banner.
            if((dirtyFlags & 0x5L) != 0) {
                if(ItemHasBannerData1) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


                // read safeUnbox(item.hasBannerData()) ? View.VISIBLE : View.GONE
                ItemHasBannerDataViewVISIBLEViewGONE = ItemHasBannerData1 ? View.VISIBLE : View.GONE;
        }
        if ((dirtyFlags & 0x10L) != 0) {



                if (item != null) {
                    // read item.bannerItem
                    ItemBannerItem = item.getBannerItem();
                }
        }

        // Without banner data, the banner passed on is null even if the item holds one.
        if ((dirtyFlags & 0x5L) != 0) {

                // read safeUnbox(item.hasBannerData()) ? item.bannerItem : null
                itemHasBannerDataItemBannerItemJavaLangObjectNull = ItemHasBannerData1 ? ItemBannerItem : null;
        }
        if ((dirtyFlags & 0x5L) != 0) {

            this.mboundView1.setVisibility(ItemHasBannerDataViewVISIBLEViewGONE);
            // The image goes through the static GroupHolder.displayImage with the banner view and
            // the chosen banner, which may be null; mHolder plays no part.
            net.sytador.common.shopping.categorymap.holder.GroupHolder.displayImage(this.mboundView2, itemHasBannerDataItemBannerItemJavaLangObjectNull);
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // mCallback1 is final, so it is set on the title text only when the invalidate bit is
            // present.
            this.mboundView3.setOnClickListener(mCallback1);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // holder != null
        boolean holderJavaLangObjectNull = false;
        // item
        net.sytador.common.jsonentity.ContentsMainCategoryDataList.GroupData item = mItem;
        // holder
        net.sytador.common.shopping.categorymap.holder.GroupHolder holder = mHolder;
        // holder != null & item != null
        boolean holderJavaLangObjectNullItemJavaLangObjectNull = false;
        // item != null
        boolean itemJavaLangObjectNull = false;



        holderJavaLangObjectNull = (holder) != (null);
        itemJavaLangObjectNull = (item) != (null);
        // Both checks are plain booleans, so the non-short-circuit & gives the same result as &&.
        // With a null holder or a null item, the click does nothing.
        holderJavaLangObjectNullItemJavaLangObjectNull = (holderJavaLangObjectNull) & (itemJavaLangObjectNull);
        if (holderJavaLangObjectNullItemJavaLangObjectNull) {


            // Group name and group info are read from the item at click time, so a later setItem
            // changes what the next click opens.
            holder.startGroupActivity(item.getGrName(), item.getGrGdInfo());
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): holder
        flag 2 (0x4L): null
        flag 3 (0x8L): item.hasBannerData() ? item.bannerItem : null
        flag 4 (0x10L): item.hasBannerData() ? item.bannerItem : null
        flag 5 (0x20L): item.hasBannerData() ? View.VISIBLE : View.GONE
        flag 6 (0x40L): item.hasBannerData() ? View.VISIBLE : View.GONE
    flag mapping end*/
}
