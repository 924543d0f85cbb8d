/*
 * A single push consent entry holding a key, an optional name and an enabled flag that can be
 * changed.
 */
package kr.co.callalin.npaccount.push;

/**
 * 푸시 수신 정책 하나 (key: 광고 "1", 야간 "2", 그 외 게임 정책)
 */
public class NXPPushPolicy {
    private String key;
    private String name;
    private boolean enable;

    public NXPPushPolicy(String key, boolean enable) {
        this(key, enable, null);
    }

    public NXPPushPolicy(String key, Boolean enable, String name) {
        this.key = key;
        // A null flag from the server counts as disabled, so a missing value never fails on
        // unboxing.
        this.enable = enable != null && enable;
        this.name = name;
    }

    public String getKey() {
        return key;
    }

    public boolean isEnabled() {
        return enable;
    }

    public void setEnabled(boolean enable) {
        this.enable = enable;
    }
}
