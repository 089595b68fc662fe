package blaze.pixel.materis.theme.premium.licensing;

/**
 * Receives the result of a licence check.
 */
public interface LicenseCheckerCallback {

    void allow(int reason);

    void dontAllow(int reason);

    void applicationError(int errorCode);
}
