// Stand-in for Google Play games services' Achievement (not served on Maven Central): an achievement as the player
// has it.
package com.google.android.gms.games.achievement;

/**
 * In this stub Achievement is a concrete class built only inside its package, unlike Play games
 * services, where Achievement is an interface.
 */
public class Achievement {

    public static final int TYPE_STANDARD = 0;
    public static final int TYPE_INCREMENTAL = 1;
    public static final int STATE_UNLOCKED = 0;
    public static final int STATE_REVEALED = 1;

    private final String achievementId;
    private final String name;
    private final int type;
    private final int state;
    private final int currentSteps;
    private final int totalSteps;

    Achievement(String achievementId, String name, int type, int state, int currentSteps, int totalSteps) {
        this.achievementId = achievementId;
        this.name = name;
        this.type = type;
        this.state = state;
        this.currentSteps = currentSteps;
        this.totalSteps = totalSteps;
    }

    public String getAchievementId() {
        return achievementId;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public int getState() {
        return state;
    }

    public int getCurrentSteps() {
        return currentSteps;
    }

    public int getTotalSteps() {
        return totalSteps;
    }

    @Override
    public String toString() {
        return "Achievement{" + achievementId + ", state " + state + ", steps " + currentSteps + "/" + totalSteps + "}";
    }
}
