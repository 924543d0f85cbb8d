/*
 * Checks that NPAccount's analytics calls and ToyLog messages reach the server from TestStart with
 * the expected headers and bodies. The logs arrive asynchronously, so the tests poll the server's
 * lists through await until enough matching entries are there. The first test sets the user and
 * extra info before it sends anything, and bodies checks that every log received carries that info
 * in its header. The other tests cover a non-JSON log being refused and the log collector.
 */
package kr.co.callalin.npaccount.stats;

import android.app.Application;

import com.callalin.core.log.ToyLog;
import com.ellara.mobile2.MainMobile2Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kr.co.callalin.npaccount.NPAccount;
import standin.StandInServer;
import standin.TestStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    private StandInServer server;
    private NPAccount npAccount;

    @Before
    public void start() throws Exception {
        server = TestStart.server();
        npAccount = NPAccount.getInstance(Robolectric.buildActivity(MainMobile2Activity.class).setup().get());
    }

    /** The logs the server got whose key has the value, once there are at least count of them (10 s at most). */
    private static List<Map<String, Object>> await(List<Map<String, Object>> logs, String key, Object value, int count) throws InterruptedException {
        List<Map<String, Object>> found = new ArrayList<>();
        // Rescans the whole list every 50 ms and stops once at least count entries match or 10 s
        // have passed. Found is cleared before each scan so that no entry is counted twice. The
        // method can return fewer than count, so callers assert the size themselves.
        for (long end = System.currentTimeMillis() + 10000; found.size() < count && System.currentTimeMillis() < end; Thread.sleep(50)) {
            found.clear();
            for (Map<String, Object> log : logs)
                if (value.equals(log.get(key)))
                    found.add(log);
        }
        return found;
    }

    @Test
    public void logsOfEachKindReachTheAnalyticsServerWithTheUserInTheirHeader() throws Exception {
        // the Application's start again, with the analytics region host at the stand-in server
        Application application = RuntimeEnvironment.getApplication();
        // The region host meta-data is written first because onApplicationCreated, called right
        // after, is what starts analytics with it.
        shadowOf(application.getPackageManager()).getInternalMutablePackageInfo(application.getPackageName())
                .applicationInfo.metaData.putString("com.callalin.platform.AnalyticsRegionHost", server.url());
        NPAccount.onApplicationCreated(application);

        // The user and extra info set here must appear in the header of every log checked later,
        // including the logs sent after them.
        npAccount.setNexonAnalyticsUserInfo("7001", "S-7001");
        assertTrue(npAccount.setNexonAnalyticsUserExtraInfo("F", "1999-09-09"));
        assertTrue(npAccount.sendFunnel("Tutorial", "{\"step\":2}"));
        assertTrue(npAccount.sendFunnel("Lobby"));
        // A second funnel with an already sent stage name returns false, as does a second
        // only-once log with the same name, so the server receives just one of each.
        assertFalse(npAccount.sendFunnel("Lobby"));
        assertTrue(npAccount.sendNXLog("GameNxLog", "{\"map\":\"cave\"}"));
        assertTrue(npAccount.sendLog("GameLog", "{\"gold\":5}"));
        assertTrue(npAccount.sendOnlyOnceLog("FirstRun", "{\"n\":1}"));
        assertFalse(npAccount.sendOnlyOnceLog("FirstRun", "{\"n\":2}"));
        assertTrue(npAccount.sendStageLog(3, "stage three"));
        assertTrue(npAccount.sendErrorLog(500, "boom"));

        // the stage and error logs, sent last, arrive after the others
        List<Map<String, Object>> stability = bodies("stability", 2);
        // The later error log also carries stage 3, taken from the earlier sendStageLog.
        assertEquals(3L, stability.get(0).get("stage"));
        assertEquals("stage three", stability.get(0).get("comment"));
        assertEquals(500L, stability.get(1).get("errorCode"));
        assertEquals(3L, stability.get(1).get("stage"));
        List<Map<String, Object>> funnels = bodies("Mobile_Funnel", 2);
        assertEquals("Tutorial", funnels.get(0).get("funnelstagename"));
        // Numbers inside the JSON bodies come back as doubles (2.0, 5.0, 1.0), while the stage and
        // error fields arrive as longs, so each assertion uses the matching boxed type.
        assertEquals(2.0, ((Map<String, Object>) funnels.get(0).get("funnelinfo")).get("step"));
        assertEquals("Lobby", funnels.get(1).get("funnelstagename"));
        assertEquals("cave", bodies("GameNxLog", 1).get(0).get("map"));
        assertEquals(5.0, bodies("GameLog", 1).get(0).get("gold"));
        assertEquals(1.0, bodies("FirstRun", 1).get(0).get("n"));
    }

    /** The bodies of the logs of a type the server got, each with the user set before it in its header. */
    private List<Map<String, Object>> bodies(String type, int count) throws InterruptedException {
        List<Map<String, Object>> bodies = new ArrayList<>();
        // Checks the header fields of every log of the type, then collects the body stored under
        // the type name as key. The final size check fails if fewer than count logs arrived within
        // the wait.
        for (Map<String, Object> log : await(server.analyticsLogs, "type", type, count)) {
            assertEquals("4721", log.get("serviceid"));
            assertEquals("7001", log.get("accountno"));
            assertEquals("S-7001", log.get("sessionid"));
            assertEquals("F", log.get("gender"));
            assertEquals("1999-09-09", log.get("birthday"));
            bodies.add((Map<String, Object>) log.get(type));
        }
        assertEquals(count, bodies.size());
        return bodies;
    }

    @Test
    public void aLogWhoseDataIsNotJsonIsRefused() {
        // Data that is not JSON is refused at once with false.
        assertFalse(npAccount.sendLog("GameLog", "gold=5"));
    }

    @Test
    public void toyLogsReachTheLogCollectorAtTheServerSettingWithTheirCaller() throws Exception {
        for (int i = 0; i < 1000; i++)
            ToyLog.d("kept until debug logs are sent");   // the logger's buffer full of debug logs
        ToyLog.i("collector check", "gold", 12);

        // The collected entry holds the message, its level, the extra pair "gold" 12 as a long,
        // and the class and method that called the logger.
        Map<String, Object> log = await(server.collectedLogs, "message", "collector check", 1).get(0);
        assertEquals("toy.sdk.aos-debug", log.get("log_type"));
        assertEquals("INFO", log.get("logLevel"));
        assertEquals(12L, log.get("gold"));
        assertEquals("AnalyticsTest", log.get("className"));
        assertEquals("toyLogsReachTheLogCollectorAtTheServerSettingWithTheirCaller", log.get("methodName"));
    }
}
