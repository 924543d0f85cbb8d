// Stand-in for Google Play games services' CaptureState (not served on Maven Central).
package com.google.android.gms.games.video;

public class CaptureState {

    private final boolean overlayVisible;

    CaptureState(boolean overlayVisible) {
        this.overlayVisible = overlayVisible;
    }

    public boolean isOverlayVisible() {
        return overlayVisible;
    }
}
