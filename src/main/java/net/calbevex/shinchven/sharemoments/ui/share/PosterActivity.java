/*
 * Shows a poster for a shared webpage in full screen. The webpage arrives as a parcelable intent
 * extra under KEY_WEBPAGE; without it the activity shows a toast and finishes before any fragment
 * is made. Otherwise a PosterFragment built from that webpage goes into the container under the
 * tag "poster" and is also kept in the public fragment field, and the container hides the system
 * bars.
 */
package net.calbevex.shinchven.sharemoments.ui.share;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import net.calbevex.shinchven.sharemoments.R;
import net.calbevex.shinchven.sharemoments.ViewIds;
import net.calbevex.shinchven.sharemoments.entity.Webpage;
import net.calbevex.shinchven.sharemoments.util.ToastKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PosterActivity extends AppCompatActivity {
    @Nullable
    private Webpage webpage;

    /**
     * Assigned only on the path where a webpage was found; after the early finish it is still
     * null.
     */
    @NotNull
    public PosterFragment fragment;

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_poster);
        this.webpage = getIntent().getParcelableExtra("KEY_WEBPAGE");
        if (this.webpage == null) {
            ToastKt.showToast("Sharing content not found");
            finish();
            // The return skips the fragment and full-screen setup, which would otherwise run for
            // an activity that is already finishing.
            return;
        }
        PosterFragment newInstance = PosterFragment.Factory.newInstance(this.webpage);
        this.fragment = newInstance;
        getSupportFragmentManager().beginTransaction().replace(R.id.container, newInstance, "poster").commit();
        FrameLayout frameLayout = findViewById(ViewIds.container);
        // Immersive sticky full screen with hidden navigation
        frameLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
