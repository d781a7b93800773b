/*
 * Reads only the leaf certificate, chain[0]: dnsNames collects its dNSName entries, or its CN
 * values when there are none, and matches compares each with the host, both lowercased. A null
 * host, a leaf that is not X.509, or a parsing or peer-verification failure gives false.
 */
package tls;

import java.security.cert.Certificate;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;

/**
 * Strict host name verifier: the host must equal one DNS name of the peer's certificate (its
 * subject alternative names, else its common name), and a wildcard stands for one whole label only.
 */
public class StrictHostnameVerifier implements HostnameVerifier {

    @Override
    public boolean verify(String host, SSLSession session) {
        try {
            // Throws SSLPeerUnverifiedException, an SSLException, when the peer was not
            // authenticated; the catch below turns that into false.
            Certificate[] chain = session.getPeerCertificates();
            if (host == null || !(chain[0] instanceof X509Certificate)) {
                return false;
            }
            // Locale.ENGLISH avoids locale-specific case rules such as the Turkish dotless i.
            String name = host.toLowerCase(Locale.ENGLISH);
            for (String pattern : dnsNames((X509Certificate) chain[0])) {
                if (matches(name, pattern.toLowerCase(Locale.ENGLISH))) {
                    return true;
                }
            }
        } catch (SSLException | CertificateParsingException e) {
            return false;
        }
        return false;
    }

    private static List<String> dnsNames(X509Certificate certificate) throws CertificateParsingException {
        List<String> names = new ArrayList<>();
        // Null when the certificate has no such extension; each entry is a list of an Integer type
        // followed by its value.
        Collection<List<?>> altNames = certificate.getSubjectAlternativeNames();
        if (altNames != null) {
            for (List<?> altName : altNames) {
                // Type 2 is a dNSName.
                if (Integer.valueOf(2).equals(altName.get(0))) {
                    names.add((String) altName.get(1));
                }
            }
        }
        // Only when there is no dNSName at all, for example a certificate whose alternative names
        // are only IP addresses, are CN values used.
        if (names.isEmpty()) {
            // getName gives an RFC 2253 string such as "CN=a.b.c,O=x"; each comma-separated part
            // is trimmed, and "CN=" is cut off its front.
            for (String part : certificate.getSubjectX500Principal().getName().split(",")) {
                if (part.trim().startsWith("CN=")) {
                    names.add(part.trim().substring(3));
                }
            }
        }
        return names;
    }

    private static boolean matches(String host, String pattern) {
        // A name without a leading "*." must equal the host exactly.
        if (!pattern.startsWith("*.")) {
            return host.equals(pattern);
        }
        // The suffix keeps its leading dot: "*.b.c" gives ".b.c".
        String suffix = pattern.substring(1);
        // With ".b.c", "a.b.c" matches because no dot comes before index 0; "x.a.b.c" fails
        // because a dot sits at index 1, and ".b.c" fails because it is no longer than the suffix.
        return host.endsWith(suffix) && host.length() > suffix.length()
                && host.lastIndexOf('.', host.length() - suffix.length() - 1) < 0;
    }
}
