package blaze.pixel.materis.theme.premium.licensing;

import android.content.Context;

/**
 * Stand-in for the licence policy that the licence server stand-in is given; it grants nothing.
 */
public class ServerManagedPolicy {

    public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
    }
}
