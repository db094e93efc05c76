/*
 * Has no behaviour; moving or renaming it changes the name callers record.
 */
package com.huawei.hms.videoeditor;

/**
 * Name holder only: callers use HomeActivity.class.getName() as an analytics class name.
 */
public final class HomeActivity {
    private HomeActivity() {
    }
}
