/*
 * Drives the backup screen, the automatic backup receiver and the storage screen under Robolectric
 * against real files in a temporary folder. Setup stores two pages and saves a served copy of a
 * temporary folder as the chosen backup folder. Each test then checks the results on disk, in the
 * list adapter and in the page database. The tests follow one pattern: trigger a click or a
 * receiver, wait with Await until the asynchronous work shows up, and only then read views or
 * files. Files in the backups subfolder are both test input and what the screens write.
 */
package net.calbevex.shinchven.sharemoments.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;

import net.calbevex.shinchven.sharemoments.Await;
import net.calbevex.shinchven.sharemoments.FileStorageMigrationService;
import net.calbevex.shinchven.sharemoments.FolderDocuments;
import net.calbevex.shinchven.sharemoments.R;
import net.calbevex.shinchven.sharemoments.database.WebpageDatabase;
import net.calbevex.shinchven.sharemoments.entity.Backup;
import net.calbevex.shinchven.sharemoments.entity.Webpage;
import net.calbevex.shinchven.sharemoments.scheduled.AutoBackupBroadcastReceiver;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BackupAndStorageTest {

    /**
     * Each test gets a fresh folder, so backup files and chosen folders never carry over between
     * tests.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The subfolder the screens are expected to write backups into; setup does not create it, so
     * tests that need it call mkdirs, and one test expects it never to appear.
     */
    private File backups;

    @Before
    public void savePagesAndChooseABackupFolder() throws Exception {
        // Grants the storage permissions up front so the screens take their permitted path instead
        // of asking for them.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Two saved pages give later assertions a count of 2 to look for in a fresh backup and
        // again after a restore.
        for (int i = 0; i < 2; i++) {
            Webpage webpage = new Webpage();
            webpage.setWebpageUrl("https://pages.test/" + i);
            webpage.setTitle("Page " + i);
            WebpageDatabase.save(webpage);
        }
        File folder = temp.newFolder("chosen");
        // Stores the tree Uri as the chosen backup folder; this is the same preference that
        // autoBackupWaitsForAFolder later removes.
        BackupAndRestoreActivity.BackupDirectory.saveBackupDirUri(app, FolderDocuments.serve(folder).toString());
        backups = new File(folder, "magic_feed_backup");
    }

    /**
     * Presses the positive button of the newest dialog and accepts either the framework or the
     * AppCompat AlertDialog type, so callers need not know which kind a screen shows; the waits
     * before and after let the dialog appear and let its click handler finish.
     */
    private static void confirm() {
        Await.idle(100);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        (dialog instanceof android.app.AlertDialog ? ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)
                : ((androidx.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)).performClick();
        Await.idle(100);
    }

    /**
     * A RecyclerView has no child views until it is measured and laid out, and getChildAt would
     * return null without this step; the width is fixed at 1080 and the height is capped at 8000,
     * so every row of these short lists fits.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 8000);
        return list;
    }

    /**
     * Returns null until the detail fragment has been added, which lets Await poll on it safely.
     */
    private static BackupAndRestoreDetailFragment detail(ActivityController<BackupAndRestoreActivity> controller) {
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BackupAndRestoreDetailFragment) {
                return (BackupAndRestoreDetailFragment) fragment;
            }
        }
        return null;
    }

    private static String text(BackupAndRestoreDetailFragment detail, int id) {
        return ((TextView) detail.requireView().findViewById(id)).getText().toString();
    }

    @Test
    public void backupIsCreatedListedInspectedAndRestored() throws Exception {
        backups.mkdirs();
        // A minimal valid backup with no pages. Its modification time of 1000 ms keeps it older
        // than the backup the test creates, and the test expects that new backup in row 0.
        File older = new File(backups, "1.json");
        Files.write(older.toPath(), "{\"version\":3,\"webpages\":[]}".getBytes(StandardCharsets.UTF_8));
        older.setLastModified(1000);
        ActivityController<BackupAndRestoreActivity> controller = Robolectric.buildActivity(BackupAndRestoreActivity.class).setup();
        RecyclerView list = controller.get().findViewById(R.id.recycler);
        // One row, for the file written above, before any backup is made.
        Await.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);

        // The fab writes a new backup, so the list grows to 2 rows and the folder holds two files.
        controller.get().findViewById(R.id.fab).performClick();
        Await.until(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, backups.list().length);
        String newest = ((TextView) laidOut(list).getChildAt(0).findViewById(R.id.name)).getText().toString();
        assertTrue(newest.matches("\\d{13}\\.json"));
        // The new file must hold both pages saved in setup.
        assertEquals(2, new Gson().fromJson(new String(Files.readAllBytes(new File(backups, newest).toPath()),
                StandardCharsets.UTF_8), Backup.class).getWebpages().size());

        // Emptying the database first means the restore is the only way the later count of 2 can
        // come back.
        WebpageDatabase.deleteAll();
        list.getChildAt(0).performClick();
        Await.until(() -> detail(controller) != null && detail(controller).getView() != null);
        BackupAndRestoreDetailFragment detail = detail(controller);
        Await.until(() -> ((com.google.android.material.textfield.TextInputLayout) detail.requireView()
                .findViewById(R.id.file_path_input)).getEditText().getText().toString().endsWith("/" + newest));
        // Waits for the summary to read 2 feeds, which matches the two pages in the backup file.
        Await.until(() -> "2 feeds".equals(text(detail, R.id.webpage_backup_size)));
        assertFalse(text(detail, R.id.webpage_backup_file_size).isEmpty());
        detail.requireView().findViewById(R.id.btn_restore).performClick();
        Await.until(() -> WebpageDatabase.search(null, null).size() == 2);
    }

    @Test
    public void corruptBackupIsShownAsSuchAndCanBeDeleted() throws Exception {
        backups.mkdirs();
        // Content that cannot be parsed, so the detail view must report corruption instead of a
        // page count.
        Files.write(new File(backups, "2.json").toPath(), "not json".getBytes(StandardCharsets.UTF_8));
        ActivityController<BackupAndRestoreActivity> controller = Robolectric.buildActivity(BackupAndRestoreActivity.class).setup();
        RecyclerView list = controller.get().findViewById(R.id.recycler);
        Await.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);

        laidOut(list).getChildAt(0).performClick();
        Await.until(() -> detail(controller) != null && "Data corrupted".equals(text(detail(controller), R.id.webpage_backup_size)));
        // A corrupt file offers no restore button, only delete.
        assertEquals(View.GONE, detail(controller).requireView().findViewById(R.id.btn_restore).getVisibility());

        detail(controller).requireView().findViewById(R.id.btn_delete).performClick();
        confirm();
        // After confirming, both the file on disk and its list row are gone.
        assertEquals(0, backups.list().length);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void menuManagesTheLocationAndRemovesAllFeeds() {
        // a chosen folder that is gone writes nothing and stops the progress
        assertTrue(backups.getParentFile().delete());
        // The folder deleted above could be removed only because setup left it empty. With it
        // gone, the fab's backup cannot write, and the test requires the progress bar to hide and
        // the list to stay visible.
        ActivityController<BackupAndRestoreActivity> controller = Robolectric.buildActivity(BackupAndRestoreActivity.class).setup();
        controller.get().findViewById(R.id.fab).performClick();
        Await.until(() -> controller.get().findViewById(R.id.progress).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.recycler).getVisibility());

        // Manage location opens StoragePermissionActivity; Robolectric only records the start, so
        // the test checks the next started activity.
        shadowOf(controller.get()).clickMenuItem(R.id.manage_location);
        assertEquals(StoragePermissionActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        // Remove all feeds asks for confirmation, then empties the database and sets RESULT_OK on
        // the activity.
        shadowOf(controller.get()).clickMenuItem(R.id.remove_all_feeds);
        confirm();
        Await.until(() -> WebpageDatabase.search(null, null).isEmpty());
        Await.until(() -> shadowOf(controller.get()).getResultCode() == Activity.RESULT_OK);
    }

    @Test
    public void autoBackupWritesOncePerDayAndReplacesAnOlderLongerFile() throws Exception {
        // The automatic backup uses one fixed file name, auto.json, in the same backups subfolder.
        File auto = new File(backups, "auto.json");
        new AutoBackupBroadcastReceiver().onReceive(app, new Intent());
        Await.until(auto::exists);
        // The file may exist before its content is written, so the wait also requires both pages
        // to be readable.
        Await.until(() -> auto.length() > 0 && readBackup(auto).getWebpages().size() == 2);

        WebpageDatabase.deleteAll();
        new AutoBackupBroadcastReceiver().onReceive(app, new Intent());
        // A fixed sleep, because the check is that nothing happens: a second run on the same day
        // must leave the two-page file untouched even though the database is now empty.
        Thread.sleep(500);
        assertEquals(2, readBackup(auto).getWebpages().size());

        Backup yesterday = new Backup();
        // Dates the stored backup 172,800,000 ms, that is two days, in the past, so the next run
        // treats it as out of date.
        yesterday.setBackupTime(new Date(System.currentTimeMillis() - 2 * 24 * 3600 * 1000L));
        yesterday.setVersion(3);
        // Pads the JSON with a 5000-character field so the old file is far longer than a fresh
        // one. The later check that the length is below 1000 bytes shows the file was cut to the
        // new content, not overwritten in place with old bytes left at its end.
        String longer = new Gson().toJson(yesterday).replace("}", ",\"padding\":\"" + "x".repeat(5000) + "\"}");
        Files.write(auto.toPath(), longer.getBytes(StandardCharsets.UTF_8));
        new AutoBackupBroadcastReceiver().onReceive(app, new Intent());
        Await.until(() -> auto.length() > 0 && auto.length() < 1000 && readBackup(auto) != null);
        // The replacement reflects the database, which is now empty.
        assertEquals(0, readBackup(auto).getWebpages().size());
    }

    /**
     * Returns an empty Backup instead of throwing when the file is half written or cannot be
     * parsed, so Await conditions keep polling.
     */
    private static Backup readBackup(File file) {
        try {
            return new Gson().fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), Backup.class);
        } catch (Exception e) {
            return new Backup();
        }
    }

    @Test
    public void autoBackupWaitsForAFolder() {
        // Removing the folder preference written in setup turns automatic backup off.
        PreferenceManager.getDefaultSharedPreferences(app).edit().remove("backup_dir_uri").commit();
        assertFalse(StoragePermissionFragment.Companion.isAutoBackupEnabled(app));
        new AutoBackupBroadcastReceiver().onReceive(app, new Intent());
        Await.idle(300);
        // With no folder chosen, the receiver must not create the backups subfolder.
        assertFalse(backups.exists());
    }

    @Test
    public void storageScreenStoresTheChosenFoldersAndMovesFilesToTheNewOne() throws Exception {
        // An old download folder with a 3-byte file in its gallery subfolder is the source that
        // the copy must reproduce.
        File oldDownloads = temp.newFolder("old");
        Uri oldTree = FolderDocuments.serve(oldDownloads);
        File gallery = new File(oldDownloads, "magic_feed_gallery");
        gallery.mkdirs();
        Files.write(new File(gallery, "pic.png").toPath(), new byte[]{1, 2, 3});
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("download_dir_uri", oldTree.toString()).commit();
        ActivityController<StoragePermissionActivity> controller = Robolectric.buildActivity(StoragePermissionActivity.class).setup();
        Activity activity = controller.get();
        assertEquals("Permission granted", ((TextView) activity.findViewById(R.id.storage_status)).getText().toString());
        // Copying stays disabled until a new download location is chosen.
        assertFalse(activity.findViewById(R.id.migrate_downloads).isEnabled());

        activity.findViewById(R.id.select_download_location).performClick();
        // The picker launch is only recorded, not run, so the test feeds the result back by hand
        // with a tree Uri for a second folder.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, pick.getAction());
        File newDownloads = temp.newFolder("new");
        Uri newTree = FolderDocuments.serve(newDownloads);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(newTree));
        assertEquals(newTree.toString(), PreferenceManager.getDefaultSharedPreferences(app).getString("download_dir_uri", null));
        assertEquals(newTree.toString(), ((TextView) activity.findViewById(R.id.download_location_status)).getText().toString());

        // Once a new location is stored, the copy button is enabled.
        assertTrue(activity.findViewById(R.id.migrate_downloads).isEnabled());
        activity.findViewById(R.id.migrate_downloads).performClick();
        Intent migrate = shadowOf(activity).getNextStartedService();
        assertEquals(FileStorageMigrationService.class.getName(), migrate.getComponent().getClassName());
        // Robolectric records started services without running them, so the test builds the
        // service from the recorded intent and starts it by hand.
        ServiceController<FileStorageMigrationService> service = Robolectric.buildService(FileStorageMigrationService.class, migrate).create();
        service.startCommand(0, 1);
        Await.until(() -> new File(newDownloads, "magic_feed_gallery/pic.png").exists());
        // A length of 3 shows the whole file was copied, not just created.
        Await.until(() -> new File(newDownloads, "magic_feed_gallery/pic.png").length() == 3);
        // the files are copied, as the button says, and the originals stay
        assertEquals("Copy files here", ((TextView) activity.findViewById(R.id.migrate_downloads)).getText().toString());
        assertTrue(new File(gallery, "pic.png").exists());

        activity.findViewById(R.id.select_backup_location).performClick();
        Intent pickBackup = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The backup location picker gets the same tree back, and it is stored as the backup
        // folder.
        shadowOf(activity).receiveResult(pickBackup, Activity.RESULT_OK, new Intent().setData(newTree));
        assertEquals(newTree.toString(), BackupAndRestoreActivity.BackupDirectory.getBackupDirUri(app));
    }
}
