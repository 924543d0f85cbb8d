/*
 * Abstract LinearLayout base that hands control to a subclass's initView hook once XML inflation
 * has added all child views.
 */
package kr.co.callalin.mdev.android.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public abstract class NXPLinearLayout extends LinearLayout {

	public NXPLinearLayout(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Views built with this constructor in code are not inflated, so onFinishInflate and initView
	 * are not called for them.
	 */
	public NXPLinearLayout(Context context) {
		super(context);
	}

	public NXPLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	// Called once the layout has been inflated, to bind child views.
	protected abstract void initView();

	protected void onFinishInflate() {
		super.onFinishInflate();
		// Runs after super so the framework's finish-inflate work completes before the subclass
		// binds its children.
		initView();
	}
}
