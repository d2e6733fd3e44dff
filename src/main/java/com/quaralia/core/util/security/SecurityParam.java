/*
 * Holds an interface encryption setting as a type code plus its string parameters, derives from
 * the code whether encryption is on, and joins both into one text.
 */
package com.quaralia.core.util.security;

import java.util.Arrays;

/**
 * 接口加密参数：securityType 0 不加密，1 AES（key、iv），2 SM2（公钥）；toString 用作客户端缓存的键
 */
public class SecurityParam {
    private final int securityType;
    private final String[] securityParams;

    public SecurityParam(int securityType, String... securityParams) {
        this.securityType = securityType;
        this.securityParams = securityParams;
    }

    public int getSecurityType() {
        return securityType;
    }

    public String[] getSecurityParams() {
        return securityParams;
    }

    public boolean isSecurityEnable() {
        return securityType != 0;
    }

    @Override
    public String toString() {
        // Example: type 1 with key "k" and iv "v" gives "1[k, v]"; with no parameters it gives
        // "0[]".
        return securityType + Arrays.toString(securityParams);
    }
}
