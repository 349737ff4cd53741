/*
 * Maps layout resources to their data-binding classes for four layouts. getDataBinder turns an
 * R.layout id into a small local constant via INTERNAL_LAYOUT_ID_LOOKUP, checks the root view's
 * tag, and builds the matching binding only when the tag equals the expected "layout/<name>_0"
 * string. getLayoutId does the reverse lookup from tag to resource id, and convertBrIdToString
 * turns binding variable ids into names. Unknown layouts give null or 0, and the base adapters
 * mapper is reported as a dependency.
 */
package net.sytador.common;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.sytador.common.databinding.ActivityCategoryMapBindingImpl;
import net.sytador.common.databinding.ActivityVideoPlayBindingImpl;
import net.sytador.common.databinding.ItemCategoryLargeBindingImpl;
import net.sytador.common.databinding.ItemGroupTitleBindingImpl;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids start at 1 because SparseIntArray.get returns 0 for a missing key, which
   * getDataBinder treats as an unknown layout.
   */
  private static final int LAYOUT_ACTIVITYCATEGORYMAP = 1;

  private static final int LAYOUT_ACTIVITYVIDEOPLAY = 2;

  private static final int LAYOUT_ITEMCATEGORYLARGE = 3;

  private static final int LAYOUT_ITEMGROUPTITLE = 4;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(4);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(net.sytador.common.R.layout.activity_category_map, LAYOUT_ACTIVITYCATEGORYMAP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(net.sytador.common.R.layout.activity_video_play, LAYOUT_ACTIVITYVIDEOPLAY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(net.sytador.common.R.layout.item_category_large, LAYOUT_ITEMCATEGORYLARGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(net.sytador.common.R.layout.item_group_title, LAYOUT_ITEMGROUPTITLE);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: activity_video_play maps to 2, and the view's tag must then be
    // "layout/activity_video_play_0" or an IllegalArgumentException is thrown.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A known layout whose root view has no tag is an error rather than a null result.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYCATEGORYMAP: {
          if("layout/activity_category_map_0".equals(tag)) {
            return new ActivityCategoryMapBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_category_map is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYVIDEOPLAY: {
          if("layout/activity_video_play_0".equals(tag)) {
            return new ActivityVideoPlayBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_video_play is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCATEGORYLARGE: {
          if("layout/item_category_large_0".equals(tag)) {
            return new ItemCategoryLargeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_category_large is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMGROUPTITLE: {
          if("layout/item_group_title_0".equals(tag)) {
            return new ItemGroupTitleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_group_title is invalid. Received: " + tag);
        }
      }
    }
    // A null result means this mapper has no binding for the given layout id.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // The multi-view variant checks the first view's tag for a known layout and then returns null
    // on every path, since none of the four layouts has a case here.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null or unknown tag gives 0, the value that means no layout.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Ids outside 0 to 3 are not in the array and give null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The base adapters mapper is listed so that its bindings can be found as well.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    /**
     * Index 0, "_all", stands for all variables at once; the other entries are names of binding
     * variables.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(5);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "item");
      sKeys.put(2, "listener");
      sKeys.put(3, "holder");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * The inverse of INTERNAL_LAYOUT_ID_LOOKUP, keyed by tag string, so that getLayoutId can
     * return the resource id.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(4);

    static {
      sKeys.put("layout/activity_category_map_0", net.sytador.common.R.layout.activity_category_map);
      sKeys.put("layout/activity_video_play_0", net.sytador.common.R.layout.activity_video_play);
      sKeys.put("layout/item_category_large_0", net.sytador.common.R.layout.item_category_large);
      sKeys.put("layout/item_group_title_0", net.sytador.common.R.layout.item_group_title);
    }
  }
}
