/*
 * Hosts the storage-permission screen: one fragment in the layout's container, under an action bar
 * whose up arrow acts as back. Other code opens it through Companion.showToastAndStart, which
 * shows a short message before starting the activity.
 */
package net.calbevex.shinchven.sharemoments.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import net.calbevex.shinchven.sharemoments.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class StoragePermissionActivity extends AppCompatActivity {

    public static final class Companion {
        private Companion() {
        }

        /**
         * Shows the text as a short toast, then starts this activity from the same context.
         */
        public static void showToastAndStart(@NotNull String toast, @NotNull Context context) {
            Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
            context.startActivity(new Intent(context, StoragePermissionActivity.class));
        }

    }

    public static final Companion Companion = new Companion();

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storage_permission);
        // replace rather than add, so after the activity is recreated the container holds one new
        // fragment instead of stacking it on top of the restored one.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, StoragePermissionFragment.Companion.newInstance())
                .commit();
        // The action bar is null when the theme provides none.
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayShowHomeEnabled(true);
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NotNull MenuItem item) {
        // The up arrow runs onBackPressed, and still falls through to super, whose result is
        // returned for every item.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

}
