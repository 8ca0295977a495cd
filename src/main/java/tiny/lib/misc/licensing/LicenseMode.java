package tiny.lib.misc.licensing;

/**
 * Where the licence comes from: the key application, or a checker of the application itself.
 */
enum LicenseMode {
    KeyLicensed,
    SelfLicensed
}
