/*
 * A restore-code entry panel: each of up to four NXPEditText boxes holds at most four characters,
 * and together the boxes form the migration code. initView gathers the boxes it finds, in id
 * order, and registers this view as their text watcher. As each box fills, afterTextChanged moves
 * focus forward, and the restore button is enabled once the chain passes the last box. Shortening
 * any box disables the button again and hides the error. Pressing restore hides the error and
 * hands the joined code to RestoreButtonClickListener.
 */
package kr.co.callalin.toy.android.ui.backup.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.callalin.core.log.ToyLog;
import com.callalin.npaccount.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kr.co.callalin.mdev.android.view.NXPLinearLayout;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.toy.android.ui.common.NXPEditText;
import kr.co.callalin.toy.android.ui.util.NXPPatternFilter;
import com.callalin.core.util.NXStringUtil;

public class NXPDataRestoreView extends NXPLinearLayout implements NXPEditText.NXPTextWatcher {

    /**
     * Used both as the per-box length limit and as the length at which afterTextChanged and
     * requestNextViewFocus treat a box as full.
     */
    private static final int LENGTH_FILTER_SIZE = 4;

    private TextView titleTextView;
    private TextView descriptionTextView;
    private TextView errorDescriptionTextView;
    private Button restoreButton;

    /**
     * Holds only the boxes initView found, in the order of mgTokenIdList. It is null until
     * initView runs, and setInputFilters and getMigrationCode iterate it without a null check.
     */
    private List<NXPEditText> mgTokenEditTextList;

    private View.OnClickListener closeButtonClickListener;

    private RestoreButtonClickListener restoreButtonClickListener;

    /**
     * The order of these ids fixes the order in which the parts are joined and in which focus
     * advances.
     */
    private List<Integer> mgTokenIdList = Arrays.asList(
            R.id.migrationCodeEditText1,
            R.id.migrationCodeEditText2,
            R.id.migrationCodeEditText3,
            R.id.migrationCodeEditText4);

    public NXPDataRestoreView(Context context) {
        super(context);
    }

    public NXPDataRestoreView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPDataRestoreView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {

        // The list is rebuilt on each initView call, so a repeated call does not add duplicate
        // boxes.
        mgTokenEditTextList = new ArrayList<NXPEditText>();

        View backButton = findViewById(R.id.backBtn);
        if (backButton != null) {
            backButton.setVisibility(View.INVISIBLE);
        }

        View closeButton = findViewById(R.id.closeBtn);
        if (closeButton != null) {
            // Close and restore share one listener, which tells the two buttons apart by view id.
            closeButton.setOnClickListener(onSwallowClickListener);
        }

        restoreButton = (Button) findViewById(R.id.dataRestoreCodeLoginBtn);
        if (restoreButton != null) {
            restoreButton.setOnClickListener(onSwallowClickListener);
        }

        titleTextView = (TextView) findViewById(R.id.title);
        descriptionTextView = (TextView) findViewById(R.id.descCode);

        InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(LENGTH_FILTER_SIZE);
        InputFilter.AllCaps allCaps = new InputFilter.AllCaps();
        InputFilter patternFilter = new NXPPatternFilter("^[a-zA-Z0-9]+$");
        // All boxes share this one array, which applies the length limit, then upper-casing, then
        // the NXPPatternFilter.
        InputFilter[] inputFilters = new InputFilter[]{lengthFilter, allCaps, patternFilter};
        for (int i = 0; i < mgTokenIdList.size(); i++) {
            NXPEditText editText = (NXPEditText) findViewById(mgTokenIdList.get(i));
            // A missing box is logged and skipped, so the code has fewer parts. For example, with
            // three boxes found, a full code is 12 characters.
            if (editText == null) {
                ToyLog.d("mgToken TextView not found.");
                continue;
            }

            editText.setFilters(inputFilters);
            editText.setTextWatcher(this);

            mgTokenEditTextList.add(editText);

            // Only the box for the first id gets focus. If that box is missing, no box is focused
            // here.
            if (i == 0) {
                editText.requestFocus();
            }
        }

        errorDescriptionTextView = (TextView) findViewById(R.id.dataRestoreErrorDescription);
    }

    /**
     * Replaces the filters on every box, including the length limit. afterTextChanged still treats
     * a box as full only at LENGTH_FILTER_SIZE characters.
     */
    public void setInputFilters(InputFilter[] inputFilters) {
        for (EditText editText : mgTokenEditTextList) {
            editText.setFilters(inputFilters);
        }
    }

    private NXClickListener onSwallowClickListener = new NXClickListener() {
        @Override
        protected void onSwallowClick(View v) {
            int id = v.getId();
            if (id == R.id.closeBtn) {
                if (closeButtonClickListener != null)
                    closeButtonClickListener.onClick(v);
            } else if (id == R.id.dataRestoreCodeLoginBtn) {
                // With no restore listener set, the click does nothing, and any error text stays
                // as it is.
                if (restoreButtonClickListener == null) {
                    return;
                }

                // The old error is hidden before the listener runs, so a listener that calls
                // displayErrorText shows only the new error.
                setErrorDescriptionVisibility(View.GONE);

                restoreButtonClickListener.onClickRestoreButton(v, getMigrationCode());
            }
        }
    };

    /**
     * Joins the boxes in list order. For example, AB12, CD34, EF56 and GH78 give AB12CD34EF56GH78.
     * An empty box adds nothing, so the result can be shorter than four times the box count.
     */
    public String getMigrationCode() {
        StringBuilder stringBuilder = new StringBuilder();
        for (EditText editText : mgTokenEditTextList) {
            stringBuilder.append(editText.getText());
        }
        return stringBuilder.toString();
    }

    public void setOnCloseButtonClickListener(View.OnClickListener closeButtonClickListener) {
        this.closeButtonClickListener = closeButtonClickListener;
    }

    public void setOnRestoreButtonClickListener(RestoreButtonClickListener restoreButtonClickListener) {
        this.restoreButtonClickListener = restoreButtonClickListener;
    }

    public void setTitle(CharSequence title) {
        if (titleTextView != null) {
            titleTextView.setText(title);
        }
    }

    public void setDescriptionText(CharSequence text) {
        if (descriptionTextView != null) {
            descriptionTextView.setText(text);
        }
    }

    public void setRestoreButtonText(CharSequence text){
        if(restoreButton != null){
            restoreButton.setText(text);
        }
    }

    public void setRestoreButtonEnabled(boolean enabled) {
        if (restoreButton != null) {
            restoreButton.setEnabled(enabled);
        }
    }

    /**
     * 에러 메세지를 표시한다.
     */
    public void displayErrorText(String errorText) {
        // Returns early when NXStringUtil.isNull rejects the text, which leaves the current error
        // visibility unchanged.
        if (NXStringUtil.isNull(errorText)) {
            return;
        }

        if (errorDescriptionTextView != null) {
            setErrorDescriptionVisibility(View.VISIBLE);
            errorDescriptionTextView.setText(errorText);
        }
    }

    /**
     * 복구 코드 에러 텍스트를 감추거나 표시한다.
     */
    public void setErrorDescriptionVisibility(int visibility) {
        if (errorDescriptionTextView != null) {
            errorDescriptionTextView.setVisibility(visibility);
        }
    }

    public interface RestoreButtonClickListener {

        void onClickRestoreButton(View v, String migrationCode);
    }

    /**
     * Left empty; only afterTextChanged reacts to edits.
     */
    @Override
    public void beforeTextChanged(View view, CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(View view, CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(View view, Editable s) {
        if (!(view instanceof TextView)) {
            return;
        }

        TextView textView = (TextView) view;
        // Deleting one character from a full box, say AB12 to AB1 (length 3), disables the restore
        // button and hides the error, even if the other boxes are full.
        if (textView.getText().length() < LENGTH_FILTER_SIZE) {
            setRestoreButtonEnabled(false);
            setErrorDescriptionVisibility(View.GONE);
        } else {
            // A box that reaches four characters passes focus onward.
            requestNextViewFocus(view);
        }
    }

    /**
     * 다음 {@link EditText}로 포커스를 변경한다.<br>
     * 4자리 입력 시, 다음 {@link EditText}로 포커스를 변경하고 마지막 {@link EditText}까지 복구 코드를 다 입력하면
     * 복구 버튼을 활성화한다.
     */
    private void requestNextViewFocus(View currentView) {

        int currentViewIndex = mgTokenEditTextList.indexOf(currentView);
        ToyLog.d("current TextView index:" + currentViewIndex);
        // indexOf gives -1 for a view that is not one of the collected boxes, and such a view is
        // ignored.
        if(currentViewIndex == -1){
            return;
        }

        currentViewIndex += 1;
        // 다음 NXPEditText가 리스트 안에 없으면 마지막 칸까지 입력된 것이므로 restoreButton을 활성화한다.
        if (currentViewIndex < mgTokenEditTextList.size()) {
            try {
                NXPEditText nextNXPEditText = mgTokenEditTextList.get(currentViewIndex);

                // A next box that is already full is skipped by recursing from it. For example,
                // filling box 1 while boxes 2 to 4 are full walks to index 4, which equals the
                // size, and enables the button. Recursion depth is bounded by the list size.
                if (nextNXPEditText.getText().length() == LENGTH_FILTER_SIZE) {
                    // edit text의 글자수가 4자리면 포커스를 한 칸 더 이동시킨다.
                    requestNextViewFocus(nextNXPEditText);
                } else {
                    nextNXPEditText.requestFocus();
                    // Puts the cursor after any existing text, so further typing appends.
                    nextNXPEditText.setSelection(nextNXPEditText.getText().length());
                }
            } catch (IndexOutOfBoundsException e) {
                ToyLog.e("exception:" + e.toString());
            }
        } else {
            // Reached only once the walk passes the last box in the list.
            setRestoreButtonEnabled(true);
        }
    }

}
