/*
 * Abstract RelativeLayout base whose subclasses bind their child views in initView. initView runs
 * once XML inflation has added the children.
 */
package kr.co.callalin.mdev.android.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class NXPRelativeLayout extends RelativeLayout {

	public NXPRelativeLayout(Context context) {
		super(context);
	}

	public NXPRelativeLayout(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public NXPRelativeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	// Called once the layout has been inflated, to bind child views.
	protected abstract void initView();

	/**
	 * onFinishInflate is only called for views inflated from XML, so a subclass built with new in
	 * code never has initView run by this class.
	 */
	protected void onFinishInflate() {
		super.onFinishInflate();
		initView();
	}
}
