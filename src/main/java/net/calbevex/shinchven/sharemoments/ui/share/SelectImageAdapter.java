/*
 * Lists a webpage's image URLs as a horizontal strip of cards, loading each with Glide and caching
 * both the fetched data and the decoded result on disk. Companion supplies the layout manager and
 * item decorations that go with this adapter. A card's root is visible only when its URL is the
 * webpage's current image URL, and a tap reports the card's current adapter position and URL to
 * the optional listener. The item count and each URL are read from the webpage on every call, so
 * the adapter shows whatever list the webpage returns at that moment.
 */
package net.calbevex.shinchven.sharemoments.ui.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import net.calbevex.shinchven.sharemoments.GlideHelper;
import net.calbevex.shinchven.sharemoments.GlideRequest;
import net.calbevex.shinchven.sharemoments.R;
import net.calbevex.shinchven.sharemoments.binding.CardItemBinding;
import net.calbevex.shinchven.sharemoments.component.HorizontalSpacingDecoration;
import net.calbevex.shinchven.sharemoments.component.VerticalSpacingDecoration;
import net.calbevex.shinchven.sharemoments.entity.Webpage;
import net.calbevex.shinchven.sharemoments.util.ScreenUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SelectImageAdapter extends RecyclerView.Adapter<SelectImageAdapter.ImageViewHolder> {
    public interface OnImageClickListener {

        void onImageClick(int position, @NotNull String imageUrl);
    }

    public static final class Companion {
        private Companion() {
        }

        @NotNull public static LinearLayoutManager createLayoutManager(@NotNull Activity activity) {
            // Not reversed, so the images scroll sideways from the left.
            return new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        }

        /**
         * Both constructor arguments get the same value, 8 dp converted to pixels for the current
         * screen.
         */
        @NotNull public static HorizontalSpacingDecoration createSpacingDecoration() {
            int spacing = ScreenUtil.dpToPx(8);
            return new HorizontalSpacingDecoration(spacing, spacing);
        }

        /**
         * Passes 0 and 300 dp converted to pixels as the two spacing values.
         */
        @NotNull public static VerticalSpacingDecoration createMarginDecoration() {
            return new VerticalSpacingDecoration(0, ScreenUtil.dpToPx(300));
        }

    }

    public static final Companion Companion = new Companion();

    @NotNull
    private final Context context;
    /**
     * May be null, in which case clicks on cards do nothing.
     */
    @Nullable
    private OnImageClickListener listener;
    /**
     * Not copied: both getItemCount and every bind read its image list again.
     */
    private final Webpage webpage;
    /**
     * The field initializer runs after super(view) has set itemView, so each holder makes its
     * binding once and reuses it on every rebind.
     */
    public static final class ImageViewHolder extends RecyclerView.ViewHolder {
        @Nullable
        private final CardItemBinding binding = DataBindingUtil.bind(this.itemView);

        public ImageViewHolder(@NotNull View view) {
            super(view);
        }

        @Nullable public final CardItemBinding getBinding() {
            return binding;
        }

    }

    public SelectImageAdapter(@NotNull Context context, @NotNull Webpage webpage,
                       @Nullable OnImageClickListener onImageClickListener) {
        this.context = context;
        this.webpage = webpage;
        this.listener = onImageClickListener;
    }

    @Nullable public final OnImageClickListener getListener() {
        return listener;
    }

    @Override
    public void onBindViewHolder(@NotNull final ImageViewHolder holder, int position) {
        // Reads the URL at the holder's current adapter position, not at the bound position.
        final String imageUrl = this.webpage.getImages().get(holder.getAdapterPosition());
        CardItemBinding binding = holder.getBinding();
        // The root view is VISIBLE only on the card whose URL equals the webpage's current image
        // URL, and GONE on all others. Both branches are needed because a recycled holder keeps
        // the visibility from its earlier item.
        if (TextUtils.equals(this.webpage.getImageUrl(), imageUrl)) {
            // A null binding or root skips only the visibility step; binding goes on.
            if (!(binding == null || binding.root == null)) {
                binding.root.setVisibility(View.VISIBLE);
            }
        } else {
            if (!(binding == null || binding.root == null)) {
                binding.root.setVisibility(View.GONE);
            }
        }
        // The request is built for the URL before the target view is checked.
        GlideRequest<Drawable> request = GlideHelper
                .with(this.context)
                .load(imageUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        // Unlike the visibility step, a missing binding or image view is not skipped here: it
        // throws NullPointerException before any load is attached.
        ImageView imageView = binding != null ? binding.image : null;
        if (imageView == null) {
            throw new NullPointerException();
        }
        request.into(imageView);
        // At click time the listener is fetched through getListener and the position is read
        // again, so a card whose item has moved reports its new place. A card whose item was
        // removed before layout reports NO_POSITION, which is -1.
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                OnImageClickListener listener = SelectImageAdapter.this.getListener();
                if (listener != null) {
                    listener.onImageClick(holder.getAdapterPosition(), imageUrl);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the same list that onBindViewHolder indexes, so every position from 0 to size
        // minus 1 has a URL.
        return this.webpage.getImages().size();
    }

    @Override
    @NotNull
    public ImageViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches cards itself; the parent only
        // supplies the layout params.
        View itemView = LayoutInflater.from(this.context).inflate(R.layout.item_select_image, parent, false);
        return new ImageViewHolder(itemView);
    }

}
