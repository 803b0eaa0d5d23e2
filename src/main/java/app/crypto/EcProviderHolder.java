/*
 * Exposes static, replaceable BouncyCastle configuration permissions for the global and the
 * thread-local implicit-CA EC parameter settings, plus one shared raw ThreadLocal holder.
 */
package app.crypto;

import org.bouncycastle.jcajce.provider.config.ProviderConfigurationPermission;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

public final class EcProviderHolder {
    static {
        Runtime.getRuntime().maxMemory();
    }

    /**
     * Both permissions are bound to the BouncyCastle provider name and differ only in the setting
     * name they cover.
     */
    public static ProviderConfigurationPermission threadLocalEcCa
            = new ProviderConfigurationPermission(BouncyCastleProvider.PROVIDER_NAME, "threadLocalEcImplicitlyCa");

    public static ProviderConfigurationPermission ecCa
            = new ProviderConfigurationPermission(BouncyCastleProvider.PROVIDER_NAME, "ecImplicitlyCa");

    public static ThreadLocal threadLocalHolder = new ThreadLocal();
}
