/*
 * Self-check that stops the process when the app is debuggable, is being debugged or is re-signed.
 * The static block fills the accepted list and fails class loading if a debugger is attached.
 * verifySignature then kills the process when the app is debuggable or when the hash of its first
 * signing certificate is not in the list. With a null context, nothing happens beyond loading the
 * class.
 */
package app.signature;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Debug;
import android.os.Process;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

public final class SignatureVerifier {

    /**
     * Base64 SHA-1 digests of accepted signing certificates, compared as exact strings.
     */
    public static final ArrayList<String> validSignatures = new ArrayList<>(10);

    static {
        validSignatures.add("eNKBXU2Mb8D89sxLHKEbThXrz/8=");
        validSignatures.add("CLPtLXy6JBLxX7PJN5DjX5v/Pso=");
        validSignatures.add("A4RgKS4lGIlYgirtEr57toC+bQ8=");
        validSignatures.add("xPULaKiIdz5hQ8cRLSGGQSX0CoU=");
        validSignatures.add("ayX1Af40SyUNjdPTs7j2Z4B2Fn4=");
        validSignatures.add("CIkX/45f9kke4FHg+BM5UTVIbNQ=");

        // Throwing here fails class initialization, so the first use of this class raises
        // ExceptionInInitializerError.
        if (Debug.isDebuggerConnected()) {
            throw new RuntimeException();
        }
    }

    // Exits the app when it is debuggable or signed with a certificate whose SHA-1 is not listed.
    public static void verifySignature(Context context) {

        if (context != null && (context.getApplicationContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            Process.killProcess(Process.myPid());
            System.exit(0);
        }

        String signatureString = null;
        if (context != null) {
            try {
                PackageInfo packageInfo = context.getApplicationContext().getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(packageInfo.signatures[0].toByteArray());
                // Flag 0 is Base64.DEFAULT, which ends with a newline, so trim is needed for the
                // string to match the list entries.
                signatureString = Base64.encodeToString(md.digest(), 0).trim();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            // If the package lookup or hashing failed, signatureString stays null. None of the six
            // listed strings is null, so that case also kills the process.
            if (!validSignatures.contains(signatureString)) {
                Process.killProcess(Process.myPid());
                System.exit(0);
            }
        }
    }

}
