/*
 * Contract for push registration: register() reports a registration id and an int code back
 * through RegistrationCallback.onRegistered.
 */
package unnamed;

import android.content.Context;

public interface PushRegistrar {
    void register(Context context, String senderId, RegistrationCallback callback);

    public interface RegistrationCallback {
        void onRegistered(String registrationId, int code);
    }
}
