/*
 * Screen with a title, close button and one list: initView finds the three views, and the setters
 * fill the title, wire the close button and hand the adapter to the ListView.
 */
package kr.co.callalin.toy.android.ui.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.NXPLinearLayout;

/**
 * 제목, 닫기 버튼과 목록 하나의 화면 (R.layout.nxp_simple_list_view)
 */
public class NXPSimpleListView extends NXPLinearLayout {

    private TextView titleTextView;
    private View closeButton;
    private ListView listView;

    public NXPSimpleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView() {
        titleTextView = (TextView) findViewById(R.id.title);
        closeButton = findViewById(R.id.closeBtn);
        listView = (ListView) findViewById(R.id.nxp_simple_list);
    }

    public void setTitle(String title) {
        titleTextView.setText(title);
    }

    public void setOnCloseButtonClickListener(View.OnClickListener listener) {
        // Closing is left to the given listener; nothing here dismisses anything.
        closeButton.setOnClickListener(listener);
    }

    /**
     * The adapter supplies every row; the view keeps no other list state.
     */
    public void setListAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }
}
