// Stand-in for Google Play games services' Player (not served on Maven Central): a player made from the Google
// account signed in on the device.
package com.google.android.gms.games;

import android.net.Uri;

import standin.DeviceAccounts;

public class Player {

    private final DeviceAccounts.Account account;

    public Player(DeviceAccounts.Account account) {
        this.account = account;
    }

    public String getPlayerId() {
        return account.id;
    }

    public String getDisplayName() {
        return account.name;
    }

    public Uri getIconImageUri() {
        return account.pictureUrl == null ? null : Uri.parse(account.pictureUrl);
    }

    public Uri getHiResImageUri() {
        return getIconImageUri();
    }

    /** Only set for players met in a game; -1 (unset) for the signed-in player, as Play games answers. */
    public long getLastPlayedWithTimestamp() {
        return -1;
    }
}
