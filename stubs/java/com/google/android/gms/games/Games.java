// Stand-in for Google Play games services' Games entry point (not served on Maven Central): the API and scope the
// client asks for, the app id from the manifest, sign-out, and the players, achievements, leaderboards, videos and
// stats services of the stand-in.
package com.google.android.gms.games;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.stats.Stats;
import com.google.android.gms.games.video.Videos;

public final class Games {

    public static final String API = "Games.API";
    public static final String SCOPE_GAMES = "https://www.googleapis.com/auth/games";

    public static final Players Players = new Players();
    public static final Achievements Achievements = new Achievements();
    public static final Leaderboards Leaderboards = new Leaderboards();
    public static final Videos Videos = new Videos();
    public static final Stats Stats = new Stats();

    private Games() {
    }

    public static String getAppId(GoogleApiClient client) {
        Context context = client.getContext();
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString("com.google.android.gms.games.APP_ID");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static PendingResult<Status> signOut(GoogleApiClient client) {
        client.getPlayerAccount();
        return new PendingResult<>(new Status(GamesStatusCodes.STATUS_OK));
    }

    public static void setViewForPopups(GoogleApiClient client, View view) {
        client.setViewForPopups(view);
    }
}
