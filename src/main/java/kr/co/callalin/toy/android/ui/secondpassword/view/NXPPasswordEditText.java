/*
 * Numeric password field that forwards the keyboard's Done action and the Back key to optional
 * listeners. Every constructor calls init, which sets the input type, IME options and an
 * editor-action listener. The listeners are set later through the setters and checked for null
 * when each event arrives, so events that come before a listener is set get default handling.
 */
package kr.co.callalin.toy.android.ui.secondpassword.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.callalin.core.log.ToyLog;

public class NXPPasswordEditText extends EditText {
    private OnBackPressListener backPressListener;
    private OnEnterKeyEventListener enterKeyEventListener;

    public NXPPasswordEditText(Context context) {
        super(context);

        init();
    }

    public NXPPasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public NXPPasswordEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    /**
     * Called from all three constructors, so the field is set up the same way whether it is
     * created in code or from XML.
     */
    private void init() {
        // 숫자 비밀번호 입력, 완료 액션, 전체화면 편집 UI 사용 안 함
        super.setImeOptions(EditorInfo.IME_FLAG_FORCE_ASCII | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
        super.setInputType(EditorInfo.TYPE_CLASS_NUMBER | EditorInfo.TYPE_NUMBER_VARIATION_PASSWORD);
        super.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done is consumed only when a listener exists. Otherwise returning false leaves
                // the action to the platform's default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE &&
                        enterKeyEventListener != null) {
                    ToyLog.d("Enter key event : user action");
                    enterKeyEventListener.onEnterKeyEvent();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the key-up half is handled, so one Back press fires the listener once. The down
        // event still reaches super.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (keyCode == KeyEvent.KEYCODE_BACK && backPressListener != null) {
                backPressListener.onBackPress();
                // Returning true consumes Back here, so the default Back handling is skipped.
                return true;
            }
        }

        return super.onKeyPreIme(keyCode, event);
    }

    public interface OnBackPressListener {
        void onBackPress();
    }

    /**
     * Passing null restores the default Back behaviour.
     */
    public void setOnBackPressListener(OnBackPressListener backdPressListener) {
        this.backPressListener = backdPressListener;
    }

    public void setOnEnterKeyEventListener(OnEnterKeyEventListener enterKeyEventListener) {
        this.enterKeyEventListener = enterKeyEventListener;
    }

    public interface OnEnterKeyEventListener {
        void onEnterKeyEvent();
    }
}
