/*
 * Renders one large-category row: a single TextView showing the item's gdlcData name, with a plus
 * or minus icon on its right. The icon is chosen by the item's observable fold state. The setters
 * and the fold-state observer set bits in mDirtyFlags. executeBindings reads and clears those bits
 * under the lock, then updates only the properties each bit affects. A click on the row reaches
 * _internalCallbackOnClick, which passes the holder's adapter position and the item to the
 * listener.
 */
package net.sytador.common.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import net.sytador.common.R;

public class ItemCategoryLargeBindingImpl extends ItemCategoryLargeBinding implements net.sytador.common.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // With no id map, mapBindings has only the root to return, which fits the count of 1
        // passed below.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.TextView mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback2;

    public ItemCategoryLargeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private ItemCategoryLargeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves observable slot 0, where executeBindings registers
        // item.isFoldState and which onFieldChange checks.
        super(bindingComponent, root, 1
            );
        this.mboundView0 = (android.widget.TextView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new net.sytador.common.generated.callback.OnClickListener(this, 1);
        // mCallback2 is built first, with this binding as its Listener and source id 1, so it
        // exists for the first pass to attach. This call then replaces the all-ones initial flags
        // with 0x10.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is the invalidate bit. It lies inside every mask that executeBindings tests
                // (0x13, 0x12 and 0x10), so a full invalidation recomputes the text and icon and
                // reattaches the click listener.
                mDirtyFlags = 0x10L;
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
        // Ids 1, 3 and 2 select item, holder and listener. Any other id returns false, which tells
        // the caller the variable does not belong to this layout.
        if (1 == variableId) {
            setItem((net.sytador.common.shopping.categorymap.LargeInfo) variable);
        }
        else if (3 == variableId) {
            setHolder((net.sytador.common.shopping.categorymap.holder.LargeHolder) variable);
        }
        else if (2 == variableId) {
            setListener((net.sytador.common.shopping.categorymap.LargeClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable net.sytador.common.shopping.categorymap.LargeInfo Item) {
        this.mItem = Item;
        synchronized(this) {
            // Bit 0x2 falls in both the 0x13 and 0x12 masks, so a new item refreshes both icon and
            // text. It does not reattach the click listener, which needs 0x10.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setHolder(@Nullable net.sytador.common.shopping.categorymap.holder.LargeHolder Holder) {
        this.mHolder = Holder;
        synchronized(this) {
            // No mask in executeBindings includes 0x4, so a new holder changes no view; it is read
            // only at click time.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public void setListener(@Nullable net.sytador.common.shopping.categorymap.LargeClickListener Listener) {
        this.mListener = Listener;
        synchronized(this) {
            // Like the holder's bit, 0x8 is in no mask, so the pass updates no view for it. The
            // listener is read from mListener when a click arrives.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only observed field, matching the registration made in executeBindings.
        switch (localFieldId) {
            case 0 :
                return onChangeItemIsFoldState((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItemIsFoldState(androidx.databinding.ObservableField<java.lang.Boolean> ItemIsFoldState, int fieldId) {
        // Only fieldId 0 marks the fold state dirty, and the true result lets the base class
        // schedule a rebind. Bit 0x1 is caught only by the 0x13 mask, so a fold change swaps the
        // icon and leaves the text alone.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and then zeroing under the lock means a setter running during this pass sets
            // fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        net.sytador.common.shopping.categorymap.LargeInfo item = mItem;
        java.lang.String itemGdlcDataGdlcName = null;
        android.graphics.drawable.Drawable itemIsFoldStateBooleanMboundView0AndroidDrawableIconCategoryLargePlusMboundView0AndroidDrawableIconCategoryLargeMinus = null;
        java.lang.Boolean itemIsFoldStateGet = null;
        boolean itemIsFoldState = false;
        net.sytador.common.shopping.categorymap.holder.LargeHolder holder = mHolder;
        net.sytador.common.shopping.categorymap.LargeClickListener listener = mListener;
        net.sytador.common.jsonentity.ContentsMainCategoryDataList.GdlcData itemGdlcData = null;
        androidx.databinding.ObservableField<java.lang.Boolean> itemIsFoldState1 = null;

        if ((dirtyFlags & 0x13L) != 0) {



                // A null item leaves the fold state null, which safeUnbox turns into false, so the
                // row shows icon_category_large_minus.
                if (item != null) {
                    // read item.isFoldState
                    itemIsFoldState1 = item.isFoldState;
                }
                // Registering on each pass that touches the item keeps observable slot 0 tied to
                // the current item's isFoldState, which is what routes fold changes to
                // onFieldChange.
                updateRegistration(0, itemIsFoldState1);


                if (itemIsFoldState1 != null) {
                    // read item.isFoldState.get()
                    itemIsFoldStateGet = itemIsFoldState1.get();
                }


                // read safeUnbox(item.isFoldState.get())
                itemIsFoldState = androidx.databinding.ViewDataBinding.safeUnbox(itemIsFoldStateGet);
            if((dirtyFlags & 0x13L) != 0) {
                if(itemIsFoldState) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }


                // read safeUnbox(item.isFoldState.get()) ? @drawable/icon_category_large_plus : @drawable/icon_category_large_minus
                itemIsFoldStateBooleanMboundView0AndroidDrawableIconCategoryLargePlusMboundView0AndroidDrawableIconCategoryLargeMinus = itemIsFoldState ? getDrawableFromResource(mboundView0, R.drawable.icon_category_large_plus) : getDrawableFromResource(mboundView0, R.drawable.icon_category_large_minus);
        }
        // The text depends only on the item, so mask 0x12 leaves out the fold bit. A null item or
        // null gdlcData leaves the name null.
        if ((dirtyFlags & 0x12L) != 0) {



                if (item != null) {
                    // read item.gdlcData
                    itemGdlcData = item.getGdlcData();
                }


                if (itemGdlcData != null) {
                    // read item.gdlcData.gdlcName
                    itemGdlcDataGdlcName = itemGdlcData.getGdlcName();
                }
        }
        if ((dirtyFlags & 0x12L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView0, itemGdlcDataGdlcName);
        }
        if ((dirtyFlags & 0x13L) != 0) {

            // A true fold state shows icon_category_large_plus; false or null shows
            // icon_category_large_minus.
            androidx.databinding.adapters.TextViewBindingAdapter.setDrawableRight(this.mboundView0, itemIsFoldStateBooleanMboundView0AndroidDrawableIconCategoryLargePlusMboundView0AndroidDrawableIconCategoryLargeMinus);
        }
        // The click listener is attached only on a full invalidation, since mCallback2 is final
        // and never changes after construction.
        if ((dirtyFlags & 0x10L) != 0) {

            this.mboundView0.setOnClickListener(mCallback2);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // listener != null && holder != null
        boolean listenerJavaLangObjectNullHolderJavaLangObjectNull = false;
        // listener != null
        boolean listenerJavaLangObjectNull = false;
        // item
        net.sytador.common.shopping.categorymap.LargeInfo item = mItem;
        // listener
        net.sytador.common.shopping.categorymap.LargeClickListener listener = mListener;
        // holder != null
        boolean holderJavaLangObjectNull = false;
        // holder
        net.sytador.common.shopping.categorymap.holder.LargeHolder holder = mHolder;



        // Both listener and holder must be set; if either is missing, the click does nothing.
        listenerJavaLangObjectNull = (listener) != (null);
        holderJavaLangObjectNull = (holder) != (null);


        listenerJavaLangObjectNullHolderJavaLangObjectNull = (listenerJavaLangObjectNull) && (holderJavaLangObjectNull);
        if (listenerJavaLangObjectNullHolderJavaLangObjectNull) {

            // The position comes from the holder when the click happens, not from any value stored
            // during binding.
            androidx.databinding.ObservableField<java.lang.Integer> holderGetAdapterPosition2 = holder.getObservableAdapterPosition();
            // If getObservableAdapterPosition() returns null, the click is dropped.
            if ((holderGetAdapterPosition2) != (null)) {
                java.lang.Integer holderGetAdapterPosition2Get = holderGetAdapterPosition2.get();


                // The listener receives the position first and the current mItem second.
                listener.onClick(holderGetAdapterPosition2Get.intValue(), item);
            }
        }


    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item.isFoldState
        flag 1 (0x2L): item
        flag 2 (0x4L): holder
        flag 3 (0x8L): listener
        flag 4 (0x10L): null
        flag 5 (0x20L): item.isFoldState ? @drawable/icon_category_large_plus : @drawable/icon_category_large_minus
        flag 6 (0x40L): item.isFoldState ? @drawable/icon_category_large_plus : @drawable/icon_category_large_minus
    flag mapping end*/
}
