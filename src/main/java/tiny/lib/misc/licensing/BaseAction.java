package tiny.lib.misc.licensing;

/**
 * A licence checker of the application itself (LicenseMode.SelfLicensed).
 */
interface BaseAction {
    int getStatus();

    boolean isLicensed();
}
