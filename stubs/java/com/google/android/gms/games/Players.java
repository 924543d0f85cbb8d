// Stand-in for Google Play games services' Players (not served on Maven Central): the connected player.
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;

public class Players {

    public String getCurrentPlayerId(GoogleApiClient client) {
        return client.getPlayerAccount().id;
    }

    public Player getCurrentPlayer(GoogleApiClient client) {
        return new Player(client.getPlayerAccount());
    }
}
