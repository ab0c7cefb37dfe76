// Stand-in for the device SDK's app memory record (no registry serves that SDK): an app and the
// bytes of memory its processes use.
package com.ihs.device.clean.memory;

import com.ihs.device.common.HSAppInfo;

public class HSAppMemory extends HSAppInfo {
    private long size;

    public HSAppMemory(String packageName, long size) {
        super(packageName);
        this.size = size;
    }

    public long getSize() {
        return size;
    }

    public void addSize(long bytes) {
        size += bytes;
    }
}
