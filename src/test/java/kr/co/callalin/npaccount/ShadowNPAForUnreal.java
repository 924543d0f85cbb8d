package kr.co.callalin.npaccount;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Unreal engine's native side of NPAForUnreal.onResult (the engine is not rebuilt here):
 * a Robolectric shadow of the native method, keeping each result it receives.
 */
@Implements(NPAForUnreal.class)
public class ShadowNPAForUnreal {

    /** What the engine received: requestTag, errorCode, JSON. */
    public static final List<Object[]> received = new ArrayList<>();

    /**
     * Replaces the native method so the results can be read in the JVM; each call is kept in order
     * of arrival.
     */
    @Implementation
    protected static void onResult(int requestTag, int errorCode, String jsonresult) {
        // Never cleared here, so tests must clear it themselves.
        received.add(new Object[]{requestTag, errorCode, jsonresult});
    }
}
