package app.crypto;

import providerconfig.ProviderSetting;

public final class EcProviderHolder {
    static {
        Runtime.getRuntime().maxMemory();
    }

    /**
     * Both settings use the same provider name and differ only in their key.
     */
    public static ProviderSetting threadLocalEcCa
            = new ProviderSetting(SecurityProvider.PROVIDER_NAME, "threadLocalEcImplicitlyCa");

    public static ProviderSetting ecCa
            = new ProviderSetting(SecurityProvider.PROVIDER_NAME, "ecImplicitlyCa");

    public static ThreadLocal threadLocalHolder = new ThreadLocal();
}
