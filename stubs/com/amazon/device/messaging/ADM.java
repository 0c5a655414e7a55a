// Stand-in for Amazon Device Messaging (a device service): there is no registration id, and
// startRegister does nothing, so a registrar waits for its own time-out.
package com.amazon.device.messaging;

import android.content.Context;

public class ADM {

    public ADM(Context context) {
    }

    public String getRegistrationId() {
        return null;
    }

    public void startRegister() {
    }
}
