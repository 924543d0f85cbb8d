/*
 * Buffers SDK log records and posts them as JSON to a log-collection server through a Volley queue
 * that has no cache. Each addLog call is handled on a single-threaded scheduled executor, so
 * records at DEBUG level are queued at the tail while higher levels go to the head and are sent at
 * once. Every sixty seconds the same executor walks the buffer and resends unsent entries. A
 * successful response removes its entry on that executor, and a failed request marks it unsent so
 * the next scan picks it up again.
 */
package com.callalin.core.log.logger;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.callalin.core.android.NXPApplicationManager;
import com.callalin.core.log.constant.NXToyLogLevel;
import com.callalin.core.log.model.NXToyLog;
import com.callalin.core.log.model.NXToyLogRequest;
import com.callalin.core.log.model.NXToyStackTraceInfo;
import com.callalin.core.log.util.NXToyLogUtil;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.request.NXToyByteArrayRequest;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.session.model.NXToySession;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core.util.NXToyApplicationInfoUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class NXToyPlexLogger extends NXToyLogger {
    /**
     * Cap on buffered requests: once it is reached, new DEBUG records are dropped, and each
     * higher-level record evicts the tail entry.
     */
    private final int MAXIMUM_LOG_BUFFER_SIZE = 1000;
    /**
     * Single thread that runs the periodic scan and every buffer change from addLog and from
     * success callbacks.
     */
    private final ScheduledExecutorService scheduledExecutorService;
    /**
     * Ordered with INFO and higher-level records at the head and DEBUG records appended at the
     * tail; it is touched only from the executor thread apart from the sent flag.
     */
    private final LinkedList<NXToyLogRequest> logBuffer;
    /**
     * Identifies this logger instance in every record it sends.
     */
    private final String instanceID;
    private final RequestQueue requestQueue;
    private final int SCHEDULED_LOGGING_SECOND = 60;
    private final int TIME_OUT_MILLISECOND = 10000;
    /**
     * With zero retries and a zero backoff multiplier, each send is a single attempt; later
     * attempts come only from the periodic scan.
     */
    private final int RETRY_COUNT = 0;
    private final float backoffMultiplier = 0;
    private final int MAXIMUM_SEND_LOG_COUNT = 200;
    private final String PLEX_SERVER_URL = "https://log-collector.example";
    private final String PLEX_OLD_SERVER_URL = "http://old-log-collector.example:5050";
    private final String GOOGLE_CLOUD_TEST_SERVER_URL = "http://203.0.113.10:8888/result.json";
    private final String LOCAL_TEST_SERVER_URL = "http://10.10.44.152:8888/result.json";
    /**
     * Gates sending of buffered DEBUG records in the periodic scan; higher levels are sent
     * regardless.
     */
    private boolean enableSend = false;

    public NXToyPlexLogger() {
        this.scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        this.logBuffer = new LinkedList<>();
        // Current milliseconds times 10000 plus a random value from 0 to 9998; for example, 1234
        // ms and 57 give 12340057.
        this.instanceID = String.valueOf(System.currentTimeMillis() *  10000 + new Random(System.currentTimeMillis()).nextInt(9999));
        this.requestQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
        // The first scan starts one interval after construction, and each later scan starts one
        // interval after the previous one ends.
        scheduledExecutorService.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                int count = 0;
                for (NXToyLogRequest toyLogRequest : logBuffer) {
                    // The check runs before the increment, so entries are visited until the count
                    // passes the limit.
                    if (count > MAXIMUM_SEND_LOG_COUNT) {
                        break;
                    }
                    count += 1;
                    // Entries already marked sent are skipped but still counted.
                    if (toyLogRequest.isSentLog() == false) {
                        if (toyLogRequest.getToyLog().getLogLevel().getValue() >= NXToyLogLevel.INFO.getValue()) {
                            sendLogToServer(toyLogRequest);
                        } else if (enableSend != false) {
                            sendLogToServer(toyLogRequest);
                        } else {
                            // Stops at the first unsent record below INFO while sending is
                            // disabled; DEBUG records sit at the tail, so this ends the scan
                            // there.
                            break;
                        }
                    }
                }
            }
        }, SCHEDULED_LOGGING_SECOND, SCHEDULED_LOGGING_SECOND, TimeUnit.SECONDS);
        // The queue must be started for added requests to be dispatched.
        requestQueue.start();
    }

    @Override
    public void addLog(final NXToyStackTraceInfo stackTraceInfo, final NXToyLogLevel logLevel, final String msg, final Object... varargs) {
        // 개발자, verbose 로그는 제외.
        if (logLevel.getValue() < NXToyLogLevel.DEBUG.getValue()) {
            // VERBOSE and DEVELOP records are never buffered or sent.
            return;
        }
        // Building and buffering run on the executor, so the caller returns at once and buffer
        // access stays on one thread.
        this.scheduledExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                // 버퍼가 차면 쌓이기만 하는 debug 로그를 버린다. info, error 는 바로 전송.
                if (logBuffer.size() >= MAXIMUM_LOG_BUFFER_SIZE && logLevel.getValue() <= NXToyLogLevel.DEBUG.getValue()) {
                    return;
                }
                // The timestamp and session data are captured when the task runs, not when addLog
                // was called.
                Map<String, Object> logParsedMap = putAdditionalFields(stackTraceInfo, logLevel, msg, varargs);
                final String log = NXJsonUtil.toJsonString(logParsedMap);
                final NXToyLog toyLog = new NXToyLog(logLevel, log);

                final NXToyLogRequest toyLogRequest = new NXToyLogRequest();
                Response.ErrorListener errorListener = new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Clearing the flag makes the periodic scan resend this same request
                        // object.
                        toyLogRequest.setSentLog(false);
                    }
                };
                Response.Listener<byte[]> listener = new Response.Listener<byte[]>() {
                    @Override
                    public void onResponse(final byte[] response) {
                        // Removal is posted back to the executor so the buffer is changed only on
                        // its thread.
                        scheduledExecutorService.submit(new Runnable() {
                            @Override
                            public void run() {
                                logBuffer.remove(toyLogRequest);
                            }
                        });
                    }
                };

                // 서버 설정(meta-data)이 있으면 그 주소로 보낸다.
                Context context = NXPApplicationManager.getInstance().getApplicationContext();
                // A configured server URL from the application info wins; with no context, or when
                // the lookup gives null or empty per NXStringUtil.isNull, the built-in default is
                // used.
                String serverURL = context == null ? "" : NXToyApplicationInfoUtil.getServerURL(context);
                NXToyByteArrayRequest request = new NXToyByteArrayRequest(Request.Method.POST, NXStringUtil.isNull(serverURL) ? PLEX_SERVER_URL : serverURL, listener, errorListener) {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> headers = new HashMap<String, String>();
                        headers.put("Content-Type", "application/json");
                        return headers;
                    }

                    @Override
                    public byte[] getBody() {
                        // The body is the JSON string computed once above, encoded with the
                        // platform default charset.
                        return log.getBytes();
                    }

                    @Override
                    public Request.Priority getPriority() {
                        // INFO and ERROR requests are dispatched ahead of DEBUG ones already
                        // waiting in the queue.
                        if (logLevel.getValue() > NXToyLogLevel.DEBUG.getValue()) {
                            return Request.Priority.IMMEDIATE;
                        } else {
                            return Request.Priority.NORMAL;
                        }
                    }
                };
                RetryPolicy policy = new DefaultRetryPolicy(TIME_OUT_MILLISECOND, RETRY_COUNT, backoffMultiplier);
                request.setRetryPolicy(policy);

                toyLogRequest.setByteArrayRequest(request);
                toyLogRequest.setToyLog(toyLog);

                // debug 로그는 logBuffer 에 넣음. 그 외는 logBuffer 맨 앞에 넣고 바로 전송.
                if (logLevel.getValue() > NXToyLogLevel.DEBUG.getValue()) {
                    // Evicting the tail drops the newest DEBUG record first, or a higher-level one
                    // if no DEBUG records remain.
                    if (logBuffer.size() >= MAXIMUM_LOG_BUFFER_SIZE) {
                        logBuffer.pollLast();
                    }
                    logBuffer.offerFirst(toyLogRequest);
                    sendLogToServer(toyLogRequest);
                } else {
                    logBuffer.add(toyLogRequest);
                }
            }
        });
    }

    /**
     * Takes effect at the next periodic scan; it does not trigger a send.
     */
    public void setEnableSend(boolean enableSend) {
        this.enableSend = enableSend;
    }

    private void sendLogToServer(NXToyLogRequest toyLogRequest) {
        if (toyLogRequest == null) {
            return;
        }
        if (toyLogRequest.getByteArrayRequest() == null) {
            return;
        }
        // Marked before queueing so a later scan does not add the same request twice while it is
        // in flight.
        toyLogRequest.setSentLog(true);
        requestQueue.add(toyLogRequest.getByteArrayRequest());
    }

    /**
     * Returns the parsed message fields first, in their parsed order, then the metadata keys added
     * below, because the LinkedHashMap keeps insertion order.
     */
    private Map<String, Object> putAdditionalFields(NXToyStackTraceInfo stackTraceInfo, NXToyLogLevel logLevel, String msg, Object... varargs) {
        Map<String, Object> parsingResult = NXToyLogUtil.parseVarargs(msg, varargs);
        Map<String, Object> parsingResultWithAdditionalInfo = new LinkedHashMap<String, Object>(parsingResult);
        // Built per call because SimpleDateFormat is not thread-safe; times are written in UTC
        // with milliseconds.
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
        sf.setTimeZone(TimeZone.getTimeZone("UTC"));

        parsingResultWithAdditionalInfo.put("createDate", sf.format(Calendar.getInstance().getTime()));
        parsingResultWithAdditionalInfo.put("logLevel", logLevel.toString());
        // DEBUG and INFO share one log_type, so the logLevel field is what tells them apart.
        switch (logLevel) {
            case VERBOSE:
            case DEVELOP:
                parsingResultWithAdditionalInfo.put("log_type", "toy.sdk.aos-verbose");
                break;
            case DEBUG:
            case INFO:
                parsingResultWithAdditionalInfo.put("log_type", "toy.sdk.aos-debug");
                break;
            case ERROR:
                parsingResultWithAdditionalInfo.put("log_type", "toy.sdk.aos-error");
                break;
        }
        parsingResultWithAdditionalInfo.put("className", stackTraceInfo.getClassName());
        parsingResultWithAdditionalInfo.put("methodName", stackTraceInfo.getMethodName());
        parsingResultWithAdditionalInfo.put("lineNumber", stackTraceInfo.getLineNumber());

        parsingResultWithAdditionalInfo.put("instanceID", instanceID);

        NXToyCommonPreferenceController commonPreference = NXToyCommonPreferenceController.getInstance();
        SharedPreferences pref = commonPreference.getPreference();
        // Both UUIDs are sent as empty strings when the shared preferences are not available.
        parsingResultWithAdditionalInfo.put("uuid", pref == null ? "" : commonPreference.getUUID());
        parsingResultWithAdditionalInfo.put("uuid2", pref == null ? "" : commonPreference.getUUID2());

        NXToySession session = NXToySessionManager.getInstance().getSession();
        parsingResultWithAdditionalInfo.put("serviceID", session == null ? "" : session.getServiceId());
        // Without a session, npsn is sent as "0" and serviceID as an empty string.
        parsingResultWithAdditionalInfo.put("npsn", session == null ? "0" : session.getNpsn()+ "");
        return parsingResultWithAdditionalInfo;
    }

}
