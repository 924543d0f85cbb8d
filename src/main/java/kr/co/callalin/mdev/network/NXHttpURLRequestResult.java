/*
 * Response of one NXHttpURLRequest: the status code, the full body bytes and the header map from
 * HttpURLConnection.
 */
package kr.co.callalin.mdev.network;

import java.util.List;
import java.util.Map;

public class NXHttpURLRequestResult {

    public int httpStatus;
    public byte[] bytes;
    public Map<String, List<String>> responseHeaders;
}
