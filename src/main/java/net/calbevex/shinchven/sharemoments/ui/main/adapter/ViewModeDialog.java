/*
 * Builds a dialog with two choices: bigImage saves view mode 1 and smallImage saves 0 in the
 * activity's preferences, then reports the mode to the listener and closes the dialog.
 */
package net.calbevex.shinchven.sharemoments.ui.main.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;

import kotlin.jvm.internal.Ref;

import net.calbevex.shinchven.sharemoments.R;
import net.calbevex.shinchven.sharemoments.binding.SelectViewModeDialogBinding;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * <pre>
 *     desc  : 布局切换 Dialog
 * </pre>
 */
public final class ViewModeDialog {
    @NotNull
    private final Activity activity;

    public ViewModeDialog(@NotNull Activity context) {
        this.activity = context;
    }

    @NotNull
    public final Activity getActivity() {
        return this.activity;
    }

    /**
     * Returns the created dialog without showing it, so the caller must call show. Any exception
     * during setup is ignored, and if it comes before create the result is null.
     */
    @Nullable
    public final AlertDialog showViewModeDialog(@NotNull final ViewModeListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        // A mutable holder lets the anonymous click listeners reach the dialog through a final
        // local.
        final Ref.ObjectRef<AlertDialog> dialog = new Ref.ObjectRef<>();

        try {
            builder.setTitle(R.string.select_view_mode);
            LayoutInflater inflater = activity.getLayoutInflater();
            View v = inflater.inflate(R.layout.layout_select_view_mode_dialog, null);
            builder.setView(v);
            dialog.element = builder.create();
            if (v != null) {
                SelectViewModeDialogBinding b = DataBindingUtil.bind(v);
                if (b != null) {
                    b.bigImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View it) {
                            // The choice is saved under view_mode in the activity's own
                            // preferences before the listener is told and the dialog is dismissed.
                            getActivity().getPreferences(Context.MODE_PRIVATE).edit().putInt("view_mode", 1).apply();
                            listener.onViewModeSelected(1);
                            dialog.element.dismiss();
                        }
                    });
                    b.smallImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View it) {
                            // The same save, report and dismiss order as the other choice, using
                            // mode 0.
                            getActivity().getPreferences(Context.MODE_PRIVATE).edit().putInt("view_mode", 0).apply();
                            listener.onViewModeSelected(0);
                            dialog.element.dismiss();
                        }
                    });
                }
            }
        } catch (Exception ignored) {
        }
        return dialog.element;
    }

    /**
     * Called with 1 or 0, the same value that was just saved under view_mode.
     */
    public interface ViewModeListener {
        void onViewModeSelected(int viewMode);
    }
}
