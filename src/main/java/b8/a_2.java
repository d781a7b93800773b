package b8;

import android.content.Context;

import com.huawei.hms.framework.network.grs.GrsApp;

import i8.c_2;
import i8.e_2;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

public class a_2 {
    /**
     * One verifier instance is shared by every caller.
     */
    private static final HostnameVerifier a = new j8.a_2();

    public static HostnameVerifier a() {
        return a;
    }

    /**
     * Creates an SSLSocketFactory from the brand's "grs_sp.bks" asset.
     *
     * @param context the context whose assets are read
     * @return the SSLSocketFactory
     */
    public static SSLSocketFactory b(Context context) {
        try {
            // The asset name is the brand prefix followed by "grs_sp.bks". A missing asset
            // surfaces as an AssertionError, not a checked exception.
            InputStream inputStream =
                context.getAssets().open(GrsApp.getInstance().getBrand("/") + "grs_sp.bks");
            e_2 keyStore = new e_2(inputStream, "");
            return new c_2(keyStore);
        } catch (IOException | NoSuchAlgorithmException | KeyManagementException e) {
            throw new AssertionError(e);
        }
    }
}
