/*
 * Binding class for the btn_category_group layout: a single Button whose text is the bound group's
 * grName and whose click is routed to the bound CategoryActivity. Setters for group and act record
 * a dirty bit and request a rebind. executeBindings later takes and clears the bits under the lock
 * and applies only what they cover. The click callback reads mAct and mGroup at click time, so it
 * uses whatever was last set, even before a rebind runs.
 */
package net.sytador.common.databinding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;

import net.sytador.common.jsonentity.ContentsMainCategoryDataList;
import net.sytador.common.shopping.categorymap.CategoryActivity;

public class BtnCategoryGroupBinding extends ViewDataBinding implements OnClickListener.Listener {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    public final Button groupIcon;
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @Nullable
    private CategoryActivity mAct;
    @Nullable
    private ContentsMainCategoryDataList.GroupData mGroup;
    /**
     * Bit 0x1 marks group changed, 0x2 act changed and 0x4 a full refresh. It starts at -1 so a
     * binding is pending from construction, and invalidateAll then narrows it to 0x4.
     */
    private long mDirtyFlags = -1;

    public BtnCategoryGroupBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // One bound view, the root itself, which is the Button at index 0.
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.groupIcon = (Button) bindings[0];
        this.groupIcon.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new OnClickListener(this, 1);
        // Setting only the full-refresh bit makes the first executeBindings set both the text and
        // the click listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Ids 2 and 1 are the same group and act ids passed to notifyPropertyChanged. Any other id
        // returns false, telling the caller the variable does not belong to this layout.
        if (2 == variableId) {
            setGroup((ContentsMainCategoryDataList.GroupData) variable);
        } else if (1 == variableId) {
            setAct((CategoryActivity) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setGroup(@Nullable ContentsMainCategoryDataList.GroupData Group) {
        this.mGroup = Group;
        // The flags are guarded by this, because executeBindings swaps them out under the same
        // lock.
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Nullable
    public ContentsMainCategoryDataList.GroupData getGroup() {
        return mGroup;
    }

    public void setAct(@Nullable CategoryActivity Act) {
        this.mAct = Act;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Nullable
    public CategoryActivity getAct() {
        return mAct;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (the super call passes 0), so there is nothing to
        // react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and zeroing the flags under the lock means a setter running during binding leaves
        // its bit for the next pass instead of losing it.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String groupGrName = null;
        net.sytador.common.jsonentity.ContentsMainCategoryDataList.GroupData group = mGroup;
        net.sytador.common.shopping.categorymap.CategoryActivity act = mAct;

        // 0x5 means group changed or full refresh. Example: after setGroup alone the flags are
        // 0x1, so the text is set but the listener is not reassigned. A null group sets the text
        // to null.
        if ((dirtyFlags & 0x5L) != 0) {


            if (group != null) {
                // read group.grName
                groupGrName = group.getGrName();
            }
        }
        if ((dirtyFlags & 0x5L) != 0) {

            TextViewBindingAdapter.setText(this.groupIcon, groupGrName);
        }
        // The listener is a fixed object, so it is attached only on a full refresh. An act change
        // (0x2) updates no view, because act is read when clicked.
        if ((dirtyFlags & 0x4L) != 0) {

            this.groupIcon.setOnClickListener(mCallback2);
        }
    }

    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {

        net.sytador.common.shopping.categorymap.CategoryActivity act = mAct;
        boolean actJavaLangObjectNull = false;
        // group
        net.sytador.common.jsonentity.ContentsMainCategoryDataList.GroupData group = mGroup;




        actJavaLangObjectNull = (act) == null;
        // A null view, a button already marked selected or a null act makes the click do nothing.
        // Otherwise updateList gets the view, the group (possibly null) and false.
        if (callbackArg_0 != null) {

            if (!callbackArg_0.isSelected()) {
                if ((!actJavaLangObjectNull)) {
                    act.updateList(callbackArg_0, group, false);
                }
            }
        }
    }
    @NonNull
    public static BtnCategoryGroupBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static BtnCategoryGroupBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<BtnCategoryGroupBinding>inflate(inflater, net.sytador.common.R.layout.btn_category_group, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static BtnCategoryGroupBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static BtnCategoryGroupBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(net.sytador.common.R.layout.btn_category_group, null, false), bindingComponent);
    }
    @NonNull
    public static BtnCategoryGroupBinding bind(@NonNull android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static BtnCategoryGroupBinding bind(@NonNull android.view.View view, @Nullable DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag. A view from another layout fails at once, with
        // its tag in the message.
        if (!"layout/btn_category_group_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new BtnCategoryGroupBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): group
        flag 1 (0x2L): act
        flag 2 (0x4L): null
    flag mapping end*/
}
