/*
 * Shows a list of Webpage rows followed by one loading footer, in a big-image or small-image
 * layout chosen by viewMode. The mode is read from the activity's preferences when the adapter is
 * built. getItemViewType hands the mode to onCreateViewHolder, which picks the layout and keeps
 * the footer view so showLoading and showNoMoreData can switch it. In each bound row, a click
 * passes share text to the ItemActionListener, a long press offers to delete the page from the
 * database and the list, and the open button opens WebViewActivity. Row images load through Glide.
 */
package net.calbevex.shinchven.sharemoments.ui.main.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.Target;

import java.util.List;
import java.util.Objects;

import net.calbevex.shinchven.sharemoments.AppContext;
import net.calbevex.shinchven.sharemoments.GlideHelper;
import net.calbevex.shinchven.sharemoments.R;
import net.calbevex.shinchven.sharemoments.component.GlideTransforms;
import net.calbevex.shinchven.sharemoments.database.WebpageDatabase;
import net.calbevex.shinchven.sharemoments.binding.WebpageCardBaseBinding;
import net.calbevex.shinchven.sharemoments.binding.WebpageExpandableBaseBinding;
import net.calbevex.shinchven.sharemoments.entity.Webpage;
import net.calbevex.shinchven.sharemoments.ui.view.WebViewActivity;
import net.calbevex.shinchven.sharemoments.util.Logger;
import net.calbevex.shinchven.sharemoments.youtube.WebpageParser;

public class WebpageAdapter extends RecyclerView.Adapter {
    private final Activity activity;
    private final List<Webpage> webpages;
    /**
     * A value of 1 selects the big-image layout and any other value the small one; -1 is used only
     * for the footer type.
     */
    private int viewMode = 0;
    /**
     * Holds the most recently inflated footer; it stays null until the footer is first created,
     * and until then both footer toggles do nothing.
     */
    private View loadingView;
    /**
     * Must be set before any row is clicked, because the click handler calls it directly.
     */
    private ItemActionListener itemListener;

    WebpageAdapter(Activity activity, @NonNull List<Webpage> webpages) throws NullPointerException {
        // Calling size() makes a null list fail here with NullPointerException instead of at first
        // layout.
        webpages.size();
        this.webpages = webpages;
        this.activity = activity;
        // Activity.getPreferences reads a preferences file private to this activity; with no saved
        // value the small-image mode 0 is used.
        SharedPreferences pf = activity.getPreferences(Context.MODE_PRIVATE);
        viewMode = pf.getInt("view_mode", 0);
    }

    /**
     * Returns the live list, so a caller that changes it must also notify the adapter.
     */
    List<Webpage> getWebpages() {
        return webpages;
    }

    void setViewMode(int mode) {
        // Only stores the value; no notify call is made here, so the caller decides when the rows
        // are rebuilt.
        viewMode = mode;
    }

    void setItemListener(ItemActionListener listener) {
        this.itemListener = listener;
    }

    /**
     * Hides the spinner and shows the end-of-list text in the footer.
     */
    void showNoMoreData() {
        if (loadingView != null) {
            loadingView.findViewById(R.id.no_more_data).setVisibility(View.VISIBLE);
            loadingView.findViewById(R.id.progress).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Reverses showNoMoreData: the spinner is visible and the end-of-list text is hidden.
     */
    void showLoading() {
        if (loadingView != null) {
            loadingView.findViewById(R.id.no_more_data).setVisibility(View.INVISIBLE);
            loadingView.findViewById(R.id.progress).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // one extra row for the loading footer
        return webpages == null || webpages.size() == 0 ? 0 : webpages.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The slot just past the last page is the footer; with 3 pages, position 3 gets type -1.
        if (position == webpages.size()) {
            return -1;
        } else {
            return viewMode;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The footer holder has nothing to bind, so only page rows are handled.
        if (holder instanceof BigImageViewHolder || holder instanceof SmallImageViewHolder) {
            Webpage webpage = webpages.get(position);
            holder.itemView.setOnLongClickListener(v -> {
                try {
                    new AlertDialog.Builder(activity)
                            .setTitle(R.string.delete_feed)
                            .setMessage(R.string.are_you_sure_to_delete_feed)
                            .setPositiveButton(R.string.sure, (dialog, which) -> {
                                // The database row is deleted first, then the list entry at the
                                // holder's current adapter position. The bind-time position may be
                                // stale after earlier removals.
                                WebpageDatabase.deleteById(webpage.get_id());
                                webpages.remove(holder.getAdapterPosition());
                                // When the last page goes, getItemCount drops to 0 and the footer
                                // disappears too, so a full refresh replaces the single-item
                                // removal.
                                if (webpages.size() > 0) {
                                    notifyItemRemoved(holder.getAdapterPosition());
                                } else {
                                    notifyDataSetChanged();
                                }
                            }).setNegativeButton(R.string.cancel, null).show();
                } catch (Exception e) {
                    // A failure to build or show the dialog is logged, and the long press still
                    // counts as handled.
                    Logger.logException(e);
                }
                // Consumed, so the release does not also share the row.
                return true;
            });
            String favicon = webpage.getFavicon();
            holder.itemView.setOnClickListener(v -> {
                // Share text is the title, a space, then the page URL; a title "News" and URL u
                // give "News u".
                String shareText = webpage.getTitle() + " " + webpage.getWebpageUrl();
                itemListener.onItemClick(shareText, webpage);
            });
            // One open-page listener, shared by both layouts' open buttons.
            View.OnClickListener listener = v -> WebViewActivity.Companion.openPage(activity, webpage);
            if (holder instanceof BigImageViewHolder) {
                BigImageViewHolder itemHolder = (BigImageViewHolder) holder;
                itemHolder.binding.setWebpage(webpage);
                // Rows without an image hide the image view; the else branch makes it visible
                // again when a recycled holder is rebound.
                if (TextUtils.isEmpty(webpage.getImageUrl())) {
                    itemHolder.binding.image.setVisibility(View.GONE);
                } else {
                    itemHolder.binding.image.setVisibility(View.VISIBLE);
                    String imgUrl = webpage.getImageUrl();
                    // The image request carries WebpageParser's default user-agent header,
                    // attached through Glide's LazyHeaders.
                    LazyHeaders.Builder builder = new LazyHeaders.Builder();
                    builder.addHeader("user-agent", WebpageParser.DEFAULT_USER_AGENT);
                    LazyHeaders headers = builder.build();
                    GlideUrl glideUrl = new GlideUrl(imgUrl, headers);
                    GlideHelper.with(activity)
                            .load(glideUrl)
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, @NonNull Target<Drawable> target, boolean isFirstResource) {
                                    // Returning false leaves the failure to Glide's normal
                                    // handling.
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(@NonNull Drawable resource, @NonNull Object model, Target<Drawable> target, @NonNull DataSource dataSource, boolean isFirstResource) {
                                    Logger.logWithTag("target type", target.getClass().getSimpleName());
                                    try {
                                        // scale the image view height to the picture's aspect ratio
                                        ImageView img = ((ImageViewTarget<?>) target).getView();
                                        int width = img.getMeasuredWidth();
                                        // Height keeps the picture's aspect ratio at the view's
                                        // width; for example, width 1080 and an 800×600 picture
                                        // give 1080 × 600 / 800 = 810. Integer division by a zero
                                        // intrinsic width throws, and the catch below absorbs it,
                                        // as it does a target that is not an ImageViewTarget.
                                        int height = width * resource.getIntrinsicHeight() / resource.getIntrinsicWidth();
                                        // The layout is only changed when the height differs.
                                        // requestLayout is posted so it runs after this Glide
                                        // callback returns.
                                        if (img.getLayoutParams().height != height) {
                                            img.getLayoutParams().height = height;
                                            img.post(img::requestLayout);
                                        }
                                    } catch (Exception e) {
                                        Logger.logException(e);
                                    }
                                    // False lets Glide still put the drawable into the view.
                                    return false;
                                }
                            })
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(itemHolder.binding.image);
                }
                // The favicon is loaded with the application instance from AppContext;
                // requireNonNull throws if that instance is not yet available. The placeholder
                // icon shows until the favicon arrives.
                GlideHelper.with(Objects.requireNonNull(AppContext.Companion.getInstance())).load(favicon).placeholder(R.drawable.ic_language_accent_24dp).diskCacheStrategy(DiskCacheStrategy.ALL).into(itemHolder.binding.favicon);
                itemHolder.binding.openButton.setOnClickListener(listener);
            } else {
                SmallImageViewHolder itemHolder = (SmallImageViewHolder) holder;
                itemHolder.binding.setWebpage(webpage);
                if (TextUtils.isEmpty(webpage.getImageUrl())) {
                    itemHolder.binding.image.setVisibility(View.GONE);
                } else {
                    itemHolder.binding.image.setVisibility(View.VISIBLE);
                    String imgUrl = webpage.getImageUrl();
                    LazyHeaders.Builder builder = new LazyHeaders.Builder();
                    builder.addHeader("user-agent", WebpageParser.DEFAULT_USER_AGENT);
                    LazyHeaders headers = builder.build();
                    GlideUrl glideUrl = new GlideUrl(imgUrl, headers);
                    // Small rows skip the aspect-ratio resize and instead crop the image to a
                    // centered rounded rectangle with radius 14.
                    GlideHelper.with(activity).load(glideUrl).diskCacheStrategy(DiskCacheStrategy.ALL).transform(GlideTransforms.roundedCenterCrop(14)).into(itemHolder.binding.image);
                }
                Logger.logWithTag("favicon", favicon);
                GlideHelper.with(Objects.requireNonNull(AppContext.Companion.getInstance())).load(favicon).placeholder(R.drawable.ic_language_accent_24dp).diskCacheStrategy(DiskCacheStrategy.ALL).into(itemHolder.binding.favicon);
                // Only the small layout sets the host text, here from the page's domain.
                itemHolder.binding.host.setText(webpage.getDomain());
                itemHolder.binding.openButton.setOnClickListener(listener);
            }
        }


    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each footer inflated replaces loadingView, so the footer toggles act on the newest one.
        if (viewType == -1) {
            loadingView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading_layout, parent, false);
            return new LoadingViewHolder(loadingView);
        } else if (viewType == 1) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_webpage_big_image_mode, parent, false);
            return new BigImageViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_webpage_small_image_mode, parent, false);
            return new SmallImageViewHolder(v);
        }
    }

    /**
     * Receives the share text and the clicked page when a row is tapped.
     */
    public interface ItemActionListener {
        void onItemClick(String shareText, Webpage webpage);
    }

    public class BigImageViewHolder extends RecyclerView.ViewHolder {
        /**
         * Data binding attached to the big-image row view at construction.
         */
        final WebpageCardBaseBinding binding;

        BigImageViewHolder(View itemView) {
            super(itemView);
            binding = DataBindingUtil.bind(itemView);
        }
    }

    public class LoadingViewHolder extends RecyclerView.ViewHolder {

        LoadingViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class SmallImageViewHolder extends RecyclerView.ViewHolder {

        /**
         * Data binding attached to the small-image row view at construction.
         */
        final WebpageExpandableBaseBinding binding;

        SmallImageViewHolder(View itemView) {
            super(itemView);
            binding = DataBindingUtil.bind(itemView);
        }
    }

}
