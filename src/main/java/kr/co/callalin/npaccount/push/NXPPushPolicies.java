/*
 * Groups the push policies a user can toggle: an optional ad policy under key "1", an optional
 * night policy under key "2", and any number of per-game policies kept in a HashMap by string key.
 * The setEnable methods change an existing policy in place or create one on first use.
 * putGamePolicy and the plain setters install policies built by the caller. toString serializes
 * the whole object through NXJsonUtil.
 */
package kr.co.callalin.npaccount.push;

import com.callalin.core.util.NXJsonUtil;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NXPPushPolicies {
    private static final String NIGHT_PUSH_KEY = "2";
    private static final String AD_PUSH_KEY = "1";

    private Map<String, NXPPushPolicy> gamePolicies;
    private NXPPushPolicy adPolicy;
    private NXPPushPolicy nightPolicy;

    public NXPPushPolicies() {
        gamePolicies = new HashMap<>();
    }

    @SuppressWarnings("unused")
    public void setEnableAdPolicy(boolean enable) {
        if(this.adPolicy != null) {
            this.adPolicy.setEnabled(enable);
        } else {
            this.adPolicy = new NXPPushPolicy(AD_PUSH_KEY, enable);
        }
    }

    public NXPPushPolicy getAdPolicy() {
        return this.adPolicy;
    }

    @SuppressWarnings("unused")
    public void setEnableNightPolicy(boolean enable) {
        if(this.nightPolicy != null) {
            this.nightPolicy.setEnabled(enable);
        } else {
            this.nightPolicy = new NXPPushPolicy(NIGHT_PUSH_KEY, enable);
        }
    }

    public NXPPushPolicy getNightPolicy() {
        return this.nightPolicy;
    }

    @SuppressWarnings("unused")
    public void setGamePolicyEnable(final String key, boolean enable) {

        NXPPushPolicy policy = gamePolicies.get(key);

        if(policy != null) {
            policy.setEnabled(enable);
        } else {
            policy = new NXPPushPolicy(key, enable);
            this.gamePolicies.put(key, policy);
        }
    }

    public NXPPushPolicy getGamePolicy(final String key) {
        return this.gamePolicies.get(key);
    }

    /**
     * Copies the map values into an array, so the returned list does not follow later map changes.
     * The list is fixed-size, and its order follows HashMap iteration, which is not defined. With
     * no policies it returns an empty list rather than null.
     */
    public List<NXPPushPolicy> getGamePolicyList() {
        Collection<NXPPushPolicy> values = this.gamePolicies.values();

        if(values.size() == 0) {
            return Arrays.asList();
        } else {
            return Arrays.asList(values.toArray(new NXPPushPolicy[values.size()]));
        }
    }

    /**
     * A policy whose key is already present replaces the stored one, and a null policy is ignored.
     */
    public void putGamePolicy(NXPPushPolicy policy) {

        if(policy == null) {
            return;
        }

        this.gamePolicies.put(policy.getKey(), policy);
    }

    public void setAdPolicy(NXPPushPolicy adPolicy) {
        this.adPolicy = adPolicy;
    }

    public void setNightPolicy(NXPPushPolicy nightPolicy) {
        this.nightPolicy = nightPolicy;
    }

    @Override
    public String toString() {
        return NXJsonUtil.toJsonString(this);
    }
}
