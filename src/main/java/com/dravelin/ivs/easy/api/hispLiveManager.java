/*
 * Starts the LiveDetectActivity screen through a shared singleton, either after fetching settings
 * over HTTP or straight from an OfflineLiveConfig. In the online path, startLive validates the
 * URL, getLiveParam fetches it asynchronously with OkHttp, and parseHtml pulls a JSON object out
 * of the page. On success, the result callback is registered on LiveDetectActivity, and an Intent
 * carries the JSON as "requestBody" and a sibling "/upload" URL as "pushURL". The offline path
 * skips the network and passes the config under "liveConfig". While the shared isLiveStarted flag
 * is set, either start call returns at once.
 */
package com.dravelin.ivs.easy.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dravelin.ivs.easy.app.LiveDetectActivity;

import java.io.IOException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import detect.FaceDetector;

public class hispLiveManager {

    /**
     * Receives the parsed JSON, or null when the URL is rejected, the request fails, the status is
     * unsuccessful, or the page has no parsable marker.
     */
    private interface LiveConfigCallback {
        void onResult(JSONObject jsonObject);
    }

    /**
     * When no platform trust manager could be loaded, both check methods throw
     * CertificateException and no issuers are reported, so in that case every chain is refused.
     */
    private static class PlatformTrustManager implements X509TrustManager {
        // Delegates certificate checks to the platform's default trust store
        private final X509TrustManager platformTrustManager = loadPlatformTrustManager();

        /**
         * Initialising the factory with a null KeyStore makes it use the platform's default
         * certificate store. The first X509TrustManager found is returned; null comes back when
         * there is none or when any step throws.
         */
        private static X509TrustManager loadPlatformTrustManager() {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init((KeyStore) null);
                for (TrustManager manager : factory.getTrustManagers()) {
                    if (manager instanceof X509TrustManager) {
                        return (X509TrustManager) manager;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            if (platformTrustManager == null) {
                throw new CertificateException("No default trust manager");
            }
            platformTrustManager.checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            if (platformTrustManager == null) {
                throw new CertificateException("No default trust manager");
            }
            platformTrustManager.checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            if (platformTrustManager == null) {
                return new X509Certificate[0];
            }
            return platformTrustManager.getAcceptedIssuers();
        }
    }

    /**
     * Created lazily by getInstance and then shared by every caller.
     */
    private static hispLiveManager instance;
    /**
     * Set at the start of both start methods. While it is true, each returns without launching
     * anything or calling back. startLive clears it only when the fetch result arrives, while
     * startLiveOffline clears it before returning.
     */
    public volatile boolean isLiveStarted;

    private hispLiveManager() {
    }

    /**
     * The outer check skips the lock once the instance exists. The inner check stops two threads
     * that both saw null from each creating an instance.
     */
    public static hispLiveManager getInstance() {
        if (instance == null) {
            synchronized (hispLiveManager.class) {
                if (instance == null) {
                    instance = new hispLiveManager();
                }
            }
        }
        return instance;
    }

    /**
     * Reports synchronously when the URL is invalid; otherwise it reports from OkHttp's enqueue
     * callbacks after the request ends.
     */
    private void getLiveParam(final String tokenUrl, final LiveConfigCallback callback) {
        if (!urlValid(tokenUrl)) {
            callback.onResult(null);
            return;
        }

        OkHttpClient okHttpClient;
        if (tokenUrl.startsWith("https://")) {
            X509TrustManager xtm = new PlatformTrustManager();
            SSLContext sslContext = null;
            final TrustManager[] xtmArray = new TrustManager[]{xtm};
            try {
                sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, xtmArray, new SecureRandom());
            } catch (Exception e) {
                e.printStackTrace();
            }
            SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
            // Defers to the platform's default hostname check, so the certificate must match the
            // requested host as well as chain to a trusted root.
            HostnameVerifier hnv = new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession sslSession) {
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, sslSession);
                }
            };

            // OkHttp takes a trust manager alongside the socket factory; this new
            // PlatformTrustManager applies the same platform checks as the one inside sslContext.
            okHttpClient = new OkHttpClient.Builder()
                    .readTimeout(15 * 1000, TimeUnit.MILLISECONDS)
                    .writeTimeout(15 * 1000, TimeUnit.MILLISECONDS)
                    .connectTimeout(15 * 1000, TimeUnit.MILLISECONDS)
                    .sslSocketFactory(sslSocketFactory, new PlatformTrustManager())
                    .hostnameVerifier(hnv)
                    .build();
        } else {
            okHttpClient = new OkHttpClient.Builder()
                    .readTimeout(15 * 1000, TimeUnit.MILLISECONDS)
                    .writeTimeout(15 * 1000, TimeUnit.MILLISECONDS)
                    .connectTimeout(15 * 1000, TimeUnit.MILLISECONDS)
                    .build();
        }

        final Request request = new Request.Builder()
                .url(tokenUrl)
                .build();

        final Call call = okHttpClient.newCall(request);
        // enqueue returns immediately, and the request and both callbacks run on OkHttp's own
        // threads rather than the caller's.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onResult(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    // The body bytes are decoded with the platform default charset, not a charset
                    // taken from the response headers.
                    String body = new String(response.body().bytes());
                    callback.onResult(parseHtml(body));
                } else {
                    callback.onResult(null);
                }
                // Releases the response after the callback has run, on both the success and
                // failure status branches.
                response.close();
            }
        });
    }

    /**
     * Extracts the text between the "h5Capture=" marker and the first "};" after it. For example,
     * with "var h5Capture={"a":1};" the marker sits at index 4, so start = 14. "};" sits at index
     * 20, so end = 21, and the substring is {"a":1}. A page without the marker or its end gives
     * null, as unparsable JSON does.
     */
    private JSONObject parseHtml(String html) {
        if (html == null || html.length() == 0) {
            return null;
        }

        int marker = html.indexOf("h5Capture=");
        // Searching for "};" from the marker onward ignores any occurrence earlier in the page.
        int close = marker < 0 ? -1 : html.indexOf("};", marker);
        if (close < 0) {
            return null;
        }
        // 10 is the length of "h5Capture=", so start is the first character after the marker.
        int start = marker + 10;
        // substring's end is exclusive, so close + 1 keeps the closing brace and drops the
        // semicolon.
        int end = close + 1;
        String jsonstr = html.substring(start, end);
        try {
            return new JSONObject(jsonstr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    private boolean urlValid(String url) {
        return !(url == null || url.length() == 0) && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /**
     * Draws without replacement from six fixed names, so no name repeats. A count above 6 yields
     * all six in random order, and a count of 0 or less yields an empty list. For count 2, if
     * nextInt(6) returns 3, "OpenMouth" is taken and removed, so the second draw uses nextInt(5).
     */
    public ArrayList<String> getRandomActions(int count) {
        ArrayList<String> result = new ArrayList<>(0);
        ArrayList<String> actions = new ArrayList<>(Arrays.asList("NodHead", "ShakeHead", "BlinkEye", "OpenMouth", "LookLeft", "LookRight"));
        Random random = new Random();
        for(int i = 0; i < count; i ++) {
            if (actions.size() > 0) {
                int index = random.nextInt(actions.size());
                String action = actions.get(index);
                result.add(action);
                actions.remove(index);
            }
        }
        return result;
    }

    public String getVersion() {
        return FaceDetector.getVersion();
    }

    /**
     * context must be an Activity, because it is cast before startActivity. Here the callback is
     * called directly only on fetch failure; on success it is handed to LiveDetectActivity
     * instead.
     */
    public void startLive(final Context context, final String tokenUrl, final ResultCallback callback) {
        if (isLiveStarted) {
            return;
        }

        isLiveStarted = true;
        getLiveParam(tokenUrl, new LiveConfigCallback() {
            @Override
            public void onResult(JSONObject jsonObject) {
                if (jsonObject == null) {
                    callback.onResult(false, "服务连接失败，请稍后再试");
                } else {
                    // Registered before the Intent is sent, so it is already in place when
                    // LiveDetectActivity runs.
                    LiveDetectActivity.setCallback(callback);
                    Activity activity = (Activity) context;
                    String pushURL = tokenUrl.substring(0, tokenUrl.lastIndexOf("/")) + "/upload";
                    Intent intent = new Intent(context, LiveDetectActivity.class);
                    intent.putExtra("requestBody", jsonObject.toString());
                    intent.putExtra("pushURL", pushURL);
                    activity.startActivity(intent);
                }
                // Cleared after both outcomes, so a later startLive can proceed.
                isLiveStarted = false;
            }
        });
    }

    /**
     * Needs no network step. context must be an Activity, the offline callback is registered
     * before the Intent goes out, and the config travels as a Serializable extra.
     */
    public void startLiveOffline(Context context, OfflineLiveConfig offlineLiveConfig, OfflineResultCallback callback) {
        if (isLiveStarted) {
            return;
        }

        isLiveStarted = true;
        LiveDetectActivity.setOfflineCallback(callback);
        Activity activity = (Activity) context;
        Intent intent = new Intent(context, LiveDetectActivity.class);
        intent.putExtra("liveConfig", offlineLiveConfig);
        activity.startActivity(intent);
        isLiveStarted = false;
    }
}
