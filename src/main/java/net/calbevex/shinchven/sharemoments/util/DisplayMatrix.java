/*
 * Holds a width and height pair and logs them under the tag DisplayMatrix on construction when
 * Logger is enabled. Only the height can be read, apart from toString.
 */
package net.calbevex.shinchven.sharemoments.util;

import org.jetbrains.annotations.NotNull;

public final class DisplayMatrix {

    private int width;

    private int height;

    public DisplayMatrix(int rawWidth, int rawHeight) {
        this.width = rawWidth;
        this.height = rawHeight;
        Logger.logWithTag("DisplayMatrix", String.format("%s x %s", rawWidth, this.height));
    }

    public final int getHeight() {
        return this.height;
    }

    @Override
    @NotNull
    public String toString() {
        return "width: " + this.width + ", height: " + this.height;
    }
}
