/*
 * Application subclass that hooks NPAccount into the app lifecycle, notifying it once the base
 * context is attached and again after the superclass onCreate finishes.
 */
package com.ellara.mobile2;

import android.content.Context;

import io.fabric.unity.android.FabricApplication;

import kr.co.callalin.npaccount.NPAccount;

public class Mobile2Application extends FabricApplication {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        NPAccount.onApplicationAttachBaseContext(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //토이 라이프사이클이벤트 연동
        NPAccount.onApplicationCreated(this);
    }
}
