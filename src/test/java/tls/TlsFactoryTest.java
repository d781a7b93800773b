/*
 * Tests TlsFactory's socket factory and hostname verifier against a real TLS server on loopback.
 * serverTls builds the server context from a PKCS12 test resource, server binds it to a free port,
 * and the test reads one byte through TlsFactory's client socket before checking host names
 * against that session.
 */
package tls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.InetAddress;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TlsFactoryTest {

    /** The TLS context of a loopback server whose certificate is for "localhost". */
    public static SSLContext serverTls() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = TlsFactoryTest.class.getResourceAsStream("/tls/server.p12")) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "changeit".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        // The server presents only its own key; null trust managers and a null random source take
        // the JSSE defaults.
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    /** A loopback TLS server whose certificate (for "localhost") the stand-in keystore asset holds. */
    private static SSLServerSocket server() throws Exception {
        return (SSLServerSocket) serverTls().getServerSocketFactory()
                .createServerSocket(0, 1, InetAddress.getLoopbackAddress());
    }

    @Test
    public void trustsTheKeystoreServerAndVerifiesItsHostStrictly() throws Exception {
        try (SSLServerSocket server = server()) {
            // Accepts exactly one connection; writing 42 drives the handshake on the server side.
            Thread serverThread = new Thread(() -> {
                try (SSLSocket peer = (SSLSocket) server.accept()) {
                    peer.getOutputStream().write(42);
                } catch (Exception ignored) {
                    // The client sees the failure.
                }
            });
            serverThread.start();
            try (SSLSocket socket = (SSLSocket) TlsFactory.sslSocketFactory(RuntimeEnvironment.getApplication())
                    .createSocket(InetAddress.getLoopbackAddress(), server.getLocalPort())) {
                // A successful read means the handshake passed, so TlsFactory's factory trusted
                // the keystore's certificate.
                assertEquals(42, socket.getInputStream().read());
                SSLSession session = socket.getSession();
                // Matching ignores case and accepts only the exact name, so both a subdomain of
                // localhost and an unrelated host fail.
                assertTrue(TlsFactory.hostnameVerifier().verify("localhost", session));
                assertTrue(TlsFactory.hostnameVerifier().verify("LOCALHOST", session));
                assertFalse(TlsFactory.hostnameVerifier().verify("wrong.example", session));
                assertFalse(TlsFactory.hostnameVerifier().verify("sub.localhost", session));
            }
            // Joining before the server socket closes lets the thread finish its write.
            serverThread.join();
        }
    }
}
