/*
 * Forwards each TextWatcher callback for one EditText to a shared listener and adds the field, so
 * one listener can serve several fields.
 */
package app.talvavio.intellian.aptusmobile.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class MyTextWatcher implements TextWatcher {
    private EditText ed;
    private OnMyTextWatcherListener listener;

    public MyTextWatcher(EditText ed, OnMyTextWatcherListener listener) {
        this.ed = ed;
        this.listener = listener;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Also passes this watcher, so the listener can tell watchers apart or remove this one
        // from ed.
        listener.afterTextChanged(ed, this, s);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // start, count and after are not passed on.
        listener.beforeTextChanged(ed, s);

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        listener.onTextChanged(ed, s, start, before, count);
    }

} // eo class MyTextWatcher
