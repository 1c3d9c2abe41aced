/*
 * Maps layout resource ids and view tag strings to generated binding objects, and binding-variable
 * ids to their names. getDataBinder takes a layout id and an inflated root view, checks that the
 * view's tag is the one expected string for that layout, and builds the matching binding class.
 * getLayoutId goes the other way, from a tag string back to a layout id. A new layout needs a case
 * in both methods with the identical tag string. Otherwise a tag that getDataBinder accepts could
 * not be resolved by getLayoutId, or the reverse.
 */
package android.databinding;

import android.view.View;

import net.calbevex.shinchven.sharemoments.R;
import net.calbevex.shinchven.sharemoments.databinding.CodeScanActivityBinding;
import net.calbevex.shinchven.sharemoments.databinding.FullscreenImageViewPagerActivityBinding;
import net.calbevex.shinchven.sharemoments.databinding.ImageListActivityBinding;
import net.calbevex.shinchven.sharemoments.databinding.ImageViewPagerActivityBinding;
import net.calbevex.shinchven.sharemoments.databinding.MainActivityBinding;
import net.calbevex.shinchven.sharemoments.databinding.ReverseImageSearchActivityBinding;
import net.calbevex.shinchven.sharemoments.databinding.ShareActivityBinding;
import net.calbevex.shinchven.sharemoments.databinding.WebViewActivityBinding;
import net.calbevex.shinchven.sharemoments.databinding.DialogReshareBinding;
import net.calbevex.shinchven.sharemoments.databinding.DefaultShareDialogFragmentBinding;
import net.calbevex.shinchven.sharemoments.databinding.HistoryFragmentBinding;
import net.calbevex.shinchven.sharemoments.databinding.ImageListFragmentBinding;
import net.calbevex.shinchven.sharemoments.databinding.ItemOfImageListBinding;
import net.calbevex.shinchven.sharemoments.databinding.WebpageBigImageModeItemBinding;

/**
 * Keeps no state, so any number of instances behave identically.
 */
class DataBinderMapperImpl extends DataBinderMapper {
  public DataBinderMapperImpl() {
  }

  /**
   * Returns the name at index id in InnerBrLookup.sKeys, or null when id falls outside the array.
   * With the two keys present, id 0 gives "_all", id 1 gives "webpage", and both -1 and 2 give
   * null.
   */
  @Override
  public String convertBrIdToString(int id) {
    // Guards both ends so a negative or too-large id yields null instead of an
    // ArrayIndexOutOfBoundsException.
    if (id < 0 || id >= InnerBrLookup.sKeys.length) {
      return null;
    }
    return InnerBrLookup.sKeys[id];
  }

  /**
   * Returns null for any layout id not listed below. For a listed id it either returns a new
   * binding or throws, and never returns null. Example: R.layout.activity_main with tag
   * "layout/activity_main_0" gives a MainActivityBinding, "layout/activity_main_1" throws
   * IllegalArgumentException, and an untagged view throws RuntimeException.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Each case repeats the same three steps: read the tag, reject null, then compare against a
    // single accepted tag.
    switch(layoutId) {
                case R.layout.activity_code_scan: {
          // The root view's tag is what ties the view to a specific layout variant, so the binding
          // is chosen by tag as well as by id.
          final Object tag = view.getTag();
          // A missing tag is reported with a different exception type than a wrong tag, so callers
          // can tell the two failures apart.
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          // equals is called on the literal, so a non-String tag simply fails the match and
          // reaches the throw below.
          if("layout/activity_code_scan_0".equals(tag)) {
            return new CodeScanActivityBinding(component, view);
          }
          // The message includes the received tag, which shows which variant was actually
          // inflated.
          throw new IllegalArgumentException("The tag for activity_code_scan is invalid. Received: " + tag);
        }
                case R.layout.activity_fullscreen_image_view_pager: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if("layout/activity_fullscreen_image_view_pager_0".equals(tag)) {
            return new FullscreenImageViewPagerActivityBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_fullscreen_image_view_pager is invalid. Received: " + tag);
        }
                case R.layout.activity_image_list: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if("layout/activity_image_list_0".equals(tag)) {
            return new ImageListActivityBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_image_list is invalid. Received: " + tag);
        }
                case R.layout.activity_image_view_pager: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if("layout/activity_image_view_pager_0".equals(tag)) {
            return new ImageViewPagerActivityBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_image_view_pager is invalid. Received: " + tag);
        }
                case R.layout.activity_main: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if("layout/activity_main_0".equals(tag)) {
            return new MainActivityBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
                case R.layout.activity_reverse_image_search: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if("layout/activity_reverse_image_search_0".equals(tag)) {
            return new ReverseImageSearchActivityBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_reverse_image_search is invalid. Received: " + tag);
        }
                case R.layout.activity_share: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if("layout/activity_share_0".equals(tag)) {
            return new ShareActivityBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_share is invalid. Received: " + tag);
        }
                case R.layout.activity_web_view: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if("layout/activity_web_view_0".equals(tag)) {
            return new WebViewActivityBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_web_view is invalid. Received: " + tag);
        }
                case R.layout.dialog_reshare: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if("layout/dialog_reshare_0".equals(tag)) {
            return new DialogReshareBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_reshare is invalid. Received: " + tag);
        }
                case R.layout.fragment_default_share_dialog: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if("layout/fragment_default_share_dialog_0".equals(tag)) {
            return new DefaultShareDialogFragmentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_default_share_dialog is invalid. Received: " + tag);
        }
                case R.layout.fragment_history: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if("layout/fragment_history_0".equals(tag)) {
            return new HistoryFragmentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_history is invalid. Received: " + tag);
        }
                case R.layout.fragment_image_list: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if("layout/fragment_image_list_0".equals(tag)) {
            return new ImageListFragmentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_image_list is invalid. Received: " + tag);
        }
                case R.layout.item_of_image_list: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if("layout/item_of_image_list_0".equals(tag)) {
            return new ItemOfImageListBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_of_image_list is invalid. Received: " + tag);
        }
                case R.layout.item_webpage_big_image_mode: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if("layout/item_webpage_big_image_mode_0".equals(tag)) {
            return new WebpageBigImageModeItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_webpage_big_image_mode is invalid. Received: " + tag);
        }
      }
    // Reached only when layoutId matched none of the cases, including 0.
    return null;
  }

  /**
   * Multi-root layouts are not mapped here, so this overload returns null for every layout id.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    return null;
  }

  /**
   * Returns 0 for a null tag or for any string that is not one of the known tags. For example,
   * "layout/fragment_history_0" selects its hash case, passes equals, and yields
   * R.layout.fragment_history.
   */
  @Override
  public int getLayoutId(String tag) {
    // Checked first because calling hashCode on null would throw a NullPointerException.
    if (tag == null) {
      return 0;
    }
    // Switching on the hash narrows the lookup to one case. Each case label must equal the
    // hashCode of the string compared in that case, or the case can never be reached.
    final int code = tag.hashCode();
    switch(code) {
      // The equals check is still needed because unrelated strings can share a hash code. A
      // collision falls through to break and returns 0.
      case -347948795: {
        if(tag.equals("layout/activity_reverse_image_search_0")) {
          return R.layout.activity_reverse_image_search;
        }
        // break leaves the switch to the final return 0 rather than falling into the next case's
        // comparison.
        break;
      }
      case 929097033: {
        if(tag.equals("layout/activity_image_view_pager_0")) {
          return R.layout.activity_image_view_pager;
        }
        break;
      }
      case 1474640613: {
        if(tag.equals("layout/activity_share_0")) {
          return R.layout.activity_share;
        }
        break;
      }
      case 697109804: {
        if(tag.equals("layout/activity_web_view_0")) {
          return R.layout.activity_web_view;
        }
        break;
      }
      case 395264075: {
        if(tag.equals("layout/dialog_reshare_0")) {
          return R.layout.dialog_reshare;
        }
        break;
      }
      case -96585414: {
        if(tag.equals("layout/item_webpage_big_image_mode_0")) {
          return R.layout.item_webpage_big_image_mode;
        }
        break;
      }
      case 376215323: {
        if(tag.equals("layout/fragment_history_0")) {
          return R.layout.fragment_history;
        }
        break;
      }
      case 423753077: {
        if(tag.equals("layout/activity_main_0")) {
          return R.layout.activity_main;
        }
        break;
      }
      case 860350004: {
        if(tag.equals("layout/item_of_image_list_0")) {
          return R.layout.item_of_image_list;
        }
        break;
      }
      case 75218903: {
        if(tag.equals("layout/activity_fullscreen_image_view_pager_0")) {
          return R.layout.activity_fullscreen_image_view_pager;
        }
        break;
      }
      case 469835933: {
        if(tag.equals("layout/fragment_image_list_0")) {
          return R.layout.fragment_image_list;
        }
        break;
      }
      case -652203499: {
        if(tag.equals("layout/activity_code_scan_0")) {
          return R.layout.activity_code_scan;
        }
        break;
      }
      case -133464514: {
        if(tag.equals("layout/activity_image_list_0")) {
          return R.layout.activity_image_list;
        }
        break;
      }
      case -327139071: {
        if(tag.equals("layout/fragment_default_share_dialog_0")) {
          return R.layout.fragment_default_share_dialog;
        }
        break;
      }
    }
    // 0 serves as the "not found" result here.
    return 0;
  }

  /**
   * Holds the binding-variable names that convertBrIdToString indexes by id.
   */
  private static class InnerBrLookup {
    /**
     * The array position of each name is its id, so reordering or inserting entries changes which
     * name each id resolves to.
     */
    static String[] sKeys = new String[]{
      "_all",
      "webpage"};
  }
}
