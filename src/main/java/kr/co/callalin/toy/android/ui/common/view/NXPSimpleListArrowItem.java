/*
 * List row with one text view and a stored position, for a list whose rows lead to another screen.
 */
package kr.co.callalin.toy.android.ui.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.NXPLinearLayout;

/**
 * 누르면 다음 화면으로 가는 목록 한 줄 (R.layout.nxp_simple_list_view_arrow_item)
 */
public class NXPSimpleListArrowItem extends NXPLinearLayout {

    private TextView textView;
    /**
     * -1 until setPosition is called; the row only stores it for whoever handles the click.
     */
    private int position = -1;

    public NXPSimpleListArrowItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView() {
        textView = (TextView) findViewById(R.id.nxp_simple_list_item_text);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public String getText() {
        // Reads back the shown text as a String.
        return textView.getText().toString();
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
