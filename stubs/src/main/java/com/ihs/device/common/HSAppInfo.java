// Stand-in for the device SDK's app record (no registry serves that SDK): the members this app calls.
package com.ihs.device.common;

public class HSAppInfo {
    private final String packageName;

    public HSAppInfo(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }
}
