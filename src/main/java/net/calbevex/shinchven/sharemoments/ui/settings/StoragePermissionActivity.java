package net.calbevex.shinchven.sharemoments.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import net.calbevex.shinchven.sharemoments.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class StoragePermissionActivity extends AppCompatActivity {

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Shows the text as a short toast (duration 0 is Toast.LENGTH_SHORT), then starts this
         * activity from the same context.
         */
        public static void showToastAndStart(@NotNull String toast, @NotNull Context context) {
            Intrinsics.checkParameterIsNotNull(toast, "toast");
            Intrinsics.checkParameterIsNotNull(context, "context");
            Toast.makeText(context, toast, 0).show();
            context.startActivity(new Intent(context, StoragePermissionActivity.class));
        }

    }

    public static final Companion Companion = new Companion(null);

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storage_permission);
        // Replace removes any fragment already in the container, so a recreated activity does not
        // stack a second copy.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, StoragePermissionFragment.Companion.newInstance())
                .commit();
        // The action bar is null when the theme provides none, so each up-button call is guarded
        // on its own.
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayShowHomeEnabled(true);
        }
        ActionBar supportActionBar2 = getSupportActionBar();
        if (supportActionBar2 != null) {
            supportActionBar2.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NotNull MenuItem item) {
        Intrinsics.checkParameterIsNotNull(item, "item");
        // The up arrow acts like the back button, but the item still goes to the superclass and
        // that result is returned.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

}
