/*
 * Wraps Glide.with for a fragment activity, a plain activity or a context, and casts the returned
 * request manager to GlideRequests. If Glide hands back any other type, that cast throws
 * ClassCastException.
 */
package net.calbevex.shinchven.sharemoments;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;

public final class GlideHelper {

    @NonNull
    public static GlideRequests with(@NonNull final FragmentActivity activity) {
        return (GlideRequests) Glide.with(activity);
    }

    @NonNull
    public static GlideRequests with(@NonNull final Activity activity) {
        return (GlideRequests) Glide.with(activity);
    }

    @NonNull
    public static GlideRequests with(@NonNull final Context context) {
        return (GlideRequests) Glide.with(context);
    }

}
