/*
 * Callback that receives one resolved ResolveInfo entry together with its list position.
 */
package net.calbevex.shinchven.sharemoments.util;

import android.content.pm.ResolveInfo;

import org.jetbrains.annotations.NotNull;

public interface ResolveInfoCallback {
    void onItemResolved(int position, @NotNull ResolveInfo resolveInfo);
}
