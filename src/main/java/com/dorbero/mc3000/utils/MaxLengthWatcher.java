package com.dorbero.mc3000.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

import com.Solnofen.R;

/**
 * Keeps an EditText's text within maxLen characters: longer input is cut back and a tip shows.
 */
public class MaxLengthWatcher implements TextWatcher {

    private int maxLen;
    private EditText editText;

    public MaxLengthWatcher(int maxLen, EditText editText) {
        this.maxLen = maxLen;
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > maxLen) {
            // Editing s here calls this watcher again with the shortened text, which then passes.
            s.delete(maxLen, s.length());
            editText.setSelection(s.length());
            Toast.makeText(editText.getContext(), R.string.limit_input_str, Toast.LENGTH_SHORT).show();
        }
    }
}
