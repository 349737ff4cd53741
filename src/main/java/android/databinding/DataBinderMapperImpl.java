/*
 * Maps layout resource ids to generated binding classes for the data binding library. The
 * single-view getDataBinder reads the root view's tag, checks it equals the expected
 * "layout/<name>_0" string for that layout id, and only then builds the binding. getLayoutId does
 * the reverse lookup from tag to layout id. convertBrIdToString turns a numeric binding-variable
 * id into its name through a static array. The tag strings in both switches must stay identical,
 * because a tag getLayoutId accepts is the one getDataBinder later checks.
 */
package android.databinding;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import net.sytador.common.databinding.ActivityCategoryMapBindingImpl;
import net.sytador.common.databinding.ActivityVideoPlayBindingImpl;
import net.sytador.common.databinding.BtnCategoryGroupBinding;
import net.sytador.common.databinding.ItemCategoryLargeBindingImpl;
import net.sytador.common.databinding.ItemGroupTitleBindingImpl;

class DataBinderMapperImpl extends DataBinderMapper {
  public DataBinderMapperImpl() {
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // Each case follows the same two checks. A missing tag throws RuntimeException. A tag from any
    // other layout throws IllegalArgumentException, so a view is never bound with the wrong
    // binding class.
    switch(layoutId) {
      case net.sytador.common.R.layout.item_category_large: {
        final Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if (!"layout/item_category_large_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for item_category_large is invalid. Received: " + tag);
        }
        return new ItemCategoryLargeBindingImpl(bindingComponent, view);
      }
      case net.sytador.common.R.layout.activity_video_play: {
        final Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if (!"layout/activity_video_play_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for activity_video_play is invalid. Received: " + tag);
        }
        return new ActivityVideoPlayBindingImpl(bindingComponent, view);
      }
      case net.sytador.common.R.layout.activity_category_map: {
        final Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if (!"layout/activity_category_map_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for activity_category_map is invalid. Received: " + tag);
        }
        return new ActivityCategoryMapBindingImpl(bindingComponent, view);
      }
      case net.sytador.common.R.layout.btn_category_group: {
        final Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if (!"layout/btn_category_group_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for btn_category_group is invalid. Received: " + tag);
        }
        return new BtnCategoryGroupBinding(bindingComponent, view);
      }
      case net.sytador.common.R.layout.item_group_title: {
        final Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if (!"layout/item_group_title_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for item_group_title is invalid. Received: " + tag);
        }
        return new ItemGroupTitleBindingImpl(bindingComponent, view);
      }
    }
    // Reached for any layout id not listed above, so unknown layouts give null rather than an
    // exception.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // Returns null for every layout id, so none of these layouts is bound from an array of root
    // views.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag and an unrecognised tag both give 0, so callers cannot tell the two cases apart.
    if (tag == null) {
      return 0;
    }
    switch(tag) {
      case "layout/item_category_large_0":
        return net.sytador.common.R.layout.item_category_large;
      case "layout/activity_video_play_0":
        return net.sytador.common.R.layout.activity_video_play;
      case "layout/activity_category_map_0":
        return net.sytador.common.R.layout.activity_category_map;
      case "layout/btn_category_group_0":
        return net.sytador.common.R.layout.btn_category_group;
      case "layout/item_group_title_0":
        return net.sytador.common.R.layout.item_group_title;
    }
    return 0;
  }

  @Override
  public String convertBrIdToString(int id) {
    // Guards both ends of the array. With six names, id 3 gives "holder", while id 6 or -1 gives
    // null instead of throwing ArrayIndexOutOfBoundsException.
    if (id < 0 || id >= InnerBrLookup.sKeys.length) {
      return null;
    }
    return InnerBrLookup.sKeys[id];
  }

  /**
   * Each name's array index is its numeric id: "_all" is 0 and "listener" is 5. Reordering the
   * names changes which id maps to which name.
   */
  private static class InnerBrLookup {
    static String[] sKeys = new String[] {
      "_all"
      ,"act"
      ,"group"
      ,"holder"
      ,"item"
      ,"listener"};
  }
}
