/*
 * Binds the backup detail layout to a DocumentFile and shows the path of that file's URI in the
 * path field. The public constructor maps the inflated tree into a twelve-slot array, hands the
 * slots to the base class by index, then calls invalidateAll. setDocumentFile or setVariable set a
 * dirty bit and request a rebind. executeBindings later takes and clears the bits under the
 * object's lock and writes the path, and hasPendingBindings reads the same bits.
 */
package net.calbevex.shinchven.sharemoments.binding;

import android.net.Uri;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.documentfile.provider.DocumentFile;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import net.calbevex.shinchven.sharemoments.R;

public class BackupAndRestoreDetailBinding extends BackupAndRestoreDetailBaseBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Maps view ids to array slots for mapBindings; slot 0 is the root and slot 1 holds the
        // path field, which has no entry here, so the ids start at 2.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.btn_restore, 2);
        sViewsWithIds.put(R.id.btn_delete, 3);
        sViewsWithIds.put(R.id.appbar, 4);
        sViewsWithIds.put(R.id.file_path_input, 5);
        sViewsWithIds.put(R.id.file_last_modified_input, 6);
        sViewsWithIds.put(R.id.file_last_modified, 7);
        sViewsWithIds.put(R.id.webpage_backup_file_size_input, 8);
        sViewsWithIds.put(R.id.webpage_backup_file_size, 9);
        sViewsWithIds.put(R.id.webpage_backup_size_input, 10);
        sViewsWithIds.put(R.id.webpage_backup_size, 11);
    }

    /**
     * Starts with every bit set until the constructor's invalidateAll replaces it; bit 0 marks a
     * new document and bit 1 a full refresh.
     */
    private long mDirtyFlags = -1L;

    @NonNull
    private final ConstraintLayout root;

    // bind a set of views, handle basic bindings if needed.
    public BackupAndRestoreDetailBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private BackupAndRestoreDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (AppBarLayout) bindings[4]
                , (AppCompatButton) bindings[3]
                , (AppCompatButton) bindings[2]
                , (TextInputEditText) bindings[7]
                , (TextInputLayout) bindings[6]
                , (TextInputLayout) bindings[5]
                , (TextInputEditText) bindings[1]
                , (TextInputEditText) bindings[9]
                , (TextInputLayout) bindings[8]
                , (TextInputEditText) bindings[11]
                , (TextInputLayout) bindings[10]
        );
        this.root = (ConstraintLayout) bindings[0];
        this.root.setTag((Object)null);
        this.filePathInput.setTag((Object)null);
        this.setRootTag(root);
        // Sets bit 1 so the first executeBindings writes the path field even if no document is
        // ever set.
        invalidateAll();
    }

    @Override
    public void setDocumentFile(@Nullable DocumentFile documentFile) {
        this.documentFile = documentFile;
        // The lock keeps this update from racing executeBindings, which reads and clears the same
        // field.
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Id 1 is the same id setVariable matches for this variable.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    // Marks all bindings dirty and schedules a rebind.
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigns rather than ORs, which drops a pending bit 0, but executeBindings tests both
            // bits together: 2 & 3 = 2, so the path is still written.
            mDirtyFlags = 1 << 1;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only id 1 is known; any other id returns false and changes nothing, and a value that is
        // not a DocumentFile makes the cast throw ClassCastException.
        if (1 == variableId) {
            setDocumentFile((DocumentFile) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    // Applies pending changes to the views.
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the flags under the lock means a change made during this pass
            // sets a fresh bit and gets its own pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String dataUriPath = null;
        DocumentFile dataDocumentFile = documentFile;
        Uri dataUri = null;

        if ((dirtyFlags & 0x3L) != 0) {
            // A null document, or a URI whose path is null, leaves dataUriPath null, and that null
            // is what gets written to the field.
            if (dataDocumentFile != null) {
                // read documentFile.uri
                dataUri = dataDocumentFile.getUri();
            }
            if (dataUri != null) {
                // read documentFile.uri.path
                dataUriPath = dataUri.getPath();
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.filePathInput, dataUriPath);
        }
    }

    // Reports whether any dirty flags are still set.
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
