package com.bralevo.live.utils;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * Certificate helpers for the installer check.
 */
public final class CertificateUtils {

    private CertificateUtils() {
    }

    /**
     * The SHA-1 fingerprint of an X.509 certificate given in its encoded form (as a package
     * signature holds it), as upper-case hex bytes separated by ':'. An unreadable certificate
     * gives an empty string.
     */
    public static String getCertificateSHA1Fingerprint(byte[] certificate) {
        try {
            CertificateFactory factory = CertificateFactory.getInstance("X509");
            X509Certificate x509 = (X509Certificate) factory.generateCertificate(new ByteArrayInputStream(certificate));
            byte[] digest = MessageDigest.getInstance("SHA1").digest(x509.getEncoded());
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                if (hex.length() > 0) {
                    hex.append(':');
                }
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (CertificateException | NoSuchAlgorithmException e) {
            Utils.logError("CertificateUtils", "Can't read certificate: " + e);
            return "";
        }
    }
}
