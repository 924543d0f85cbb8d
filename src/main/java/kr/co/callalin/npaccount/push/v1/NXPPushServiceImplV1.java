/*
 * Registers the device push key with the server through the shared request postman; the click and
 * receive events are only logged. Registration is fire-and-forget: the completion callback logs
 * the result and reports nothing back to the caller. A failed registration is therefore visible
 * only in the log.
 */
package kr.co.callalin.npaccount.push.v1;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.callalin.core.log.ToyLog;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;

import kr.co.callalin.npaccount.push.interfaces.NXPPushService;
import kr.co.callalin.npaccount.push.request.v1.NXToyRegisterPushRequest;

public class NXPPushServiceImplV1 implements NXPPushService {
	@Override
    public void registerPush(@NonNull Context context, String pushKey){

        ToyLog.d("registerPush pushKey:" + pushKey);

        NXToyRegisterPushRequest nxToyRegisterPushRequest = new NXToyRegisterPushRequest(pushKey);

        NXToyRequestPostman.getInstance().postRequest(nxToyRegisterPushRequest, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                ToyLog.d(result.toString());
            }
        });
    }

	/**
	 * There is no handling beyond logging, and the context is not used.
	 */
	@Override
	public void handlePushClickEvent(Context context, Bundle bundle) {
		ToyLog.d("v1 PushServiceImplV1 pushClickEvent  bundle: " + bundle);
	}

	@Override
	public void handlePushReceiveEvent(Context context, Bundle bundle, boolean isBackground) {
		ToyLog.d("v1 PushServiceImplV1 pushReceiveEvent, " + isBackground + " , bundle:" + bundle);
	}
}
