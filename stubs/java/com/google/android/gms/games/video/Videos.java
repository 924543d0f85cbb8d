// Stand-in for Google Play games services' Videos (not served on Maven Central): the screen-capture overlay, shown
// once its intent was handed out and kept up (the player closes it outside the game).
package com.google.android.gms.games.video;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesStatusCodes;

import java.util.concurrent.atomic.AtomicBoolean;

import standin.DeviceAccounts;

public class Videos {

    public interface CaptureStateResult {
        Status getStatus();

        CaptureState getCaptureState();
    }

    private static AtomicBoolean overlayVisible() {
        return DeviceAccounts.state("games.captureOverlay", AtomicBoolean::new);
    }

    public PendingResult<CaptureStateResult> getCaptureState(GoogleApiClient client) {
        client.getPlayerAccount();
        final CaptureState state = new CaptureState(overlayVisible().get());
        return new PendingResult<CaptureStateResult>(new CaptureStateResult() {
            @Override
            public Status getStatus() {
                return new Status(GamesStatusCodes.STATUS_OK);
            }

            @Override
            public CaptureState getCaptureState() {
                return state;
            }
        });
    }

    public Intent getCaptureOverlayIntent(GoogleApiClient client) {
        client.getPlayerAccount();
        overlayVisible().set(true);
        return new Intent("com.google.android.gms.games.SHOW_VIDEO_OVERLAY").setPackage("com.google.android.gms");
    }
}
