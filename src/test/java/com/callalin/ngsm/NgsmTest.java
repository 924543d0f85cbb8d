/*
 * Runs Ngsm's Java side under Robolectric, with ShadowNgsm answering its native calls. Each test
 * checks what reached the shadow and what came back through the callbacks. The ngsm field comes
 * from Ngsm.getInst, and the library field is the shadow extracted from that same object. That is
 * why the shadow's clientData and watching fields can be read after calls made through ngsm.
 */
package com.callalin.ngsm;

import android.app.Activity;

import com.ellara.mobile2.MainMobile2Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Ngsm, the anti-cheat library's Java side, over the libngsm stand-in (ShadowNgsm). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNgsm.class)
public class NgsmTest {

    private final Ngsm ngsm = Ngsm.getInst();
    /**
     * Shadow.extract gives the ShadowNgsm attached to this exact object, whose package-visible
     * fields the tests read directly.
     */
    private final ShadowNgsm library = Shadow.extract(ngsm);

    @Test
    public void initRunPauseAndResumeReachTheLibrary() {
        // setup drives the activity through create, start and resume, so ngsmInit gets a fully
        // started activity.
        Activity activity = Robolectric.buildActivity(MainMobile2Activity.class).setup().get();
        // One slot per callback, because a lambda can't assign a local. The asserts read the slots
        // right after the calls, so they rely on each result arriving before its call returns.
        NgsmResult[] got = new NgsmResult[2];

        ngsm.ngsmInit(activity, 0x5a17, result -> got[0] = result);
        // Run depends on init having run first: the shadow answers 0 only once its init has set
        // the initialized flag, and 1 otherwise.
        ngsm.ngsmRun("client-7", "secu-key", result -> got[1] = result);

        assertEquals(0, got[0].code);
        assertEquals(0, got[1].code);
        assertEquals("client-7", library.clientData);
        // Pause clears watching. Resume sets it again only because the run above stored a client
        // code.
        ngsm.ngsmPause();
        assertFalse(library.watching);
        ngsm.ngsmResume();
        assertTrue(library.watching);
    }

    @Test
    public void invalidParametersAreRefusedWithoutTheLibrary() {
        NgsmResult[] got = new NgsmResult[2];

        // The shadow's init always calls back 0, so the expected code 1 for a zero key cannot come
        // from the shadow. The activity here is built but not set up.
        ngsm.ngsmInit(Robolectric.buildActivity(Activity.class).get(), 0, result -> got[0] = result);
        ngsm.ngsmRun("", "secu-key", result -> got[1] = result);

        assertEquals(1, got[0].code);
        assertEquals(1, got[1].code);
    }

    @Test
    public void secureValuesAreKeptByHandleUntilReleased() {
        // Handles come from the shadow's counter, so gold and speed are different handles; the
        // type argument is ignored by the shadow.
        long gold = ngsm.ngsmNativeCreateSecuData(0);
        long speed = ngsm.ngsmNativeCreateSecuData(1);

        assertTrue(ngsm.ngsmNativeSetSecuData(gold, 100));
        assertTrue(ngsm.ngsmNativeAddSecuData(gold, 25));
        assertTrue(ngsm.ngsmNativeSubSecuData(gold, 5));
        assertTrue(ngsm.ngsmNativeSetSecuDataFloat(speed, 1.5f));
        assertTrue(ngsm.ngsmNativeAddSecuDataFloat(speed, 0.25f));
        // 100 + 25 - 5 = 120, and 1.5 + 0.25 = 1.75, which is exact in float; hence the delta of
        // 0.
        assertEquals(120, ngsm.ngsmNativeGetSecuData(gold));
        assertEquals(1.75f, ngsm.ngsmNativeGetSecuDataFloat(speed), 0);

        ngsm.ngsmNativeReleaseSecuData(gold);
        // The released handle is no longer in the map, so set returns false. The speed handle
        // keeps its value.
        assertFalse(ngsm.ngsmNativeSetSecuData(gold, 1));
        assertEquals(1.75f, ngsm.ngsmNativeGetSecuDataFloat(speed), 0);
    }
}
