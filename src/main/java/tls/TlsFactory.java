/*
 * Supplies the two pieces a TLS client sets up: one shared StrictHostnameVerifier, and an
 * SSLSocketFactory that trusts a BKS asset chosen by the GrsApp brand prefix.
 */
package tls;

import android.content.Context;

import com.huawei.hms.framework.network.grs.GrsApp;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

public class TlsFactory {
    /**
     * One verifier instance is shared by every caller.
     */
    private static final HostnameVerifier HOSTNAME_VERIFIER = new StrictHostnameVerifier();

    public static HostnameVerifier hostnameVerifier() {
        // StrictHostnameVerifier has no fields, so one instance can serve every thread without
        // locking.
        return HOSTNAME_VERIFIER;
    }

    /**
     * Creates an SSLSocketFactory from the brand's "grs_sp.bks" asset.
     *
     * @param context the context whose assets are read
     * @return the SSLSocketFactory
     */
    public static SSLSocketFactory sslSocketFactory(Context context) {
        // Every call rereads the asset and builds a new trust manager and SSLContext; nothing is
        // cached.
        try {
            // The asset name is the brand prefix followed by "grs_sp.bks". A missing asset
            // surfaces as an AssertionError, not a checked exception.
            InputStream inputStream =
                context.getAssets().open(GrsApp.getInstance().getBrand("/") + "grs_sp.bks");
            // BksTrustManager closes the stream itself, whether it succeeds or throws.
            BksTrustManager trustManager = new BksTrustManager(inputStream, "");
            return new TrustManagerSocketFactory(trustManager);
        } catch (IOException | NoSuchAlgorithmException | KeyManagementException e) {
            // Keystore and TLS setup failures also end up here, as an AssertionError, which catch
            // (Exception) blocks do not catch.
            throw new AssertionError(e);
        }
    }
}
