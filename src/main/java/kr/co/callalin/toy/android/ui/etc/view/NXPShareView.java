/*
 * Lays out a share panel with a title, a description, a close button and a grid of share options.
 * initView looks up these views by id and hides the back button. Each public setter then forwards
 * to its view and does nothing if that view was not found. This means setters called before
 * initView has run have no effect.
 */
package kr.co.callalin.toy.android.ui.etc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.callalin.core.log.ToyLog;
import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.NXPLinearLayout;

public class NXPShareView extends NXPLinearLayout {

	private TextView 		titleTextView;
	private TextView 		descriptionTextView;
	private ImageButton 	closeButton;
	private GridView 		shareGridView;

	public NXPShareView(Context context) {
		super(context);
	}

	public NXPShareView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NXPShareView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void initView() {
		titleTextView = (TextView) findViewById(R.id.title);
		closeButton = (ImageButton) findViewById(R.id.closeBtn);
		View backBtn = findViewById(R.id.backBtn);
		if (backBtn != null)
			backBtn.setVisibility(View.INVISIBLE);
		descriptionTextView = (TextView) findViewById(R.id.npshare_title);
		shareGridView = (GridView) findViewById(R.id.share_type_Info);
	}

	public void setOnCloseButtonClickListener(OnClickListener listener) {
		if (closeButton != null) {
			closeButton.setOnClickListener(listener);
		}
	}

	public void setTitle(String text) {
		if (titleTextView != null) {
			titleTextView.setText(text);
		}
	}

	public void setDescriptionText(String text) {
		if (descriptionTextView != null) {
			descriptionTextView.setText(text);
		}
	}

	public void setListAdapter(ListAdapter adapter) {
		// A null adapter is logged and ignored, so any adapter already on the grid stays in place.
		if(adapter == null) {
			ToyLog.d("NXPShareView Adapter is null");
			return;
		}
		
		if(shareGridView != null) {
			shareGridView.setAdapter(adapter);
		}
	}
}
