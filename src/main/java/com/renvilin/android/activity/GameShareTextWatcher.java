/*
 * Keeps the remaining-characters count for GameShareActivity's content field up to date, shown as
 * a number followed by a localized word label.
 */
package com.renvilin.android.activity;

import android.graphics.Color;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;

import com.renvilin.android.R;

public class GameShareTextWatcher implements TextWatcher {

    final GameShareActivity activity;

    public GameShareTextWatcher(GameShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Counts down from 140 using the field's current text rather than s. For example, 25
        // characters typed gives 115, and text over the limit gives a negative number.
        int wordCount = 140 - activity.contentEdit.getText().length();
        String lastText = activity.getString(R.string.word);
        String text = wordCount + lastText;
        
        SpannableStringBuilder spannable = new SpannableStringBuilder(text);
        // Only the number is tinted; the span ends where the label starts, which is found with
        // lastIndexOf.
        spannable.setSpan(new ForegroundColorSpan(Color.argb(255, 197, 26, 17)), 0, text.lastIndexOf(lastText), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        activity.wordCountText.setText(spannable);
    }
    
    
}
