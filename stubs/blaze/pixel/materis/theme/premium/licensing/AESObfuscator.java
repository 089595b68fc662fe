package blaze.pixel.materis.theme.premium.licensing;

/**
 * Stand-in for the obfuscator of the licence policy's stored answers; the licence server stand-in
 * stores none.
 */
public class AESObfuscator {

    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
    }
}
