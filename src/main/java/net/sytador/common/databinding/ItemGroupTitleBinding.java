/*
 * Data-binding class for one group-title row. A row is inflated through the static inflate methods
 * and then given its group data and its holder through the abstract setters. The getters return
 * whatever was last stored in the protected fields.
 */
package net.sytador.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import net.sytador.common.R;
import net.sytador.common.jsonentity.ContentsMainCategoryDataList;
import net.sytador.common.shopping.categorymap.holder.GroupHolder;

/**
 * Binding for item_group_title with two bindable variables, the group and the holder that opens
 * it. The setters in the Impl mark a dirty bit and schedule a rebind.
 */
public abstract class ItemGroupTitleBinding extends ViewDataBinding {
  @Bindable
  protected ContentsMainCategoryDataList.GroupData mItem;

  @Bindable
  protected GroupHolder mHolder;

  protected ItemGroupTitleBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setItem(@Nullable ContentsMainCategoryDataList.GroupData item);

  @Nullable
  public ContentsMainCategoryDataList.GroupData getItem() {
    // Returns null before any setItem call that passes a value.
    return mItem;
  }

  public abstract void setHolder(@Nullable GroupHolder holder);

  @Nullable
  public GroupHolder getHolder() {
    return mHolder;
  }

  @NonNull
  public static ItemGroupTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the app-wide default binding component, so callers need not pass one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemGroupTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates item_group_title into root and attaches it only when attachToRoot is true. It
    // returns the binding typed as this class.
    return ViewDataBinding.<ItemGroupTitleBinding>inflateInternal(inflater, R.layout.item_group_title, root, attachToRoot, component);
  }
}
