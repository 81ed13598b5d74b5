/*
 * Stand-in for XXPermissions' result callback (com.hjq.permissions.OnPermissionCallback).
 */
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    /** {@code permissions} are granted; {@code all} when that is every one requested. */
    void onGranted(List<String> permissions, boolean all);

    /**
     * {@code permissions} are denied; {@code never} when one of them may no longer be asked for
     * (the user chose not to be asked again), so only the settings screen can grant it.
     */
    default void onDenied(List<String> permissions, boolean never) {
    }
}
