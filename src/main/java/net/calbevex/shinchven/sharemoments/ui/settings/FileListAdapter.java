/*
 * Shows a list of document files in a RecyclerView, one item_backup_file row per file, and reports
 * taps back through a callback. The adapter keeps a reference to the caller's list rather than a
 * copy, so removeFile changes that same list and then redraws every row. When a row is bound, its
 * data binding receives the file and a last-modified time in the default locale's date-time style.
 * A click hands the file and the position it was bound at to the listener.
 */
package net.calbevex.shinchven.sharemoments.ui.settings;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.RecyclerView;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

import net.calbevex.shinchven.sharemoments.R;
import net.calbevex.shinchven.sharemoments.binding.FileInfoBinding;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FileListAdapter extends RecyclerView.Adapter<FileListAdapter.FileViewHolder> {
    public interface FileClickListener {

        void onFileClick(@NotNull DocumentFile file, int position);
    }

    @NotNull
    private final Activity activity;
    @NotNull
    private final List<DocumentFile> files;
    @NotNull
    private final FileClickListener listener;

    public FileListAdapter(@NotNull Activity context, @NotNull List<DocumentFile> files,
                    @NotNull FileClickListener listener) {
        this.activity = context;
        this.files = files;
        this.listener = listener;
    }

    /**
     * The field initializer runs after super(view) has set itemView, so each holder makes its
     * binding once and reuses it on every rebind.
     */
    public static final class FileViewHolder extends RecyclerView.ViewHolder {
        @Nullable
        private final FileInfoBinding binding = DataBindingUtil.bind(this.itemView);

        public FileViewHolder(@NotNull View view) {
            super(view);
        }

        @Nullable public final FileInfoBinding getBinding() {
            return binding;
        }

    }

    /**
     * Matches by the string form of the URI rather than by object identity, so a different
     * DocumentFile instance for the same document still matches; only the first match is removed,
     * and a file that is not in the list changes nothing.
     */
    public final void removeFile(@NotNull final DocumentFile file) {
        int i = 0;
        for (int size = files.size(); i < size; i++) {
            if (files.get(i).getUri().toString().equals(file.getUri().toString())) {
                // Returning straight after the removal keeps the loop from indexing past the
                // shrunken list with its cached size.
                files.remove(i);
                notifyDataSetChanged();
                return;
            }
        }
    }

    @Override
    public void onBindViewHolder(@NotNull FileViewHolder holder, final int position) {
        final DocumentFile file = files.get(position);
        FileInfoBinding binding = holder.getBinding();
        if (binding != null) {
            binding.setFile(file);
        }
        // The listener gets the position captured at bind time; it is not read again when the
        // click happens.
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                listener.onFileClick(file, position);
            }
        });
        if (binding != null) {
            // lastModified() gives milliseconds since the epoch, and a file with no known time
            // reports 0, so its row shows the epoch instant.
            binding.lastModified.setText(DateFormat.getDateTimeInstance().format(new Date(file.lastModified())));
        }
    }

    @Override
    public int getItemCount() {
        return this.files.size();
    }

    @Override
    @NotNull
    public FileViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches rows itself; the parent is passed
        // only so the row's layout params are resolved.
        View itemView = LayoutInflater.from(this.activity).inflate(R.layout.item_backup_file, parent, false);
        return new FileViewHolder(itemView);
    }

}
