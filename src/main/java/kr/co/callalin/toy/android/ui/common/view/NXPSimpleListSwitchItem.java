/*
 * List row with a title and a switch: initView attaches one shared listener to the switch, which
 * forwards changes with the row's position to the CheckedChangedListener. setChecked detaches that
 * listener while it changes the state, so only the user's toggles are reported.
 */
package kr.co.callalin.toy.android.ui.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.NXPLinearLayout;

/**
 * 제목과 스위치의 목록 한 줄 (R.layout.nxp_simple_list_view_switch_item / _switchcompat_item).
 * 사용자가 스위치를 바꿨을 때만 CheckedChangedListener 를 부른다 (setChecked 는 부르지 않는다).
 */
public class NXPSimpleListSwitchItem extends NXPLinearLayout {

    public interface CheckedChangedListener {
        void onCheckedChanged(CompoundButton view, boolean isChecked, int position);
    }

    private TextView textView;
    private CompoundButton switchButton;
    /**
     * -1 until setPosition; it is read at each change, so a reused row reports its latest
     * position.
     */
    private int position = -1;
    private CheckedChangedListener checkedChangedListener;

    /**
     * Kept in a field so setChecked can detach and reattach the same instance.
     */
    private final CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (checkedChangedListener != null) {
                checkedChangedListener.onCheckedChanged(buttonView, isChecked, position);
            }
        }
    };

    public NXPSimpleListSwitchItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView() {
        textView = (TextView) findViewById(R.id.nxp_simple_list_item_text);
        switchButton = (CompoundButton) findViewById(R.id.nxp_simple_list_item_switch);
        switchButton.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setChecked(boolean checked) {
        // Removing the listener first means this programmatic change does not reach
        // checkedChangedListener.
        switchButton.setOnCheckedChangeListener(null);
        switchButton.setChecked(checked);
        switchButton.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Enabling the row does not pass to its children, so the switch is set separately.
        switchButton.setEnabled(enabled);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setOnCheckedChangeListener(CheckedChangedListener listener) {
        this.checkedChangedListener = listener;
    }
}
