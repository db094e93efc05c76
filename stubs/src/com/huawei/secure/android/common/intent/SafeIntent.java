// Small working replacement for Huawei's SafeIntent, not served by a registry: a copy of an Intent
// whose getters answer null where a malformed extra would make them throw.
package com.huawei.secure.android.common.intent;

import android.content.Intent;

/**
 * Only getStringExtra is guarded here; the real class guards its other extra getters as well.
 */
public class SafeIntent extends Intent {
    public SafeIntent(Intent intent) {
        super(intent == null ? new Intent() : intent);
    }

    @Override
    public String getStringExtra(String name) {
        try {
            return super.getStringExtra(name);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
