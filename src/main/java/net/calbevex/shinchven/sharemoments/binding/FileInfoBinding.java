/*
 * Finds a row's name and last-modified text views once at construction, and offers setFile to
 * write a DocumentFile's name into the row.
 */
package net.calbevex.shinchven.sharemoments.binding;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.documentfile.provider.DocumentFile;
import net.calbevex.shinchven.sharemoments.R;

/**
 * A backup file row: its name (variable file) and last-modified time.
 */
public abstract class FileInfoBinding extends SimpleBinding {

    public final TextView name;
    public final TextView lastModified;

    protected FileInfoBinding(@Nullable DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        name = root.findViewById(R.id.name);
        lastModified = root.findViewById(R.id.last_modified);
    }

    /**
     * A null file clears the name text; the write happens at once, with no pending rebind, because
     * SimpleBinding schedules nothing.
     */
    public void setFile(@Nullable DocumentFile file) {
        name.setText(file == null ? null : file.getName());
    }
}
