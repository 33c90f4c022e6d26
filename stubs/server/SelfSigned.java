// Part of the stand-in for the app's HR server (stubs/server, see StandInServer); not the real server.
package server;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The certificate of the stand-in's https port: a key pair for 127.0.0.1 made once per run by the
 * JDK's keytool into a temporary PKCS12 file, which is also made the JVM's trust store (the
 * javax.net.ssl.trustStore properties), so that HTTP clients built afterwards, the app's among
 * them, trust the stand-in as a device trusts a server with a proper certificate.
 */
final class SelfSigned {

    private static SSLContext context;

    private SelfSigned() {
    }

    /** The server side's TLS context; the first call makes the certificate and sets the trust store. */
    static synchronized SSLContext serverContext() throws IOException {
        if (context == null) {
            char[] password = UUID.randomUUID().toString().toCharArray();
            File dir = Files.createTempDirectory("stand-in-tls").toFile();
            dir.deleteOnExit();
            File store = new File(dir, "stand-in.p12");
            store.deleteOnExit();
            String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
            Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "stand-in",
                    "-keyalg", "EC", "-groupname", "secp256r1", "-dname", "CN=127.0.0.1",
                    "-ext", "SAN=IP:127.0.0.1,DNS:localhost", "-validity", "2",
                    "-storetype", "PKCS12", "-keystore", store.getPath(),
                    "-storepass", new String(password), "-keypass", new String(password))
                    .redirectErrorStream(true).start();
            try {
                if (!process.waitFor(60, TimeUnit.SECONDS) || process.exitValue() != 0 || !store.isFile()) {
                    throw new IOException("keytool could not make the stand-in's certificate: "
                            + new String(process.getInputStream().readAllBytes()));
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IOException(e);
            }
            try (InputStream in = new FileInputStream(store)) {
                KeyStore keys = KeyStore.getInstance("PKCS12");
                keys.load(in, password);
                KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                managers.init(keys, password);
                // The JVM's first TLS provider: under Robolectric that is Conscrypt, beside which
                // the JDK's own TLS classes cannot start.
                SSLContext tls = SSLContext.getInstance("TLS");
                tls.init(managers.getKeyManagers(), null, new SecureRandom());
                context = tls;
            } catch (GeneralSecurityException e) {
                throw new IOException(e);
            }
            System.setProperty("javax.net.ssl.trustStore", store.getPath());
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            System.setProperty("javax.net.ssl.trustStorePassword", new String(password));
            Arrays.fill(password, ' ');
        }
        return context;
    }
}
