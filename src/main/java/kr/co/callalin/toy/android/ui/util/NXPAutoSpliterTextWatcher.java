/*
 * Reformats an EditText's content after each edit and reports the result to an optional listener.
 * It strips separator characters and spaces, then puts the separator back after every splitCount
 * characters. The rewrite runs in a Runnable posted to the view, with this watcher detached and
 * the input filters cleared until it finishes.
 */
package kr.co.callalin.toy.android.ui.util;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.widget.EditText;

import com.callalin.core.log.ToyLog;

import java.lang.ref.WeakReference;

public class NXPAutoSpliterTextWatcher implements TextWatcher{

    public enum SpliterChar {
        En_dash("-"), Wide_En_dash(" - "), Asterisk("*"), BrokenBar("|");

        private String spliterCharacter;

        SpliterChar(String spliterCharacter) {
            this.spliterCharacter = spliterCharacter;
        }

        public String toString(){
            return spliterCharacter;
        }
    }

    /**
     * Held weakly, so the watcher does not keep the view alive; edits that arrive after the view
     * is gone are only logged.
     */
    private WeakReference<EditText> owner;
    private SpliterChar spliter;
    private int splitCount;

    private NXPAutoSpliterListener autoSpliterListener;

    public  interface NXPAutoSpliterListener{
        void onAfterChanged(String str);
    }

    public NXPAutoSpliterTextWatcher(EditText owner, SpliterChar spliter, int splitCount, NXPAutoSpliterListener autoSpliterListener){
        this.owner = new WeakReference<EditText>(owner);
        this.spliter = spliter;
        this.splitCount = splitCount;

        // A negative count becomes 0, which turns grouping off, so the input is only stripped of
        // separators and spaces.
        if(this.splitCount < 0){
            this.splitCount = 0;
        }

        this.autoSpliterListener = autoSpliterListener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(final Editable editable) {
        final EditText editText = owner.get();

        if(editText == null) {
            ToyLog.d("Owner EditText is null");
            return;
        }

        editText.post(new Runnable() {
            @Override
            public void run() {
                ToyLog.d("before str:" +  editable.toString());

                // Detached first, because clearing the Editable and inserting into it would
                // otherwise call afterTextChanged again.
                editText.removeTextChangedListener(NXPAutoSpliterTextWatcher.this);

                final InputFilter[] filters = editText.getFilters();
                // Cleared so that filters such as a length limit cannot reject the inserted
                // separators; the saved array is put back afterwards.
                editText.setFilters(new InputFilter[]{});

                String spliterStr = spliter.toString();

                // Only the trimmed separator is removed, so for " - " the dash goes here and the
                // spaces go with the second replace.
                String str = editable.toString().replace(spliterStr.trim(),"").replace(" ", "");

                editable.clear();

                Editable formatted = editable.append(str);

                int moveOffset = splitCount;
                // With splitCount 4 and "-", "12345678" gets "-" at index 4, giving "1234-5678";
                // moveOffset then becomes 4+4+1=9, which equals the length, so no separator is
                // added at the end.
                while(splitCount > 0 && formatted.length() > moveOffset){
                    formatted.insert(moveOffset, spliterStr);
                    moveOffset += (splitCount + spliterStr.length());
                }

                editText.setFilters(filters);
                editText.addTextChangedListener(NXPAutoSpliterTextWatcher.this);

                if(autoSpliterListener != null){
                    autoSpliterListener.onAfterChanged(editable.toString());
                }
            }
        });
    }
}
