/*
 * Extends Webpage with one extra field holding a parsed AppleTrailerInfo, read and written through
 * plain accessors.
 */
package net.calbevex.shinchven.sharemoments.entity;

public class AppleTrailerPage extends Webpage{

    public AppleTrailerInfo getAppleTrailerInfo() {
        return appleTrailerInfo;
    }

    public void setAppleTrailerInfo(AppleTrailerInfo appleTrailerInfo) {
        this.appleTrailerInfo = appleTrailerInfo;
    }

    private AppleTrailerInfo appleTrailerInfo;
}
