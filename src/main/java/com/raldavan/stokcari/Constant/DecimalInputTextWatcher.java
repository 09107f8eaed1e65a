package com.raldavan.stokcari.Constant;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps at most the given number of digits after the decimal point of an EditText.
 */
public class DecimalInputTextWatcher implements TextWatcher {

    private int decimals;

    /**
     * The EditText is the one the watcher is added to; the Editable passed in is its text.
     */
    public DecimalInputTextWatcher(EditText editText, int decimals) {
        this.decimals = decimals;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        int dot = s.toString().indexOf('.');
        // Deleting changes the text again, which calls this once more with the text in bounds.
        if (dot >= 0 && s.length() > dot + 1 + decimals) {
            s.delete(dot + 1 + decimals, s.length());
        }
    }
}
