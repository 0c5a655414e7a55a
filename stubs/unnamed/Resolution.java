// Stand-in for Google's API-client layer (a sign-in service, not rebuilt here): an intent that can resolve a failed connection.
package unnamed;

import android.content.Intent;

public class Resolution {

    private final Intent intent;

    public Resolution(Intent intent) {
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }
}
