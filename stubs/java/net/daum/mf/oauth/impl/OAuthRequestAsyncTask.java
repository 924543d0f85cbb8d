// Stand-in for the Daum OAuth SDK's OAuthRequestAsyncTask (the SDK cannot be had): asks Daum's API for
// the resource at the path with the access token, and tells the listener the body or why it failed.
package net.daum.mf.oauth.impl;

import android.content.Context;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.daum.mf.oauth.MobileOAuthLibrary;
import net.daum.mf.oauth.OAuthError;

public class OAuthRequestAsyncTask extends AsyncTask<Void, Void, Integer> {

    private final MobileOAuthLibrary.OAuthListener listener;
    private final String path;
    private final String accessToken;
    private String body;

    public OAuthRequestAsyncTask(Context context, MobileOAuthLibrary.OAuthListener listener, String path, String accessToken) {
        this.listener = listener;
        this.path = path;
        this.accessToken = accessToken;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL("https://apis.daum.net" + path).openConnection();
            conn.setRequestProperty("Authorization", "Bearer " + accessToken);
            int status = conn.getResponseCode();
            InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; in != null && (n = in.read(buffer)) > 0; )
                out.write(buffer, 0, n);
            body = out.toString("UTF-8");
            return status;
        } catch (IOException e) {
            return 0;
        }
    }

    @Override
    protected void onPostExecute(Integer status) {
        if (status == 200) {
            listener.onRequestResourceSuccess(body);
        } else if (status == 401) {
            listener.onRequestResourceFail(OAuthError.OAuthErrorCodes.OAuthErrorInvalidToken, OAuthError.OAuthErrorMessageInvalidToken);
        } else if (status == 0) {
            listener.onRequestResourceFail(OAuthError.OAuthErrorCodes.OAuthErrorNetwork, OAuthError.OAuthErrorMessageNework);
        } else {
            listener.onRequestResourceFail(OAuthError.OAuthErrorCodes.OAuthErrorServer, OAuthError.OAuthErrorMessageServer);
        }
    }
}
