package unnamed;

import android.content.Context;

import com.amazon.device.messaging.ADM;

/**
 * Gets an ADM registration id on a background thread and waits 30 seconds for onTimeout before
 * giving up.
 */
public final class AdmPushRegistrar implements PushRegistrar {
    /**
     * Static, so a later register call replaces the callback for every instance.
     */
    private static PushRegistrar.RegistrationCallback callback;
    private static boolean timedOut = false;

    public final void register(final Context context, String senderId, PushRegistrar.RegistrationCallback callback) {
        AdmPushRegistrar.callback = callback;
        timedOut = false;

        (new Thread(new Runnable() {
            public final void run() {
                ADM adm = new ADM(context);
                final String registrationId = adm.getRegistrationId();

                // With no stored id it starts registration. The id is then expected to arrive
                // through onTimeout. A stored id is reported at once, with no wait.
                if (registrationId == null) {
                    adm.startRegister();
                } else {
                    PushCore.log(PushCore.LogLevel.DEBUG, "ADM Already registered with ID:" + registrationId);
                    callback.onRegistered(registrationId, 1);
                    return;
                }

                try {
                    // 30000 ms is 30 seconds. An interrupt just ends the wait early.
                    Thread.sleep(30000L);
                } catch (InterruptedException e) {
                }

                // Unless onTimeout has already run, reports a null id after the wait. The check
                // and the report hold the same lock as onTimeout, so an id arriving meanwhile is
                // not followed by a null one.
                synchronized (AdmPushRegistrar.class) {
                    if (!timedOut) {
                        PushCore.log(PushCore.LogLevel.ERROR, "com.onesignal.ADMMessageHandler timed out, please check that your have the receiver, service, and your package name matches(NOTE: Case Sensitive) per the OneSignal instructions.");
                        AdmPushRegistrar.onTimeout(null);
                    }
                }
            }
        })).start();
    }

    /**
     * Ignored while no callback is set, and timedOut stays false then. Otherwise it marks the wait
     * as finished and reports the id, which may be null.
     */
    public static synchronized void onTimeout(String registrationId) {
        if (callback != null) {
            timedOut = true;
            callback.onRegistered(registrationId, 1);
        }
    }
}
