/*
 * Holds the backup detail screen's views that other code reaches directly, and declares the one
 * layout variable, a DocumentFile, whose setter a subclass must supply. The subclass constructor
 * finds the views and passes them here in this fixed parameter order. This constructor then keeps
 * the two buttons and four text fields as public final fields.
 */
package net.calbevex.shinchven.sharemoments.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.documentfile.provider.DocumentFile;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public abstract class BackupAndRestoreDetailBaseBinding extends ViewDataBinding  {

    @NonNull
    public final AppCompatButton deleteButton;

    @NonNull
    public final AppCompatButton restoreButton;

    @NonNull
    public final TextInputEditText fileLastModified;

    /**
     * The only view whose text the subclass's bindings set, to the path of the document's URI.
     */
    @NonNull
    public final TextInputEditText filePathInput;

    @NonNull
    public final TextInputEditText webpageBackupFileSize;

    @NonNull
    public final TextInputEditText webpageBackupSize;

    // bound layout variable.
    @Bindable
    protected DocumentFile documentFile;

    // bind a set of views, handle basic bindings if needed.
    protected BackupAndRestoreDetailBaseBinding(Object bindingComponent, View root, int localFieldCount
            , AppBarLayout appbar
            , AppCompatButton deleteButton
            , AppCompatButton restoreButton
            , TextInputEditText fileLastModified
            , TextInputLayout fileLastModifiedInput
            , TextInputLayout filePathInput2
            , TextInputEditText filePathInput
            , TextInputEditText webpageBackupFileSize
            , TextInputLayout webpageBackupFileSizeInput
            , TextInputEditText webpageBackupSize
            , TextInputLayout webpageBackupSizeInput
    ) {
        super(bindingComponent, root, localFieldCount);
        this.deleteButton = deleteButton;
        this.restoreButton = restoreButton;
        this.fileLastModified = fileLastModified;
        this.filePathInput = filePathInput;
        this.webpageBackupFileSize = webpageBackupFileSize;
        this.webpageBackupSize = webpageBackupSize;
    }

    /**
     * The implementation shown stores the value in documentFile, marks it dirty and schedules a
     * rebind so the path field follows it; null is allowed and leaves the path empty.
     */
    public abstract void setDocumentFile(@Nullable DocumentFile documentFile);
}
