/*
 * A full-screen permission confirmation layout that looks up its app image, header, contents and
 * footer text views and confirm button in initView, then lets callers fill them through setters.
 * Each setter does nothing while its view field is still null, so it only takes effect once
 * initView has bound the views. A confirm-button click goes through onSwallowClickListener, which
 * forwards it to whatever listener was last given to setOnConfirmButtonClickListener, so that
 * listener may be set before or after initView.
 */
package kr.co.callalin.toy.android.ui.permission.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.callalin.core.log.ToyLog;
import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.util.NXResourcesUtil;
import kr.co.callalin.mdev.android.view.NXPLinearLayout;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;

public class NXPPermissionConfirmFullScreenView extends NXPLinearLayout {

	private NXPPermissionConfirmListener confirmButtonClickListener;

	private ImageView permissionAppImage;
	private TextView permissionHeaderTextView;
	private TextView permissionContentsTextView;
	private TextView permissionFooterTextView;
	private Button confirmButton;

	/**
	 * Reads confirmButtonClickListener when the click happens instead of capturing it, so a later
	 * setOnConfirmButtonClickListener call changes the target; with no listener set the click is
	 * only logged.
	 */
	private NXClickListener onSwallowClickListener = new NXClickListener() {
		@Override
		protected void onSwallowClick(final View v) {
			if (confirmButtonClickListener == null) {
				ToyLog.d("NXPermissionConfirmListener is null");
				return;
			}

			confirmButtonClickListener.onConfirm(v);
		}
	};

	public NXPPermissionConfirmFullScreenView(Context context) {
		super(context);
	}

	public NXPPermissionConfirmFullScreenView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public NXPPermissionConfirmFullScreenView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void initView() {
		// The casts assume each id in the inflated layout belongs to the matching widget type; if
		// permission_confirm is absent, findViewById returns null and setting the click listener
		// below throws.
		permissionAppImage = (ImageView) findViewById(R.id.permission_app_image);
		permissionHeaderTextView = (TextView) findViewById(R.id.permission_header);
		permissionContentsTextView = (TextView) findViewById(R.id.permission_contents);
		permissionFooterTextView = (TextView) findViewById(R.id.permission_footer);
		confirmButton = (Button) findViewById(R.id.permission_confirm);
		confirmButton.setOnClickListener(onSwallowClickListener);
	}

	public static interface NXPPermissionConfirmListener {
		void onConfirm(View v);
	}

	public void setTitle(String title) {
		if (permissionHeaderTextView != null) {
			permissionHeaderTextView.setText(title);
		}
	}

	public void setFooterText(String footerText) {
		if (permissionFooterTextView != null) {
			permissionFooterTextView.setText(footerText);
		}
	}

	public void setPermissionContentsText(String permissionContents) {
		if (permissionContentsTextView != null) {
			permissionContentsTextView.setText(permissionContents);
		}
	}

	public void setOnConfirmButtonClickListener(NXPPermissionConfirmListener confirmListener) {
		confirmButtonClickListener = confirmListener;
	}

	public void setConfirmButtonText(String confirmString) {
		if (confirmButton != null) {
			confirmButton.setText(confirmString);
		}
	}

	/**
	 * Puts a white drawable behind the given image; passing null clears the image and leaves only
	 * that background.
	 */
	public void setAppImageResource(@Nullable Drawable appImageDrawable) {
		if (permissionAppImage != null) {
			permissionAppImage.setBackground(NXResourcesUtil.getDrawableByResId(getContext(), R.drawable.nxp_drawable_white));
			permissionAppImage.setImageDrawable(appImageDrawable);
		}
	}

	/**
	 * Shows the bundled logo over its own background with CENTER scaling, and setAppImageResource
	 * does not reset the scale type, so an app image set afterwards is also drawn centered without
	 * scaling.
	 */
	public void setDefaultImageResource() {
		if (permissionAppImage != null) {
			permissionAppImage.setBackground(NXResourcesUtil.getDrawableByResId(getContext(), R.drawable.permission_default_image_view_background));
			permissionAppImage.setImageResource(R.drawable.nexon_logo);
			permissionAppImage.setScaleType(ImageView.ScaleType.CENTER);
		}
	}

	/**
	 * Takes a View visibility constant such as View.VISIBLE or View.GONE.
	 */
	public void setVisibilityImageResource(int visibility) {
		if (permissionAppImage != null) {
			permissionAppImage.setVisibility(visibility);
		}
	}

}
