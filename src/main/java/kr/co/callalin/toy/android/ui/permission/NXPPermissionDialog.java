/*
 * Shows a full-screen dialog that asks the user to confirm runtime permissions. newInstance stores
 * the request info as JSON in the fragment arguments, and createView parses it back to fill in the
 * title, footer, one line per permission and an optional image. Confirm and back-press events are
 * passed to a listener, if one was set with setPermissionDialogListener. Confirm then dismisses
 * the dialog. On a configuration change the content view is rebuilt from the same arguments.
 */
package kr.co.callalin.toy.android.ui.permission;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.callalin.core.log.ToyLog;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import java.util.Iterator;

import kr.co.callalin.mdev.android.permission.NXPPermission;
import kr.co.callalin.mdev.android.permission.NXPRequestPermissionInfo;
import kr.co.callalin.mdev.android.util.NXGraphicUtil;
import kr.co.callalin.mdev.android.util.NXResourcesUtil;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.permission.view.NXPPermissionConfirmFullScreenView;

public class NXPPermissionDialog extends NPDialogBase implements NXPPermissionConfirmFullScreenView.NXPPermissionConfirmListener {
	public static final String TAG = "NXPPermissionDialog";

	private static final String KEY_PERMISSION_INFO = "permissionsInfo";
	private static final String PATH_PERMISSION_APP_IMAGE_FILE = "toy/custom/res/drawable/permission_confirm_dialog.png";
	private static final String PATH_IMAGE_RES_FOLDER = "toy/custom/res/drawable/";

	private NXPRequestPermissionInfo permissionInfo;
	private NXPPermissionDialogListener permissionDialogListener;

	public interface NXPPermissionDialogListener {
		void onConfirm();
		void onClose();
	}

	/**
	 * The request is serialized to a JSON string so it can be kept in the arguments Bundle. The
	 * theme from getToyDefaultTheme is stored next to it.
	 */
	public static NXPPermissionDialog newInstance(final Activity activity, NXPRequestPermissionInfo permissionInfo) {
		ToyLog.d("NXPPermissionInfo: " + permissionInfo);
		String permissionInfoString = NXJsonUtil.toJsonString(permissionInfo);

		NXPPermissionDialog dialog = new NXPPermissionDialog();
		Bundle bundle = new Bundle();
		bundle.putInt("android:theme", getToyDefaultTheme(activity));
		bundle.putString(KEY_PERMISSION_INFO, permissionInfoString);
		dialog.setArguments(bundle);

		return dialog;
	}

	@Override
	public View createView() {
		NXPPermissionConfirmFullScreenView permissionConfirmView = (NXPPermissionConfirmFullScreenView) View.inflate(applicationContext, R.layout.nxp_permission_confirm_full_screen_view, null);
		String permissionInfoString = getArguments().getString(KEY_PERMISSION_INFO);
		// The field is parsed again on every createView call, including the rebuild after a
		// configuration change.
		permissionInfo = NXJsonUtil.fromObject(permissionInfoString, NXPRequestPermissionInfo.class);
		NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(applicationContext);

		permissionConfirmView.setConfirmButtonText(localeManager.getString(R.string.confirm));
		permissionConfirmView.setOnConfirmButtonClickListener(this);

		// A missing title falls back to the localized default. A non-empty service title is then
		// put in front: service "Foo" with title "Permissions" gives "[Foo] Permissions".
		String title = permissionInfo.getTitle();
		if (NXStringUtil.isNull(title)) {
			title = localeManager.getString(R.string.npres_runtime_permission_title);
		}
		String gameTitle = NXToyCommonPreferenceController.getInstance().getServiceTitle();
		boolean isGameTitle = NXStringUtil.isNotNull(gameTitle);
		if (isGameTitle) {
			title = String.format("[%s] %s", gameTitle, title);
		}

		permissionConfirmView.setTitle(title);

		String cautionText = permissionInfo.getCautionText();
		// A null caution text becomes an empty footer.
		if (NXStringUtil.isNull(cautionText)) {
			cautionText = "";
		}
		permissionConfirmView.setFooterText(cautionText);

		StringBuilder permissionContentsStringBuilder = new StringBuilder();

		// Lines follow the order of the map's values view. A newline goes only between entries, so
		// there is no trailing newline, and an empty map gives empty text.
		Iterator<NXPPermission> permissionIterator = permissionInfo.getRequestPermissionsHashMap().values().iterator();
		while (permissionIterator.hasNext()) {
			NXPPermission permission = permissionIterator.next();
			String permissionContent = permission.getGroupName() + " : " + permission.getDescription();
			// When the prefix is visible, the localized notice is used as a format string whose %s
			// receives "group : description".
			if (permissionInfo.getVisiblePrefix()) {
				int notice = R.string.npres_permission_confirm_permission_optional_contents;
				// option 1 marks a necessary permission
				if (permission.getOption() == 1) {
					notice = R.string.npres_permission_confirm_permission_necessary_contents;
				}
				permissionContent = String.format(localeManager.getString(notice), permissionContent);
			}
			permissionContentsStringBuilder.append(permissionContent);

			if (permissionIterator.hasNext()) {
				permissionContentsStringBuilder.append("\n");
			}
		}

		permissionConfirmView.setPermissionContentsText(permissionContentsStringBuilder.toString());

		Activity activity = getActivity();
		Resources resources = getResources();
		String packageName = activity.getPackageName();
		Drawable permissionsImageDrawable = null;
		// getIdentifier returns 0 when the app package has no drawable named
		// permission_confirm_dialog, so the lookup is skipped in that case.
		int drawableResourceId = resources.getIdentifier("permission_confirm_dialog", "drawable", packageName);
		if (drawableResourceId > 0) {
			try {
				permissionsImageDrawable = NXResourcesUtil.getDrawableByResId(activity, drawableResourceId);
			} catch (Resources.NotFoundException e) {
				ToyLog.d("No matching id exists from screen orientation.");
			}
		}

		// If no resource drawable was found, the image file at the fixed path is tried. A null
		// result leaves the drawable null.
		if (permissionsImageDrawable == null) {
			Drawable localImage = NXGraphicUtil.getImageByFile(getActivity(), PATH_PERMISSION_APP_IMAGE_FILE);
			permissionsImageDrawable = (localImage == null) ? permissionsImageDrawable : localImage;
		}

		// Three cases: a found drawable is shown, visible but not found shows the default image,
		// and not visible hides the image view.
		final boolean visibleImage = permissionInfo.getVisibleImage();
		if (visibleImage && permissionsImageDrawable != null) {
			permissionConfirmView.setAppImageResource(permissionsImageDrawable);
		} else if (visibleImage && permissionsImageDrawable == null) {
			permissionConfirmView.setDefaultImageResource();
		} else {
			permissionConfirmView.setVisibilityImageResource(View.GONE);
		}

		return permissionConfirmView;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// getDialog may be null, so the view is only rebuilt when a dialog exists. Rebuilding lets
		// the layout and image lookups use the new configuration.
		Dialog dialog = getDialog();
		if (dialog != null) {
			dialog.setContentView(createView());
		}
	}

	public void setPermissionDialogListener(NXPPermissionDialogListener permissionDialogListener) {
		this.permissionDialogListener = permissionDialogListener;
	}

	@Override
	public void onConfirm(View v) {
		// The listener is told before dismiss, so it runs while the dialog is still attached.
		if (permissionDialogListener != null) {
			permissionDialogListener.onConfirm();
		}

		dismiss();
	}

	@Override
	public void onBackPressed() {
		// onClose is reported before the base class handles the back press.
		if (permissionDialogListener != null) {
			permissionDialogListener.onClose();
		}

		super.onBackPressed();
	}

}
