/*
 * Callbacks that MyTextWatcher forwards, each with the EditText that changed; beforeTextChanged
 * receives only the old text.
 */
package app.talvavio.intellian.aptusmobile.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public interface OnMyTextWatcherListener {
	void beforeTextChanged(EditText ed, CharSequence s);
	void onTextChanged(EditText ed, CharSequence s, int start, int before, int count);
	void afterTextChanged(EditText ed, TextWatcher mWatcher, Editable s);
}
