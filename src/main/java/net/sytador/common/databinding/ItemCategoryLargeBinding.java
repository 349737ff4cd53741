/*
 * Declares the three bindable values of the item_category_large row: a LargeInfo item, a
 * LargeClickListener and a LargeHolder. It also provides the entry points that inflate or bind
 * that layout. Getters read the protected fields directly. Setters are abstract, so the concrete
 * subclass can store the value, mark its own dirty bit and request a rebind.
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
import net.sytador.common.shopping.categorymap.LargeClickListener;
import net.sytador.common.shopping.categorymap.LargeInfo;
import net.sytador.common.shopping.categorymap.holder.LargeHolder;

public abstract class ItemCategoryLargeBinding extends ViewDataBinding {
  /**
   * Written by setItem in the concrete subclass, and null until that is called.
   */
  @Bindable
  protected LargeInfo mItem;

  @Bindable
  protected LargeClickListener mListener;

  @Bindable
  protected LargeHolder mHolder;

  /**
   * This row hands no views up; the subclass keeps its own reference to the single TextView root.
   */
  protected ItemCategoryLargeBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  /**
   * Implementations also flag the change so the view is rebound; assigning mItem alone would not
   * refresh the text or icon.
   */
  public abstract void setItem(@Nullable LargeInfo item);

  @Nullable
  public LargeInfo getItem() {
    return mItem;
  }

  public abstract void setListener(@Nullable LargeClickListener listener);

  @Nullable
  public LargeClickListener getListener() {
    return mListener;
  }

  public abstract void setHolder(@Nullable LargeHolder holder);

  @Nullable
  public LargeHolder getHolder() {
    return mHolder;
  }

  @NonNull
  public static ItemCategoryLargeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component and lets the deprecated overload below do the
    // inflation.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemCategoryLargeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemCategoryLargeBinding>inflateInternal(inflater, R.layout.item_category_large, root, attachToRoot, component);
  }

  @NonNull
  public static ItemCategoryLargeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemCategoryLargeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the row is neither attached nor given a parent's layout
    // params.
    return ViewDataBinding.<ItemCategoryLargeBinding>inflateInternal(inflater, R.layout.item_category_large, null, false, component);
  }

  public static ItemCategoryLargeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemCategoryLargeBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the untyped result of the base bind call for R.layout.item_category_large.
    return (ItemCategoryLargeBinding)bind(component, view, R.layout.item_category_large);
  }
}
