package net.calbevex.shinchven.sharemoments.ui.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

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

/**
 * Shows one card per URL in the webpage's image list. The item count is read from that list on
 * every call.
 */
public final class SelectImageAdapter extends RecyclerView.Adapter<SelectImageAdapter.ImageViewHolder> {
    public interface OnImageClickListener {

        void onImageClick(int position, @NotNull String imageUrl);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        @NotNull public static LinearLayoutManager createLayoutManager(@NotNull Activity activity) {
            Intrinsics.checkParameterIsNotNull(activity, "activity");
            // Orientation 0 is HORIZONTAL and the layout is not reversed, so the images scroll
            // sideways.
            return new LinearLayoutManager(activity, 0, false);
        }

        @NotNull public static HorizontalSpacingDecoration createSpacingDecoration() {
            // 8 dp is converted to pixels once and passed as both arguments.
            int dpToPx = ScreenUtil.dpToPx(8);
            return new HorizontalSpacingDecoration(dpToPx, dpToPx);
        }

        @NotNull public static VerticalSpacingDecoration createMarginDecoration() {
            // 300 dp is converted to pixels for the second argument; the first is 0.
            return new VerticalSpacingDecoration(0, ScreenUtil.dpToPx(300));
        }

    }

    public static final Companion Companion = new Companion(null);

    @NotNull
    private final Context context;
    @Nullable
    private OnImageClickListener listener;
    private final Webpage webpage;
    public static final class ImageViewHolder extends RecyclerView.ViewHolder {
        @Nullable
        private final CardItemBinding binding = DataBindingUtil.bind(this.itemView);

        public ImageViewHolder(@NotNull View view) {
            super(view);
            Intrinsics.checkParameterIsNotNull(view, "view");
        }

        @Nullable public final CardItemBinding getBinding() {
            return binding;
        }

    }

    public SelectImageAdapter(@NotNull Context context, @NotNull Webpage webpage2,
                       @Nullable OnImageClickListener onImageClickListener) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(webpage2, "webpage");
        this.context = context;
        this.webpage = webpage2;
        this.listener = onImageClickListener;
    }

    @Nullable public final OnImageClickListener getListener() {
        return listener;
    }

    @Override
    public void onBindViewHolder(@NotNull final ImageViewHolder helper, int i) {
        int i2;
        Intrinsics.checkParameterIsNotNull(helper, "holder");
        // Reads the URL at the holder's current adapter position, not at the bound index i.
        final String str = (String) this.webpage.getImages().get(helper.getAdapterPosition());
        // The root view is VISIBLE (0) only on the card whose URL equals the webpage's current
        // image URL, and GONE (8) on all others. Both branches are needed because a recycled
        // holder keeps the visibility from its earlier item.
        if (Intrinsics.areEqual(this.webpage.getImageUrl(), str)) {
            CardItemBinding binding = helper.getBinding();
            if (!(binding == null || binding.root == null)) {
                i2 = 0;
                binding.root.setVisibility(i2);
            }
        } else {
            CardItemBinding binding2 = helper.getBinding();
            if (!(binding2 == null || binding2.root == null)) {
                i2 = 8;
                binding2.root.setVisibility(i2);
            }
        }
        GlideRequest<Drawable> request = GlideHelper
                .with(this.context)
                .load(str)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);
        CardItemBinding binding3 = helper.getBinding();
        ImageView imageView = binding3 != null ? binding3.image : null;
        // A missing binding or image view throws a NullPointerException instead of skipping the
        // load.
        if (imageView == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        request.into(imageView);
        // The listener is read at click time and may be null, in which case the click does
        // nothing. The position is also read at click time, so it reflects moves made since
        // binding.
        helper.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                OnImageClickListener listener = SelectImageAdapter.this.getListener();
                if (listener != null) {
                    int adapterPosition = helper.getAdapterPosition();
                    Intrinsics.checkExpressionValueIsNotNull(str, "imageUrl");
                    listener.onImageClick(adapterPosition, str);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.webpage.getImages().size();
    }

    @Override
    @NotNull
    public ImageViewHolder onCreateViewHolder(@NotNull ViewGroup viewGroup, int i) {
        Intrinsics.checkParameterIsNotNull(viewGroup, "parent");
        View inflate = LayoutInflater.from(this.context).inflate(R.layout.item_select_image, viewGroup, false);
        Intrinsics.checkExpressionValueIsNotNull(inflate, "itemView");
        return new ImageViewHolder(inflate);
    }

}
