/*
 * Adds horizontal spacing only outside the first and last items of a RecyclerView row, leaving the
 * gaps between items untouched.
 */
package net.calbevex.shinchven.sharemoments.component;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.jetbrains.annotations.NotNull;

public final class HorizontalSpacingDecoration extends RecyclerView.ItemDecoration {
   private final int spacing;

   @Override
   public void getItemOffsets(@NotNull Rect outRect, @NotNull View view, @NotNull RecyclerView parent, @NotNull RecyclerView.State state) {
      int position = parent.getChildAdapterPosition(view);
      // Middle items match neither branch and keep zero offsets.
      boolean isLast = position == state.getItemCount() - 1;

      if(isLast) {
         outRect.right = this.spacing;
         outRect.left = 0;
      }

      // A single item is both first and last, so it keeps the right spacing set above and also
      // gets the left spacing.
      if(position == 0) {
         outRect.left = this.spacing;
         if(!isLast) {
            outRect.right = 0;
         }
      }

   }

   public HorizontalSpacingDecoration(int unusedSpacing, int spacing) {
      this.spacing = spacing;
   }
}
