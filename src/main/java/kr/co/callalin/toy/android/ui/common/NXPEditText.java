/*
 * EditText whose setTextWatcher wraps an NXPTextWatcher in a platform TextWatcher that passes this
 * view as the first argument, so one watcher can serve several fields and tell them apart.
 */
package kr.co.callalin.toy.android.ui.common;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

/**
 * 어느 EditText 에서 바뀌었는지(view)를 함께 알려주는 TextWatcher 를 받는 EditText
 */
public class NXPEditText extends EditText {

    public interface NXPTextWatcher {
        void beforeTextChanged(View view, CharSequence s, int start, int count, int after);

        void onTextChanged(View view, CharSequence s, int start, int before, int count);

        void afterTextChanged(View view, Editable s);
    }

    public NXPEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each call adds another wrapper without removing earlier ones, so calling it twice fires both
     * watchers; textWatcher must be non-null because the wrapper calls it without a check.
     */
    public void setTextWatcher(final NXPTextWatcher textWatcher) {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                textWatcher.beforeTextChanged(NXPEditText.this, s, start, count, after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                textWatcher.onTextChanged(NXPEditText.this, s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                textWatcher.afterTextChanged(NXPEditText.this, s);
            }
        });
    }
}
