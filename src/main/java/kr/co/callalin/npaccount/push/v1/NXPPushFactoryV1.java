/*
 * Version 1 counterpart of the push factory, returning new V1 service, setting and menu objects on
 * every call. Choosing this factory or the V2 one decides which version all three objects use.
 */
package kr.co.callalin.npaccount.push.v1;

import kr.co.callalin.npaccount.push.interfaces.NXPPushFactory;
import kr.co.callalin.npaccount.push.interfaces.NXPPushMenu;
import kr.co.callalin.npaccount.push.interfaces.NXPPushService;
import kr.co.callalin.npaccount.push.interfaces.NXPPushSetting;

public class NXPPushFactoryV1 implements NXPPushFactory {

    @Override
    public NXPPushService createService() {
        return new NXPPushServiceImplV1();
    }

    @Override
    public NXPPushSetting createSetting() {
        return new NXPPushSettingImplV1();
    }

    @Override
    public NXPPushMenu createMenu() {
        return new NXPPushMenuImplV1();
    }
}
