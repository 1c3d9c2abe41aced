/*
 * Serves test folders through the documents contract. serve records a folder in a static map and
 * returns its tree URI. The contract's calls then reach query, call and openFile, and each turns a
 * document ID back into a file through file(). An ID is a served folder's name followed by
 * slash-separated names below it, so every child ID is its parent's ID plus "/" and a name.
 */
package net.calbevex.shinchven.sharemoments;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import org.robolectric.Robolectric;

/**
 * A folder the test makes, handed to the app as a document tree, which the system's folder
 * picker gives it on a device: DocumentFile.fromTreeUri lists, creates, reads, writes and deletes
 * in it. (Robolectric queries providers in the form DocumentsProvider refuses, so this answers the
 * documents contract as a plain provider.)
 */
public class FolderDocuments extends ContentProvider {

    private static final String AUTHORITY = "net.calbevex.shinchven.sharemoments.test.documents";
    private static final String[] COLUMNS = {Document.COLUMN_DOCUMENT_ID, Document.COLUMN_DISPLAY_NAME,
            Document.COLUMN_MIME_TYPE, Document.COLUMN_LAST_MODIFIED, Document.COLUMN_SIZE, Document.COLUMN_FLAGS};
    /** The served folders by name, each the root of its own tree. */
    private static final java.util.Map<String, File> roots = new java.util.HashMap<>();

    /** Serves the folder and returns its tree URI. */
    public static Uri serve(File folder) {
        // The map is keyed by the folder's name, which is also the tree's root document ID. The
        // map is static, so a second folder with the same name replaces the first for every
        // provider instance.
        roots.put(folder.getName(), folder);
        folder.mkdirs();
        ProviderInfo info = new ProviderInfo();
        info.authority = AUTHORITY;
        Robolectric.buildContentProvider(FolderDocuments.class).create(info);
        return DocumentsContract.buildTreeDocumentUri(AUTHORITY, folder.getName());
    }

    /**
     * Splits an ID at its first slash: "trip/sub/a.jpg" maps to sub/a.jpg inside the folder served
     * as "trip", and a bare "trip" maps to that folder itself. The root must have been served
     * first.
     */
    private static File file(String documentId) {
        int slash = documentId.indexOf('/');
        String root = slash < 0 ? documentId : documentId.substring(0, slash);
        return new File(roots.get(root), slash < 0 ? "" : documentId.substring(slash + 1));
    }

    private static void addRow(MatrixCursor cursor, String documentId) {
        File file = file(documentId);
        // Folders get the directory MIME type and files are typed by extension. An unknown or
        // missing extension falls back to application/octet-stream.
        String mime = file.isDirectory() ? Document.MIME_TYPE_DIR : MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(file.getName()));
        MatrixCursor.RowBuilder row = cursor.newRow();
        row.add(Document.COLUMN_DOCUMENT_ID, documentId);
        row.add(Document.COLUMN_DISPLAY_NAME, file.getName());
        row.add(Document.COLUMN_MIME_TYPE, mime == null ? "application/octet-stream" : mime);
        row.add(Document.COLUMN_LAST_MODIFIED, file.lastModified());
        row.add(Document.COLUMN_SIZE, file.length());
        // Every document may be deleted and written, but only folders accept new children.
        row.add(Document.COLUMN_FLAGS, Document.FLAG_SUPPORTS_DELETE | Document.FLAG_SUPPORTS_WRITE
                | (file.isDirectory() ? Document.FLAG_DIR_SUPPORTS_CREATE : 0));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // With no projection, all six columns are returned.
        MatrixCursor cursor = new MatrixCursor(projection == null ? COLUMNS : projection);
        String documentId = DocumentsContract.getDocumentId(uri);
        List<String> path = uri.getPathSegments();
        // Children URIs end in a "children" segment. list() returns null for a missing folder or a
        // plain file, which gives an empty cursor.
        if ("children".equals(path.get(path.size() - 1))) {
            String[] names = file(documentId).list();
            for (String name : names == null ? new String[0] : names) {
                addRow(cursor, documentId + "/" + name);
            }
        } else if (file(documentId).exists()) {
            addRow(cursor, documentId);
        }
        return cursor;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // The target URI arrives in the "uri" extra: the parent for a create, the document itself
        // for a delete.
        Uri uri = extras.getParcelable("uri");
        String documentId = DocumentsContract.getDocumentId(uri);
        Bundle out = new Bundle();
        if ("android:createDocument".equals(method)) {
            String childId = documentId + "/" + extras.getString(Document.COLUMN_DISPLAY_NAME);
            File child = file(childId);
            try {
                // A folder is made for the directory MIME type and a file otherwise. Either
                // returns false when the name already exists, which fails the call instead of
                // choosing another name.
                boolean made = Document.MIME_TYPE_DIR.equals(extras.getString(Document.COLUMN_MIME_TYPE))
                        ? child.mkdir() : child.createNewFile();
                if (!made) {
                    throw new IllegalStateException("exists: " + childId);
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            // The child's URI stays inside the tree when the parent was addressed through one, so
            // DocumentFile keeps working with it.
            out.putParcelable("uri", DocumentsContract.isTreeUri(uri)
                    ? DocumentsContract.buildDocumentUriUsingTree(uri, childId)
                    : DocumentsContract.buildDocumentUri(AUTHORITY, childId));
        } else if ("android:deleteDocument".equals(method)) {
            file(documentId).delete();
        } else {
            throw new UnsupportedOperationException(method);
        }
        return out;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // parseMode turns modes such as "r", "w" or "rw" into open flags. Opening a missing file
        // for reading throws FileNotFoundException.
        return ParcelFileDescriptor.open(file(DocumentsContract.getDocumentId(uri)), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
