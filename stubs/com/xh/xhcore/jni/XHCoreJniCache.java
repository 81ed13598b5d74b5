/*
 * Stand-in for the company core SDK's native key store (com.xh.xhcore.jni.XHCoreJniCache). The real
 * one reads the request-signing key from a native library; here the key is a constant.
 */
package com.xh.xhcore.jni;

public final class XHCoreJniCache {
    private static final String SIGNATURE_KEY = "xh-task-reward-stu-sign-key";

    private XHCoreJniCache() {
    }

    public static String getXhSignatureKey() {
        return SIGNATURE_KEY;
    }
}
