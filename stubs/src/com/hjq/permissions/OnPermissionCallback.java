// Small working replacement for XXPermissions, not served by a registry: the request's answer.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    // all: every requested permission was granted.
    void onGranted(List<String> permissions, boolean all);

    // never: the system will not ask again for these (denied with "don't ask again" or by policy).
    void onDenied(List<String> permissions, boolean never);
}
