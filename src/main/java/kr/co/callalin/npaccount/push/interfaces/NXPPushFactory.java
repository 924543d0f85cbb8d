/*
 * Factory contract producing the push service, setting and menu objects together.
 */
package kr.co.callalin.npaccount.push.interfaces;

public interface NXPPushFactory {
    public NXPPushService createService();
    public NXPPushSetting createSetting();
    public NXPPushMenu createMenu();
}
