// Stand-in for Google Play games services' Achievements (not served on Maven Central): the game's achievements as
// its Play Console defines them (define(), called by a test) and each player's progress, in memory.
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesStatusCodes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.DeviceAccounts;

/**
 * Keeps the game's definitions and each player's progress through DeviceAccounts.state rather than
 * a server, and update() handles unlock, increment and setSteps in one path that caps steps at the
 * total and marks the achievement unlocked once the total is reached.
 */
public class Achievements {

    public interface UpdateAchievementResult {
        Status getStatus();
    }

    public interface LoadAchievementsResult {
        Status getStatus();

        AchievementBuffer getAchievements();
    }

    private static final int UNLOCK = 0;
    private static final int INCREMENT = 1;
    private static final int SET_STEPS = 2;

    /** Defines an achievement of the game: totalSteps 0 makes a standard one, more an incremental one. */
    public static void define(String id, String name, int totalSteps) {
        definitions().put(id, new Object[] {name, totalSteps});
    }

    private static Map<String, Object[]> definitions() {
        return DeviceAccounts.state("games.achievements", LinkedHashMap::new);
    }

    /** The player's {state, steps} of each achievement touched. */
    private static Map<String, int[]> progress(DeviceAccounts.Account player) {
        return DeviceAccounts.state("games.achievements." + player.id, HashMap::new);
    }

    private static int update(GoogleApiClient client, String id, int steps, int how) {
        DeviceAccounts.Account player = client.getPlayerAccount();
        Object[] definition = definitions().get(id);
        if (definition == null)
            return GamesStatusCodes.STATUS_ACHIEVEMENT_UNKNOWN;
        int totalSteps = (Integer) definition[1];
        if (how != UNLOCK && totalSteps == 0)
            return GamesStatusCodes.STATUS_ACHIEVEMENT_NOT_INCREMENTAL;
        // Untouched achievements start revealed, and load() shows every defined one as revealed,
        // so this stub never reports STATE_HIDDEN as the real service can.
        int[] progress = progress(player).computeIfAbsent(id, k -> new int[] {Achievement.STATE_REVEALED, 0});
        if (progress[0] == Achievement.STATE_UNLOCKED)
            return GamesStatusCodes.STATUS_OK;
        if (how == UNLOCK) {
            progress[0] = Achievement.STATE_UNLOCKED;
            progress[1] = totalSteps;
            return GamesStatusCodes.STATUS_OK;
        }
        progress[1] = Math.min(totalSteps, how == INCREMENT ? progress[1] + steps : Math.max(progress[1], steps));
        if (progress[1] < totalSteps)
            return GamesStatusCodes.STATUS_OK;
        progress[0] = Achievement.STATE_UNLOCKED;
        return GamesStatusCodes.STATUS_ACHIEVEMENT_UNLOCKED;
    }

    private static PendingResult<UpdateAchievementResult> result(int statusCode) {
        final Status status = new Status(statusCode);
        return new PendingResult<UpdateAchievementResult>(() -> status);
    }

    public void unlock(GoogleApiClient client, String id) {
        update(client, id, 0, UNLOCK);
    }

    public PendingResult<UpdateAchievementResult> unlockImmediate(GoogleApiClient client, String id) {
        return result(update(client, id, 0, UNLOCK));
    }

    public void increment(GoogleApiClient client, String id, int numSteps) {
        update(client, id, numSteps, INCREMENT);
    }

    public PendingResult<UpdateAchievementResult> incrementImmediate(GoogleApiClient client, String id, int numSteps) {
        return result(update(client, id, numSteps, INCREMENT));
    }

    public void setSteps(GoogleApiClient client, String id, int numSteps) {
        update(client, id, numSteps, SET_STEPS);
    }

    public PendingResult<UpdateAchievementResult> setStepsImmediate(GoogleApiClient client, String id, int numSteps) {
        return result(update(client, id, numSteps, SET_STEPS));
    }

    public PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload) {
        Map<String, int[]> progress = progress(client.getPlayerAccount());
        final List<Achievement> achievements = new ArrayList<>();
        for (Map.Entry<String, Object[]> definition : definitions().entrySet()) {
            int totalSteps = (Integer) definition.getValue()[1];
            int[] mine = progress.get(definition.getKey());
            achievements.add(new Achievement(definition.getKey(), (String) definition.getValue()[0],
                    totalSteps == 0 ? Achievement.TYPE_STANDARD : Achievement.TYPE_INCREMENTAL,
                    mine == null ? Achievement.STATE_REVEALED : mine[0], mine == null ? 0 : mine[1], totalSteps));
        }
        return new PendingResult<LoadAchievementsResult>(new LoadAchievementsResult() {
            @Override
            public Status getStatus() {
                // Always STATUS_OK here, whereas a real load can fail, for example when offline.
                return new Status(GamesStatusCodes.STATUS_OK);
            }

            @Override
            public AchievementBuffer getAchievements() {
                return new AchievementBuffer(achievements);
            }
        });
    }

    public Intent getAchievementsIntent(GoogleApiClient client) {
        client.getPlayerAccount();
        return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS").setPackage("com.google.android.gms");
    }
}
