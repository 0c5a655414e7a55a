// Stand-in for the consent service: request marks consent required until an answer is stored in
// SharedPreferences; showForm shows the message with agree / disagree, stores the answer and
// runs the callback's onReady. request never calls onReady.
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 * request ignores its ConsentRequest and only looks for an answer stored on the device, whereas
 * Google's consent service fetches the consent state over the network.
 */
public class ConsentManager {

    public static final String PREFS = "consent";
    public static final String KEY_ANSWER = "answer";

    public final Status status = new Status();
    private final Context context;
    private String message;
    private ConsentCallback callback;

    public ConsentManager(Context context) {
        this.context = context;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setCallback(ConsentCallback callback) {
        this.callback = callback;
    }

    public void request(ConsentRequest request) {
        status.required = !preferences().contains(KEY_ANSWER);
    }

    public void showForm() {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Agree", new Answer(true))
                .setNegativeButton("Disagree", new Answer(false))
                .show();
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static class Status {
        boolean required;

        public boolean isRequired() {
            return required;
        }
    }

    private final class Answer implements DialogInterface.OnClickListener {
        private final boolean agreed;

        Answer(boolean agreed) {
            this.agreed = agreed;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            preferences().edit().putBoolean(KEY_ANSWER, agreed).commit();
            status.required = false;
            if (callback != null) {
                callback.onReady();
            }
        }
    }
}
