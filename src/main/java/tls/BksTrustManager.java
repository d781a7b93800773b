/*
 * Loads a BKS keystore from the stream through a BouncyCastle provider instance, builds a
 * TrustManagerFactory with the platform's default algorithm over it, and keeps the first trust
 * manager it yields. The three X509TrustManager methods pass straight to that delegate.
 */
package tls;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Trusts the certificates of a BKS keystore read from a stream, which it closes.
 */
public class BksTrustManager implements X509TrustManager {
    private final X509TrustManager delegate;

    public BksTrustManager(InputStream keyStoreStream, String password) throws IOException, NoSuchAlgorithmException {
        try {
            // The provider instance is passed in directly, so BKS works without BouncyCastle being
            // registered with Security.
            KeyStore keyStore = KeyStore.getInstance("BKS", new BouncyCastleProvider());
            // KeyStore.load throws IOException for bad data or a wrong password; a null password
            // would fail earlier, at toCharArray.
            keyStore.load(keyStoreStream, password.toCharArray());
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init(keyStore);
            // With the default algorithm the first manager is an X509TrustManager; if it were not,
            // the cast would throw ClassCastException.
            delegate = (X509TrustManager) factory.getTrustManagers()[0];
        } catch (KeyStoreException | CertificateException e) {
            // Wrapping keeps the constructor's checked exceptions down to IOException and
            // NoSuchAlgorithmException.
            throw new IOException(e);
        } finally {
            // Runs on success and failure alike, so the stream is closed in every case and the
            // caller must not read it again.
            keyStoreStream.close();
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        delegate.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        delegate.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return delegate.getAcceptedIssuers();
    }
}
