package app.braleria.xxvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static android.os.Looper.getMainLooper;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void consentAnswerOpensMainScreen() {
        BF_Main activity = Robolectric.buildActivity(BF_Main.class).setup().get();
        shadowOf(getMainLooper()).idle();
        assertEquals("Sponsored 1", ((TextView) activity.findViewById(R.id.adTitle)).getText().toString());
        activity.findViewById(R.id.start).performClick();
        android.app.AlertDialog form = (android.app.AlertDialog) ShadowAlertDialog.getLatestDialog();
        form.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(XX_MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
