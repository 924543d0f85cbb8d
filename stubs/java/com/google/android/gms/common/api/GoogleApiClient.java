// Stand-in for Google Play services' GoogleApiClient (not served on Maven Central): connects the Google account a
// test set on the device (standin.DeviceAccounts.GOOGLE) as the player; with none, connecting fails with
// SIGN_IN_REQUIRED, whose resolution opens the sign-in screen. Callbacks come on the main looper. It also keeps each
// player's sessions (for Games.Stats). Calls on a client that is not connected throw, as Play services' calls do.
package com.google.android.gms.common.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import standin.DeviceAccounts;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(@Nullable Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(@NonNull ConnectionResult result);
    }

    public static final class Builder {
        private final GoogleApiClient client;

        public Builder(Context context) {
            client = new GoogleApiClient(context);
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            client.connectionCallbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            client.failedListeners.add(listener);
            return this;
        }

        public Builder addApi(String api) {
            client.apis.add(api);
            return this;
        }

        public Builder addScope(String scope) {
            return this;
        }

        public Builder setViewForPopups(View view) {
            client.viewForPopups = view;
            return this;
        }

        public GoogleApiClient build() {
            return client;
        }
    }

    private final Context context;
    private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<>();
    private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();
    private final Set<String> apis = new HashSet<>();
    private View viewForPopups;
    private DeviceAccounts.Account player;

    private GoogleApiClient(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void connect() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (player != null)
                    return;
                DeviceAccounts.Account account = DeviceAccounts.get(DeviceAccounts.GOOGLE);
                if (account == null) {
                    Intent signIn = new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN").setPackage("com.google.android.gms");
                    for (OnConnectionFailedListener listener : new ArrayList<>(failedListeners))
                        listener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, signIn));
                    return;
                }
                player = account;
                long[] sessions = sessionsOf(account);
                sessions[0]++;
                sessions[3] = sessions[2];
                sessions[2] = System.currentTimeMillis();
                for (ConnectionCallbacks callbacks : new ArrayList<>(connectionCallbacks))
                    callbacks.onConnected(null);
            }
        });
    }

    public void disconnect() {
        if (player != null)
            sessionsOf(player)[1] += System.currentTimeMillis() - sessionsOf(player)[2];
        player = null;
    }

    public boolean isConnected() {
        return player != null;
    }

    public boolean hasConnectedApi(String api) {
        return isConnected() && apis.contains(api);
    }

    public void setViewForPopups(View view) {
        viewForPopups = view;
    }

    /** The connected player's account; throws when not connected. */
    public DeviceAccounts.Account getPlayerAccount() {
        if (player == null)
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        return player;
    }

    /** A player's sessions on this device: {count, millis of the ended ones, last start, the start before it}. */
    public static long[] sessionsOf(DeviceAccounts.Account account) {
        return DeviceAccounts.state("games.sessions." + account.id, () -> new long[4]);
    }
}
