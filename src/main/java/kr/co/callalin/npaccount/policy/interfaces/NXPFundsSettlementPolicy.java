/*
 * Contract for reading and storing a funds settlement policy, with each outcome reported through
 * an NPListener.
 */
package kr.co.callalin.npaccount.policy.interfaces;

import android.content.Context;

import kr.co.callalin.toy.listener.NPListener;

public interface NXPFundsSettlementPolicy {
    void getPolicy(Context context, NPListener listener);

    void putPolicy(Context context, String date, NPListener listener);
}
