/*
 * Screen that asks for a title and hands it back to the caller. Save finishes with RESULT_OK and
 * the text under EXTRA_ALBUM_TITLE, Cancel finishes without setting a result, and an empty title
 * only shows an error toast while the screen stays open.
 */
package app.braleria.xxvideoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class MakePlaylistActivity extends Activity {

  private TextView heading;
  private EditText titleInput;
  private Button saveButton;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The volume keys adjust music volume while this screen has focus.
    setVolumeControlStream(AudioManager.STREAM_MUSIC);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.c_make_playlist);
    // Full width, but only as tall as its content.
    getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
    heading = findViewById(R.id.titleHeading);
    titleInput = findViewById(R.id.titleInput);
    // The keyboard request is posted 200 ms later rather than made at once in onCreate, when the
    // input view may not yet be laid out.
    titleInput.postDelayed(new Runnable() { @Override public void run() {
      InputMethodManager imm = (InputMethodManager) getSystemService(
          Context.INPUT_METHOD_SERVICE);
      imm.showSoftInput(titleInput, 0);
    }}, 200);
    saveButton = findViewById(R.id.saveButton);
    saveButton.setOnClickListener(saveListener);
    findViewById(R.id.cancelButton).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View button) {
        finish();
      }
    });
    String headingText = String.format(getString(R.string.title_add_to_folder), "");
    heading.setText(headingText);
  }

  private View.OnClickListener saveListener = new View.OnClickListener() {
    @Override public void onClick(View button) {
      String title = titleInput.getText().toString();
      // Any text of at least one character is accepted, even a single space; an empty field shows
      // the toast and nothing is returned.
      if (title != null && title.length() > 0) {
        setResult(RESULT_OK, new Intent().putExtra(
            "EXTRA_ALBUM_TITLE", title));
        finish();
      } else {
        Toast.makeText(MakePlaylistActivity.this,
            R.string.error_invalid_title, Toast.LENGTH_LONG).show();
      }
    }
  };
}
