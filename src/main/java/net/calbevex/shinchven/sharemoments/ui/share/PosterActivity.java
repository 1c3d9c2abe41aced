package net.calbevex.shinchven.sharemoments.ui.share;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

import net.calbevex.shinchven.sharemoments.R;
import net.calbevex.shinchven.sharemoments.ViewIds;
import net.calbevex.shinchven.sharemoments.entity.Webpage;
import net.calbevex.shinchven.sharemoments.util.ToastKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PosterActivity extends AppCompatActivity {
    static {
        new Companion(null);
    }

    private HashMap _$_findViewCache;
    @Nullable
    private Webpage webpage;

    @NotNull
    public PosterFragment fragment;

    /**
     * Caches findViewById results per id and creates the map on first use. A null result is stored
     * too, but it reads back as a miss, so a missing view is looked up again on every call.
     */
    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(i);
        if (view == null) {
            view = findViewById(i);
            this._$_findViewCache.put(i, view);
        }
        return view;
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_poster);
        // Without a Webpage under "KEY_WEBPAGE" the screen shows a toast and closes before any
        // fragment is added, so fragment stays unassigned.
        Webpage parcelableExtra = (Webpage) getIntent().getParcelableExtra("KEY_WEBPAGE");
        this.webpage = parcelableExtra;
        if (parcelableExtra == null) {
            ToastKt.showToast("Sharing content not found");
            finish();
            return;
        }
        PosterFragment.Factory companion = PosterFragment.Factory;
        Webpage webpage2 = this.webpage;
        if (webpage2 != null) {
            PosterFragment newInstance = companion.newInstance(webpage2);
            this.fragment = newInstance;
            // The "poster" tag lets this fragment be found later with findFragmentByTag.
            getSupportFragmentManager().beginTransaction().replace(R.id.container, newInstance, "poster").commit();
            FrameLayout frameLayout = (FrameLayout) _$_findCachedViewById(ViewIds.container);
            Intrinsics.checkExpressionValueIsNotNull(frameLayout, "container");
            // Immersive sticky full screen with hidden navigation
            frameLayout.setSystemUiVisibility(4871);
            return;
        }
        // Reached only if webpage is null here, which the check above rules out on this thread.
        Intrinsics.throwNpe();
        throw null;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

}
