/*
 * Supplies the platform's default TLS pieces for clients without their own certificate setup.
 * trustManager takes the first X509TrustManager from the default TrustManagerFactory,
 * socketFactory wraps it in a TLS context, and hostnameVerifier returns the default verifier.
 * Every setup failure surfaces as an IllegalStateException.
 */
package app.net;

import java.security.KeyStore;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 未提供证书配置时使用系统默认的证书校验
 */
public class SslUtils {

    public static X509TrustManager trustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's installed CA certificates.
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // Reached only when the factory yields no X509 manager.
        throw new IllegalStateException("no X509TrustManager");
    }

    public static SSLSocketFactory socketFactory() {
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            // Null key managers send no client certificate, and a null SecureRandom uses the
            // default source.
            context.init(null, new TrustManager[]{trustManager()}, null);
            return context.getSocketFactory();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static HostnameVerifier hostnameVerifier() {
        return HttpsURLConnection.getDefaultHostnameVerifier();
    }
}
