/*
 * Maps Android data-binding layouts and their root-view tags to this app's generated binding
 * classes for fourteen layouts. A layout resource id is first turned into a dense index from 1 to
 * 14 through layoutIdToIndex. getDataBinder then checks the root view's tag against the expected
 * "layout/<name>_0" string and, on a match, constructs that layout's binding. getLayoutId goes the
 * other way, from tag string to layout id through InnerLayoutIdLookup, and convertBrIdToString
 * names bindable-property ids through InnerBrLookup. collectDependencies returns the base adapters
 * library's mapper so that mapper can be consulted as well.
 */
package net.calbevex.shinchven.sharemoments;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * SparseIntArray.get yields 0 for an absent key, so the indices start at 1 and 0 is reserved to
   * mean "layout not handled by this mapper".
   */
  private static final SparseIntArray layoutIdToIndex = new SparseIntArray(14);

  static {
    // Adding a layout means giving it a new index here, a matching case in getDataBinder and a tag
    // entry in InnerLayoutIdLookup, all three kept consistent.
    layoutIdToIndex.put(R.layout.activity_code_scan, 1);
    layoutIdToIndex.put(R.layout.activity_fullscreen_image_view_pager, 2);
    layoutIdToIndex.put(R.layout.activity_image_list, 3);
    layoutIdToIndex.put(R.layout.activity_image_view_pager, 4);
    layoutIdToIndex.put(R.layout.activity_main, 5);
    layoutIdToIndex.put(R.layout.activity_reverse_image_search, 6);
    layoutIdToIndex.put(R.layout.activity_share, 7);
    layoutIdToIndex.put(R.layout.activity_web_view, 8);
    layoutIdToIndex.put(R.layout.dialog_handle_images_in_progress, 9);
    layoutIdToIndex.put(R.layout.dialog_reshare, 10);
    layoutIdToIndex.put(R.layout.fragment_default_share_dialog, 11);
    layoutIdToIndex.put(R.layout.fragment_history, 12);
    layoutIdToIndex.put(R.layout.item_of_image_list, 13);
    layoutIdToIndex.put(R.layout.item_webpage_big_image_mode, 14);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // A layout id missing from the table, such as one belonging to another module, gives 0, skips
    // the whole block and falls through to return null.
    int localizedLayoutId = layoutIdToIndex.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // For a known layout an untagged root is an error rather than a miss, so this throws instead
      // of returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case compares the tag with one literal, so a tag belonging to a different layout
      // throws IllegalArgumentException. For example, index 5 with tag "layout/activity_share_0"
      // fails the check for activity_main. Because equals is called on the literal, a tag that is
      // not a String simply fails the match instead of throwing a cast error.
      switch(localizedLayoutId) {
        case  1: {
          if ("layout/activity_code_scan_0".equals(tag)) {
            return new net.calbevex.shinchven.sharemoments.databinding.CodeScanActivityBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_code_scan is invalid. Received: " + tag);
        }
        case  2: {
          if ("layout/activity_fullscreen_image_view_pager_0".equals(tag)) {
            return new net.calbevex.shinchven.sharemoments.databinding.FullscreenImageViewPagerBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_fullscreen_image_view_pager is invalid. Received: " + tag);
        }
        case  3: {
          if ("layout/activity_image_list_0".equals(tag)) {
            return new net.calbevex.shinchven.sharemoments.databinding.ImageListActivityBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_image_list is invalid. Received: " + tag);
        }
        case  4: {
          if ("layout/activity_image_view_pager_0".equals(tag)) {
            return new net.calbevex.shinchven.sharemoments.databinding.ImageViewPagerActivityBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_image_view_pager is invalid. Received: " + tag);
        }
        case  5: {
          if ("layout/activity_main_0".equals(tag)) {
            return new net.calbevex.shinchven.sharemoments.databinding.MainActivityBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  6: {
          if ("layout/activity_reverse_image_search_0".equals(tag)) {
            return new net.calbevex.shinchven.sharemoments.databinding.ReverseImageSearchActivityBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_reverse_image_search is invalid. Received: " + tag);
        }
        case  7: {
          if ("layout/activity_share_0".equals(tag)) {
            return new net.calbevex.shinchven.sharemoments.databinding.ShareActivityBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_share is invalid. Received: " + tag);
        }
        case  8: {
          if ("layout/activity_web_view_0".equals(tag)) {
            return new net.calbevex.shinchven.sharemoments.databinding.WebViewActivityBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_web_view is invalid. Received: " + tag);
        }
        case  9: {
          if ("layout/dialog_handle_images_in_progress_0".equals(tag)) {
            return new net.calbevex.shinchven.sharemoments.databinding.DialogHandleImagesInProgressBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_handle_images_in_progress is invalid. Received: " + tag);
        }
        case  10: {
          if ("layout/dialog_reshare_0".equals(tag)) {
            return new net.calbevex.shinchven.sharemoments.databinding.ReshareDialogBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_reshare is invalid. Received: " + tag);
        }
        case  11: {
          if ("layout/fragment_default_share_dialog_0".equals(tag)) {
            return new net.calbevex.shinchven.sharemoments.databinding.DefaultShareDialogFragmentBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_default_share_dialog is invalid. Received: " + tag);
        }
        case  12: {
          if ("layout/fragment_history_0".equals(tag)) {
            return new net.calbevex.shinchven.sharemoments.databinding.HistoryFragmentBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_history is invalid. Received: " + tag);
        }
        case  13: {
          if ("layout/item_of_image_list_0".equals(tag)) {
            return new net.calbevex.shinchven.sharemoments.databinding.ItemOfImageListBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_of_image_list is invalid. Received: " + tag);
        }
        case  14: {
          if ("layout/item_webpage_big_image_mode_0".equals(tag)) {
            return new net.calbevex.shinchven.sharemoments.databinding.ItemWebpageBigImageModeBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_webpage_big_image_mode is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the layout id is unknown, since every index stored in the table has a case
    // that either returns or throws.
    return null;
  }

  /**
   * Multi-root variant. It returns null for a null or empty array. For a known layout it only
   * checks that the first view carries a tag, throwing if it does not. No case constructs a
   * binding here, so whenever no exception is thrown the result is null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIdToIndex.get(layoutId);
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
    // A null tag and an unknown tag both give 0, the same "not found" value used by
    // layoutIdToIndex.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The null check must run before unboxing. Otherwise an unknown tag would throw
    // NullPointerException instead of returning 0.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an id with no entry. With the current table, 0 gives
    // "_all", 1 gives "webpage", and any other id gives null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // A new dependency mapper instance is created on every call, and it is not cached.
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * As a static nested holder, this class and its table are initialized only when sKeys is first
   * accessed, the first time convertBrIdToString runs.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "webpage");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * Keys are the same tag strings that getDataBinder compares against. Values are the R.layout
     * ids, so this map is the inverse of the tag check for each layout.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(14);

    static {
      sKeys.put("layout/activity_code_scan_0", R.layout.activity_code_scan);
      sKeys.put("layout/activity_fullscreen_image_view_pager_0", R.layout.activity_fullscreen_image_view_pager);
      sKeys.put("layout/activity_image_list_0", R.layout.activity_image_list);
      sKeys.put("layout/activity_image_view_pager_0", R.layout.activity_image_view_pager);
      sKeys.put("layout/activity_main_0", R.layout.activity_main);
      sKeys.put("layout/activity_reverse_image_search_0", R.layout.activity_reverse_image_search);
      sKeys.put("layout/activity_share_0", R.layout.activity_share);
      sKeys.put("layout/activity_web_view_0", R.layout.activity_web_view);
      sKeys.put("layout/dialog_handle_images_in_progress_0", R.layout.dialog_handle_images_in_progress);
      sKeys.put("layout/dialog_reshare_0", R.layout.dialog_reshare);
      sKeys.put("layout/fragment_default_share_dialog_0", R.layout.fragment_default_share_dialog);
      sKeys.put("layout/fragment_history_0", R.layout.fragment_history);
      sKeys.put("layout/item_of_image_list_0", R.layout.item_of_image_list);
      sKeys.put("layout/item_webpage_big_image_mode_0", R.layout.item_webpage_big_image_mode);
    }
  }
}
