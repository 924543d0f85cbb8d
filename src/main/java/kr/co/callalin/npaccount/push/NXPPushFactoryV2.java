/*
 * Factory for the version 2 push service, setting and menu implementations. Each create call
 * returns a new instance, so a caller that needs one shared object must keep the first one it
 * gets.
 */
package kr.co.callalin.npaccount.push;

import kr.co.callalin.npaccount.push.interfaces.NXPPushFactory;
import kr.co.callalin.npaccount.push.interfaces.NXPPushMenu;
import kr.co.callalin.npaccount.push.interfaces.NXPPushService;
import kr.co.callalin.npaccount.push.interfaces.NXPPushSetting;

public class NXPPushFactoryV2 implements NXPPushFactory {

    @Override
    public NXPPushService createService() {
        return new NXPPushServiceImplV2();
    }

    @Override
    public NXPPushSetting createSetting() {
        return new NXPPushSettingImplV2();
    }

    @Override
    public NXPPushMenu createMenu() {
        return new NXPPushMenuImplV2();
    }
}
