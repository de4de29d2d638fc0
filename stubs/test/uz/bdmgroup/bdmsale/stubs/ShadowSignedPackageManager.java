// Stand-in for a part of the host: a phone always reports the installed app's signing certificate,
// Robolectric reports none. This Robolectric shadow of the package manager (named in
// src/test/resources/robolectric.properties) gives a package that has none a fixed debug
// certificate when GET_SIGNATURES is asked for.
package uz.bdmgroup.bdmsale.stubs;

import android.app.ApplicationPackageManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
public class ShadowSignedPackageManager extends ShadowApplicationPackageManager {

    /** The bytes of the text "debug certificate", as hex. */
    static final String DEBUG_CERTIFICATE = "6465627567206365727469666963617465";

    @Implementation
    @Override
    @SuppressWarnings("deprecation")
    protected PackageInfo getPackageInfo(String packageName, int flags)
            throws PackageManager.NameNotFoundException {
        PackageInfo info = super.getPackageInfo(packageName, flags);
        if ((flags & PackageManager.GET_SIGNATURES) != 0
                && (info.signatures == null || info.signatures.length == 0)) {
            info.signatures = new Signature[] {new Signature(DEBUG_CERTIFICATE)};
        }
        return info;
    }
}
