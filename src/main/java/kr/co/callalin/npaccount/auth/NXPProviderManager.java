/*
 * Builds and holds the login plugins this app can use, one per login type. initialize posts an
 * InitializationTask to the UI thread. That task checks for each optional third-party SDK with
 * Class.forName and constructs the matching plugin only when the class loads; the last four
 * plugins are created without any check. Plugins are stored in providerMap under NXToyLoginType
 * values, and three of them are also kept in fields for the typed getters. Until the task has run,
 * the getters return null and getAllSNSList returns an empty list.
 */
package kr.co.callalin.npaccount.auth;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.callalin.core.log.ToyLog;
import com.callalin.core.requestpostman.constants.NXToyLoginType;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.android.sns.daum.NPDaum;
import kr.co.callalin.android.sns.email.NPEmail;
import kr.co.callalin.android.sns.facebook.NPFacebook;
import kr.co.callalin.android.sns.google.NPGoogleGame;
import kr.co.callalin.android.sns.google.NPGoogleSignIn;
import kr.co.callalin.android.sns.naver.NPNaverChannel;
import kr.co.callalin.android.sns.nxarena.NXPArena;
import kr.co.callalin.android.sns.nxcom.NPNexonCom;
import kr.co.callalin.android.sns.nxnet.NPNexonNet;
import kr.co.callalin.android.sns.twitter.NPTwitter;

public class NXPProviderManager {

    /**
     * Set only by InitializationTask when the matching SDK class is found, so it stays null
     * otherwise; the same holds for the two fields below.
     */
    private NPFacebook facebookProvider;
    private NPTwitter twitterProvider;
    private NPGoogleGame googleGameProvider;

    /**
     * Maps a login type value to its plugin; one plugin can sit under more than one key, as the
     * Naver entries show.
     */
    private Map<Integer, NPAuthPlugin> providerMap = new HashMap<>();

    /**
     * The holder class below is initialized on the first call, so the JVM creates exactly one
     * instance, lazily and without explicit locking.
     */
    public static NXPProviderManager getInstance() {
        return Singleton.instance;
    }

    /**
     * runOnUiThread runs the task at once when called on the UI thread and queues it otherwise, so
     * plugins may not exist yet when this returns on another thread; a second call builds new
     * plugins that overwrite the fields and map entries.
     */
    public void initialize(@NonNull Activity activity) {
        activity.runOnUiThread(new InitializationTask(activity));
    }

    @Nullable
    public NPFacebook getFacebookProvider() {
        return facebookProvider;
    }

    @Nullable
    public NPTwitter getTwitterProvider() {
        return twitterProvider;
    }

    @NonNull
    public List<NPAuthPlugin> getAllSNSList() {
        List<NPAuthPlugin> list = new ArrayList<>();
        if (facebookProvider != null) {
            list.add(facebookProvider);
        }
        if(twitterProvider != null){
            list.add(twitterProvider);
        }

        return list;
    }

    @Nullable
    public NPGoogleGame getGoogleGameProvider() {
        return googleGameProvider;
    }

    @Nullable
    public NPAuthPlugin getProvider(int type) {
        return providerMap.get(type);
    }

    private static class Singleton {
        private static final NXPProviderManager instance = new NXPProviderManager();
    }

    private class InitializationTask implements Runnable {

        private Activity activity;

        public InitializationTask(@NonNull Activity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            NPAuthPlugin p;

            try {
               // Each probe only checks that the SDK class can be loaded; a ClassNotFoundException
               // is caught and logged, this plugin is skipped, and the later steps still run.
               Class.forName("com.facebook.FacebookSdk");

                p = facebookProvider = new NPFacebook(activity);
                providerMap.put(NXToyLoginType.LoginTypeFaceBook.getValue(), p);
            } catch (Exception e) {
                ToyLog.d("facebook sdk not found :" + e);
            }

            try {
                Class.forName("twitter4j.Twitter");
                p = twitterProvider = new NPTwitter(activity);
                providerMap.put(NXToyLoginType.LoginTypeTwitter.getValue(), p);
            }catch (Exception e){
                ToyLog.d("twitter sdk not found :" + e);
            }

            try {
                Class.forName("com.google.android.gms.common.api.GoogleApiClient");
                p = googleGameProvider = new NPGoogleGame(activity);
                providerMap.put(NXToyLoginType.LoginTypeGameCenter.getValue(), p);
            } catch (Exception e) {
                ToyLog.d("GoogleApiClient not found :" + e);
            }

            try {
                Class.forName("com.google.android.gms.common.api.GoogleApiClient");
                // This plugin has no field of its own, so it can only be reached through
                // getProvider.
                p = new NPGoogleSignIn(activity);
                providerMap.put(NXToyLoginType.LoginTypeGoogle.getValue(), p);
            } catch (Exception e) {
                ToyLog.d("GoogleApiClient not found :" + e);
            }

            try {
                Class.forName("com.nhn.android.naverlogin.OAuthLogin");
                p = new NPNaverChannel(activity);
                providerMap.put(NXToyLoginType.LoginTypeNaverChannel.getValue(), p);

                // Registers the same NPNaverChannel instance under the plain Naver type as well.
                providerMap.put(NXToyLoginType.LoginTypeNaver.getValue(),p);

            } catch (Exception e) {
                ToyLog.d("naver sdk not found :" + e);
            }

            try {
                Class.forName("net.daum.mf.oauth.impl.OAuthUtils");
                p = new NPDaum(activity);
                providerMap.put(NXToyLoginType.LoginTypeDaumChannel.getValue(), p);
            } catch (Exception e) {
                ToyLog.d("daum sdk not found :" + e);
            }

            try {
                // Loaded purely by reflection through a constructor taking a Context; a failure in
                // the lookup, the construction or the cast is logged and the plugin is skipped.
                final String name = "com.callalin.platform.auth.NXPVKontakte";
                Class<?> clazz = Class.forName(name);
                Constructor<?> constructor = clazz.getDeclaredConstructor(Context.class);
                p = (NPAuthPlugin) constructor.newInstance(activity);
                providerMap.put(NXToyLoginType.LoginTypeVKontakte.getValue(), p);
            }catch (Exception e){
                ToyLog.d("VKontakte sdk not found :" + e);
            }

            // These four plugins are created without any SDK check.
            p = new NPNexonCom(activity);
            providerMap.put(NXToyLoginType.LoginTypeNXCom.getValue(), p);

            p = new NPEmail(activity);
            providerMap.put(NXToyLoginType.LoginTypeEmail.getValue(), p);

            p = new NPNexonNet(activity);
            providerMap.put(NXToyLoginType.LoginTypeNXNet.getValue(), p);

            p = new NXPArena(activity);
            providerMap.put(NXToyLoginType.LoginTypeNXArena.getValue(), p);

            // Drops the task's reference to the Activity once every plugin has been built from it.
            activity = null;
        }
    }

}
