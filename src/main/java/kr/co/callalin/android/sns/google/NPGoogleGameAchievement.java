package kr.co.callalin.android.sns.google;

/**
 * 구글 게임 업적 하나 (KEY_ACH_LIST JSON 의 achievements 항목)
 */
public class NPGoogleGameAchievement {
    public String achievementID;
    public String name;
    public int type;
    public int state;
    public int currentSteps;
    public int totalSteps;
}
