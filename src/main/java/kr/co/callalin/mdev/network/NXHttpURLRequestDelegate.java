/*
 * Callbacks of NXHttpURLRequest.exec, all made on the thread that called exec.
 */
package kr.co.callalin.mdev.network;

public interface NXHttpURLRequestDelegate {

    void onComplete(NXHttpURLRequestResult result);

    void onError(Exception e);

    void onDataReceive(byte[] data, int len, int total);
}
