/*
 * Receives a broadcast that carries a "referrer" string extra, logs the ordered-broadcast state
 * and the intent, then passes the same context and intent on to other receivers. It finds them in
 * this receiver's own manifest meta-data: each value is taken as a class name, created with its
 * no-argument constructor, and has onReceive called on it directly.
 */
package com.callalin.platform;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.callalin.core.log.ToyLog;

public class NXPInstallReferrerReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent) {

        // The referrer is read only for logging, and the whole intent is what gets forwarded.
        String referrer = intent.getStringExtra( "referrer" );

        ToyLog.dd( "isOrderedBroadCast:" + isOrderedBroadcast() + ", " +
                "resultCode:" + getResultCode() + ", " +
                "resultData:" + getResultData() );
        ToyLog.dd( "onReceive Context:" + context + " intent:" + intent );
        ToyLog.dd( "referrer:" + referrer );

        dispatchEvent( context, intent );
    }

    private void dispatchEvent( Context context, Intent intent )
    {
        if ( intent == null )
        {
            ToyLog.d( "intent is null in dispatchEvent" );
            return;
        }

        try
        {
            ToyLog.dd( "componentName:" + intent.getComponent() );

            // Looks up this receiver's manifest entry by the intent's component, with
            // GET_META_DATA so that metaData is filled in; an unknown component throws
            // NameNotFoundException, which is caught below.
            ActivityInfo recvInfo = context.getPackageManager().getReceiverInfo(
                    intent.getComponent(),
                    PackageManager.GET_META_DATA );

            // forward the broadcast to every receiver class named in this receiver's meta-data
            if (recvInfo.metaData == null)
                return;

            for (String key : recvInfo.metaData.keySet()) {
                String recvClassName = recvInfo.metaData.getString(key);
                ToyLog.dd("meta key:" + key + " , meta value:" + recvClassName);

                // Each key has its own try block, so a bad name, a failed construction or a
                // non-receiver class (ClassCastException) is logged and the loop moves on to the
                // next key.
                try {
                    Class<?> recvClass = Class.forName(recvClassName);
                    Object newObject = recvClass.newInstance();

                    if (newObject == null) {
                        continue;
                    }

                    BroadcastReceiver recv = (BroadcastReceiver) newObject;
                    recv.onReceive(context, intent);
                } catch (Exception e) {
                    ToyLog.dd("BroadcastReceiver class not found. name:" + recvClassName);
                }
            }
        }
        catch (PackageManager.NameNotFoundException e )
        {
            ToyLog.dd( "Package name not found. " + "error:" + e.toString() );
        }
    }
}
