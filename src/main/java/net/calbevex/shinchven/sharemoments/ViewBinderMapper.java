/*
 * Resolves this app's layout resources to their data-binding classes. getDataBinder turns an
 * R.layout id into a local index from 1 to 27 through layoutIds. It then checks the root view's
 * tag against the expected layout/<name>_0 string before constructing the binding. getLayoutId
 * runs the reverse lookup from such a tag back to the R.layout id, and convertBrIdToString names
 * binding variables by id. The layout table, the switch cases and the tag table must stay in step,
 * or a layout missing from one of them is not resolved by that path.
 */
package net.calbevex.shinchven.sharemoments;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.library.baseAdapters.DataBinderMapperImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.calbevex.shinchven.sharemoments.binding.ListLayoutBindingImpl;
import net.calbevex.shinchven.sharemoments.binding.ScannerBindingImpl;
import net.calbevex.shinchven.sharemoments.binding.PagerScreenBinding;
import net.calbevex.shinchven.sharemoments.binding.WebpageShareBindingImpl;
import net.calbevex.shinchven.sharemoments.binding.RecyclerOnlyBindingImpl;
import net.calbevex.shinchven.sharemoments.binding.MainActivityBindingImpl;
import net.calbevex.shinchven.sharemoments.binding.WebpageCardBindingImpl;
import net.calbevex.shinchven.sharemoments.binding.RecyclerProgressBindingImpl;
import net.calbevex.shinchven.sharemoments.binding.FileInfoBindingImpl;
import net.calbevex.shinchven.sharemoments.binding.DrawerBindingImpl;
import net.calbevex.shinchven.sharemoments.binding.ImageUrlBindingImpl;
import net.calbevex.shinchven.sharemoments.binding.RecyclerBindingImpl;
import net.calbevex.shinchven.sharemoments.binding.CheckableItemBindingImpl;
import net.calbevex.shinchven.sharemoments.binding.ActionButtonBindingImpl;
import net.calbevex.shinchven.sharemoments.binding.CardItemBindingImpl;
import net.calbevex.shinchven.sharemoments.binding.WebPageRefreshBinding;
import net.calbevex.shinchven.sharemoments.binding.IconItemBinding;
import net.calbevex.shinchven.sharemoments.binding.ProgressTextBinding;
import net.calbevex.shinchven.sharemoments.binding.IconItemAltBinding;
import net.calbevex.shinchven.sharemoments.binding.SignInHeaderBinding;
import net.calbevex.shinchven.sharemoments.binding.WebpageCardBaseBindingImpl;
import net.calbevex.shinchven.sharemoments.binding.WebpageItemBinding;
import net.calbevex.shinchven.sharemoments.binding.WebpageExpandableBinding;
import net.calbevex.shinchven.sharemoments.binding.SignInBinding;
import net.calbevex.shinchven.sharemoments.binding.SelectViewModeBottomSheetBinding;
import net.calbevex.shinchven.sharemoments.binding.BackupAndRestoreDetailBinding;
import net.calbevex.shinchven.sharemoments.binding.SelectViewModeDialogBinding;

public class ViewBinderMapper extends DataBinderMapper {

    /**
     * Maps R.layout ids to the local indexes the switch in getDataBinder uses; the capacity 27
     * matches the entries put in the static block.
     */
    private static final SparseIntArray layoutIds = new SparseIntArray(27);

    static {
        // Indexes start at 1 because SparseIntArray.get returns 0 for an absent key, and
        // getDataBinder treats 0 as an unknown layout.
        layoutIds.put(R.layout.activity_backup_and_restore, 1);
        layoutIds.put(R.layout.activity_code_scan, 2);
        layoutIds.put(R.layout.activity_fullscreen_image_view_pager, 3);
        layoutIds.put(R.layout.activity_image_list, 4);
        layoutIds.put(R.layout.activity_main, 5);
        layoutIds.put(R.layout.activity_media_list, 6);
        layoutIds.put(R.layout.activity_reverse_image_search, 7);
        layoutIds.put(R.layout.activity_web_view, 8);
        layoutIds.put(R.layout.dialog_handle_images_in_progress, 9);
        layoutIds.put(R.layout.dialog_profile, 10);
        layoutIds.put(R.layout.dialog_reshare, 11);
        layoutIds.put(R.layout.drawer_header, 12);
        layoutIds.put(R.layout.fragment_backup_and_restore_detail, 13);
        layoutIds.put(R.layout.fragment_default_share_dialog, 14);
        layoutIds.put(R.layout.fragment_history, 15);
        layoutIds.put(R.layout.fragment_poster, 16);
        layoutIds.put(R.layout.item_backup_file, 17);
        layoutIds.put(R.layout.item_media, 18);
        layoutIds.put(R.layout.item_of_image_list, 19);
        layoutIds.put(R.layout.item_select_image, 20);
        layoutIds.put(R.layout.item_share_image_dialog_list, 21);
        layoutIds.put(R.layout.item_share_link_resolve_infos, 22);
        layoutIds.put(R.layout.item_webpage_big_image_mode, 23);
        layoutIds.put(R.layout.item_webpage_small_image_mode, 24);
        layoutIds.put(R.layout.layout_select_view_mode_bottom_sheet, 25);
        layoutIds.put(R.layout.layout_select_view_mode_dialog, 26);
        // Index 27 is the last one. A new layout needs the next index here, a matching case in the
        // switch, and a tag entry in LayoutIdLookup.
        layoutIds.put(R.layout.share_image_dialog, 27);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Capacity 1 fits the single dependency added below.
        final ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        // Lists the library's base-adapter mapper as a dependency; this mapper itself returns null
        // for any layout outside its own table.
        result.add(new DataBinderMapperImpl());
        return result;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // SparseArray.get returns null for an id outside 0 to 2, so an unknown id comes back as
        // null instead of throwing.
        return BrIdLookup.names.get(localId);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // Example: a view inflated from R.layout.item_media maps to 18, so its tag must equal
        // layout/item_media_0 and an ImageUrlBindingImpl is returned.
        int localizedLayoutId = layoutIds.get(layoutId);
        // Only positive indexes reach the switch. Index 0, the default for ids missing from
        // layoutIds, skips to the null return.
        if(localizedLayoutId > 0) {
            final Object tag = view.getTag();
            // A tag-less view cannot be matched against any case, so it throws here instead of
            // returning null.
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // Each case either returns a binding or throws; only a positive index with no case
            // would fall through to the final null.
            switch(localizedLayoutId) {
                // Case numbers match the indexes assigned in the static block, so renumbering one
                // side alone pairs a layout with the wrong binding class.
                case 1: {
                    if("layout/activity_backup_and_restore_0".equals(tag)) {
                        return new ListLayoutBindingImpl(bindingComponent, view);
                    }
                    // The layout id matched but the tag did not, so the error reports the tag that
                    // was actually received.
                    throw new IllegalArgumentException("The tag for activity_backup_and_restore is invalid. Received: " + tag);
                }
                case 2: {
                    if("layout/activity_code_scan_0".equals(tag)) {
                        return new ScannerBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_code_scan is invalid. Received: " + tag);
                }
                case 3: {
                    if("layout/activity_fullscreen_image_view_pager_0".equals(tag)) {
                        return new PagerScreenBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_fullscreen_image_view_pager is invalid. Received: " + tag);
                }
                // Trace: R.layout.activity_image_list is put with 4, so a view from it tagged
                // layout/activity_image_list_0 becomes a RecyclerProgressBindingImpl here.
                case 4: {
                    if("layout/activity_image_list_0".equals(tag)) {
                        return new RecyclerProgressBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_image_list is invalid. Received: " + tag);
                }
                case 5: {
                    if("layout/activity_main_0".equals(tag)) {
                        return new DrawerBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
                }
                case 6: {
                    if("layout/activity_media_list_0".equals(tag)) {
                        return new RecyclerBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_media_list is invalid. Received: " + tag);
                }
                case 7: {
                    if("layout/activity_reverse_image_search_0".equals(tag)) {
                        return new ActionButtonBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_reverse_image_search is invalid. Received: " + tag);
                }
                // The comparison uses equals, so the _0 suffix must match exactly; a tag such as
                // layout/activity_web_view_1 reaches the throw below.
                case 8: {
                    if("layout/activity_web_view_0".equals(tag)) {
                        return new WebPageRefreshBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_web_view is invalid. Received: " + tag);
                }
                case 9: {
                    if("layout/dialog_handle_images_in_progress_0".equals(tag)) {
                        return new ProgressTextBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_handle_images_in_progress is invalid. Received: " + tag);
                }
                case 10: {
                    if("layout/dialog_profile_0".equals(tag)) {
                        return new SignInHeaderBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_profile is invalid. Received: " + tag);
                }
                case 11: {
                    if("layout/dialog_reshare_0".equals(tag)) {
                        return new WebpageItemBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_reshare is invalid. Received: " + tag);
                }
                case 12: {
                    if("layout/drawer_header_0".equals(tag)) {
                        return new SignInBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for drawer_header is invalid. Received: " + tag);
                }
                case 13: {
                    if("layout/fragment_backup_and_restore_detail_0".equals(tag)) {
                        return new BackupAndRestoreDetailBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_backup_and_restore_detail is invalid. Received: " + tag);
                }
                // Calling equals on the constant means a tag of any other type, or a different
                // string, just fails the test and falls to the throw.
                case 14: {
                    if("layout/fragment_default_share_dialog_0".equals(tag)) {
                        return new WebpageShareBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_default_share_dialog is invalid. Received: " + tag);
                }
                case 15: {
                    if("layout/fragment_history_0".equals(tag)) {
                        return new MainActivityBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_history is invalid. Received: " + tag);
                }
                case 16: {
                    if("layout/fragment_poster_0".equals(tag)) {
                        return new WebpageCardBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_poster is invalid. Received: " + tag);
                }
                // Index 17 pairs with item_backup_file in the static block. The class returned is
                // chosen by this case, not by the layout's name.
                case 17: {
                    if("layout/item_backup_file_0".equals(tag)) {
                        return new FileInfoBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for item_backup_file is invalid. Received: " + tag);
                }
                case 18: {
                    if("layout/item_media_0".equals(tag)) {
                        return new ImageUrlBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for item_media is invalid. Received: " + tag);
                }
                case 19: {
                    if("layout/item_of_image_list_0".equals(tag)) {
                        return new CheckableItemBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for item_of_image_list is invalid. Received: " + tag);
                }
                case 20: {
                    if("layout/item_select_image_0".equals(tag)) {
                        return new CardItemBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for item_select_image is invalid. Received: " + tag);
                }
                // Indexes 21 and 22 are both list-item layouts but resolve to separate binding
                // classes, so each case keeps its own tag check.
                case 21: {
                    if("layout/item_share_image_dialog_list_0".equals(tag)) {
                        return new IconItemBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for item_share_image_dialog_list is invalid. Received: " + tag);
                }
                case 22: {
                    if("layout/item_share_link_resolve_infos_0".equals(tag)) {
                        return new IconItemAltBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for item_share_link_resolve_infos is invalid. Received: " + tag);
                }
                case 23: {
                    if("layout/item_webpage_big_image_mode_0".equals(tag)) {
                        return new WebpageCardBaseBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for item_webpage_big_image_mode is invalid. Received: " + tag);
                }
                case 24: {
                    if("layout/item_webpage_small_image_mode_0".equals(tag)) {
                        return new WebpageExpandableBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for item_webpage_small_image_mode is invalid. Received: " + tag);
                }
                // Each message names the layout by its resource name and appends the received tag,
                // so a failure shows which tag the view carried.
                case 25: {
                    if("layout/layout_select_view_mode_bottom_sheet_0".equals(tag)) {
                        return new SelectViewModeBottomSheetBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_select_view_mode_bottom_sheet is invalid. Received: " + tag);
                }
                case 26: {
                    if("layout/layout_select_view_mode_dialog_0".equals(tag)) {
                        return new SelectViewModeDialogBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_select_view_mode_dialog is invalid. Received: " + tag);
                }
                // This is the last case, for index 27. The switch has no default branch, so an
                // index without a case falls through to return null.
                case 27: {
                    if("layout/share_image_dialog_0".equals(tag)) {
                        return new RecyclerOnlyBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for share_image_dialog is invalid. Received: " + tag);
                }
            }
        }
        // Returning null signals that this mapper has no binding for the given layout id.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // A null or empty array has no root view to read a tag from, so it returns null before any
        // lookup.
        if(views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = layoutIds.get(layoutId);
        if(localizedLayoutId > 0) {
            // Only the first view's tag is read and checked for null.
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // No case is listed, so a known layout id passes the tag check and then returns null
            // below.
            switch(localizedLayoutId) {
            }
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // A null tag returns 0 without touching the map, the same result as an unknown tag.
        if (tag == null) {
            return 0;
        }
        // Example: layout/item_media_0 gives R.layout.item_media, while layout/item_media_1 is
        // absent from the map and gives 0.
        Integer tmpVal = LayoutIdLookup.tagToId.get(tag);
        return tmpVal == null ? 0 : tmpVal;    }

    /**
     * Holds the reverse of the checks in getDataBinder: each tag string maps to the R.layout id
     * whose case accepts it. As a nested class, its table is built on first use by getLayoutId,
     * not when ViewBinderMapper loads.
     */
    private static class LayoutIdLookup {
        /**
         * Capacity 27 is the number of tags put below.
         */
        static final HashMap<String, Integer> tagToId = new HashMap<>(27);
        static {
            // Keys follow the pattern layout/<layout name>_0, the same strings getDataBinder
            // compares against view tags.
            tagToId.put("layout/activity_backup_and_restore_0", R.layout.activity_backup_and_restore);
            tagToId.put("layout/activity_code_scan_0", R.layout.activity_code_scan);
            tagToId.put("layout/activity_fullscreen_image_view_pager_0", R.layout.activity_fullscreen_image_view_pager);
            tagToId.put("layout/activity_image_list_0", R.layout.activity_image_list);
            tagToId.put("layout/activity_main_0", R.layout.activity_main);
            tagToId.put("layout/activity_media_list_0", R.layout.activity_media_list);
            tagToId.put("layout/activity_reverse_image_search_0", R.layout.activity_reverse_image_search);
            tagToId.put("layout/activity_web_view_0", R.layout.activity_web_view);
            tagToId.put("layout/dialog_handle_images_in_progress_0", R.layout.dialog_handle_images_in_progress);
            tagToId.put("layout/dialog_profile_0", R.layout.dialog_profile);
            tagToId.put("layout/dialog_reshare_0", R.layout.dialog_reshare);
            tagToId.put("layout/drawer_header_0", R.layout.drawer_header);
            tagToId.put("layout/fragment_backup_and_restore_detail_0", R.layout.fragment_backup_and_restore_detail);
            tagToId.put("layout/fragment_default_share_dialog_0", R.layout.fragment_default_share_dialog);
            tagToId.put("layout/fragment_history_0", R.layout.fragment_history);
            tagToId.put("layout/fragment_poster_0", R.layout.fragment_poster);
            tagToId.put("layout/item_backup_file_0", R.layout.item_backup_file);
            tagToId.put("layout/item_media_0", R.layout.item_media);
            tagToId.put("layout/item_of_image_list_0", R.layout.item_of_image_list);
            tagToId.put("layout/item_select_image_0", R.layout.item_select_image);
            tagToId.put("layout/item_share_image_dialog_list_0", R.layout.item_share_image_dialog_list);
            tagToId.put("layout/item_share_link_resolve_infos_0", R.layout.item_share_link_resolve_infos);
            tagToId.put("layout/item_webpage_big_image_mode_0", R.layout.item_webpage_big_image_mode);
            tagToId.put("layout/item_webpage_small_image_mode_0", R.layout.item_webpage_small_image_mode);
            tagToId.put("layout/layout_select_view_mode_bottom_sheet_0", R.layout.layout_select_view_mode_bottom_sheet);
            tagToId.put("layout/layout_select_view_mode_dialog_0", R.layout.layout_select_view_mode_dialog);
            tagToId.put("layout/share_image_dialog_0", R.layout.share_image_dialog);
        }
    }

    /**
     * Maps binding-variable ids to their names for convertBrIdToString; like LayoutIdLookup, it is
     * filled on first use.
     */
    private static class BrIdLookup {
        static final SparseArray<String> names = new SparseArray<>(3);
        static {
            // Ids run from 0 to 2 with no gaps; a binding variable with no entry here converts to
            // null.
            names.put(0, "_all");
            names.put(1, "file");
            names.put(2, "webpage");
        }
    }
}
