/*
 * Adds top spacing before the first item and bottom spacing after the last item of a vertical
 * RecyclerView list, with no extra gap between items.
 */
package net.calbevex.shinchven.sharemoments.component;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.jetbrains.annotations.NotNull;

public final class VerticalSpacingDecoration extends RecyclerView.ItemDecoration {
   private final int topSpacing;
   private final int bottomSpacing;

   @Override
   public void getItemOffsets(@NotNull Rect outRect, @NotNull View view, @NotNull RecyclerView parent, @NotNull RecyclerView.State state) {
      int position = parent.getChildAdapterPosition(view);
      boolean isLast = position == state.getItemCount() - 1;

      if(isLast) {
         outRect.bottom = this.bottomSpacing;
         outRect.top = 0;
      }

      // A single item is both first and last, so it gets topSpacing above and keeps bottomSpacing
      // below.
      if(position == 0) {
         outRect.top = this.topSpacing;
         if(!isLast) {
            outRect.bottom = 0;
         }
      }

   }

   /**
    * Both values are applied directly as pixel offsets.
    */
   public VerticalSpacingDecoration(int topSpacing, int bottomSpacing) {
      this.topSpacing = topSpacing;
      this.bottomSpacing = bottomSpacing;
   }
}
