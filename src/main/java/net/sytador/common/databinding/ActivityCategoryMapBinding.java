/*
 * Gives typed access to seven views of the activity_category_map layout, along with the static
 * entry points that create that access. Each inflate overload ends in
 * ViewDataBinding.inflateInternal with R.layout.activity_category_map. Each bind overload ends in
 * the base bind call for the same layout id. The concrete subclass's constructor finds the views
 * and passes them to this constructor, which stores each one once in a final field.
 */
package net.sytador.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import net.sytador.common.R;

public abstract class ActivityCategoryMapBinding extends ViewDataBinding {
  @NonNull
  public final TextView allText;

  @NonNull
  public final RecyclerView categoryRecycler;

  @NonNull
  public final ImageButton closeBtn;

  @NonNull
  public final Button foldBtn;

  @NonNull
  public final LinearLayout groupBtnLayout;

  @NonNull
  public final View line;

  @NonNull
  public final ImageButton scrollTopButton;

  /**
   * Fields are assigned only here, so each holds the view passed in for the life of the binding.
   * The subclass supplies them in this parameter order, which is not their slot order in the
   * mapped array.
   */
  protected ActivityCategoryMapBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView allText, RecyclerView categoryRecycler, ImageButton closeBtn, Button foldBtn,
      LinearLayout groupBtnLayout, View line, ImageButton scrollTopButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.allText = allText;
    this.categoryRecycler = categoryRecycler;
    this.closeBtn = closeBtn;
    this.foldBtn = foldBtn;
    this.groupBtnLayout = groupBtnLayout;
    this.line = line;
    this.scrollTopButton = scrollTopButton;
  }

  @NonNull
  public static ActivityCategoryMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument form with DataBindingUtil's default component, so callers of
    // this overload do not choose one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityCategoryMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityCategoryMapBinding>inflateInternal(inflater, R.layout.activity_category_map, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityCategoryMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityCategoryMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, root is null and attachToRoot is false, so the inflated tree comes back
    // unattached and without layout params from any parent.
    return ViewDataBinding.<ActivityCategoryMapBinding>inflateInternal(inflater, R.layout.activity_category_map, null, false, component);
  }

  public static ActivityCategoryMapBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCategoryMapBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind returns an untyped binding for this layout id, and the cast narrows it to this
    // type.
    return (ActivityCategoryMapBinding)bind(component, view, R.layout.activity_category_map);
  }
}
