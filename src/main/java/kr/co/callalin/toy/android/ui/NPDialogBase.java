/*
 * Builds a full-screen dialog fragment only when it is freshly created and its host activity is
 * still running. Otherwise it shows nothing and dismisses itself. onCreateDialog sets up the
 * loading indicator and the application context. onCreateView and onActivityCreated check
 * getDialog(), so subclasses reach createView and activityCreated only when a dialog exists.
 * Helpers show or hide the loading indicator and run work on the main thread.
 */
package kr.co.callalin.toy.android.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.callalin.core.log.ToyLog;
import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.dialog.NXPDialogFragment;
import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.toy.android.ui.dialog.NPLoadingDialog;

abstract public class NPDialogBase extends NXPDialogFragment {

	public static final String TAG = "NPDialogBase";

	protected NPLoadingDialog progressDialog;

	protected Context applicationContext;

	private Handler handler;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		ToyLog.d(this+" onCreateDialog : "+savedInstanceState);
		// A restored instance or a missing or finishing activity yields no dialog, and the later
		// null checks on getDialog() rely on this.
		if(savedInstanceState != null || isNotRunningActivity()) {
			setShowsDialog(false);
			return null;
		}

		Activity activity = getActivity();

		applicationContext = activity.getApplicationContext();

		// progressDialog stays null when the early return above is taken, which is why the
		// progress helpers log and return on null.
		progressDialog = new NPLoadingDialog(activity);
		NPAccount.getInstance(activity);

		return super.onCreateDialog(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ToyLog.d(this+" onCreateView : "+savedInstanceState);
		if(getDialog() == null) {
			return null;
		}
		return createView();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
				
		// With no dialog built, the fragment removes itself instead of staying attached with
		// nothing shown.
		if(getDialog() == null) {
			dismiss();
			return;
		}		

        activityCreated();
	}

    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();
        if(dialog != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

		// Checked again on start because the activity may have begun finishing after the dialog
		// was built.
		if(isNotRunningActivity() && dialog != null) {
			//activity 가 없는경우 닫아준다.
			dialog.dismiss();
		}
    }

	abstract public View createView();

	protected void showProgressDialog(){
		if(progressDialog == null){
			ToyLog.d("progressDialog is null");
			return;
		}
		if(!progressDialog.isShowing()){
			progressDialog.show();
		}
	}
	
	protected void dismissProgressDialog(){
		if(progressDialog == null){
			ToyLog.d("progressDialog is null");
			return;
		}
		if(progressDialog.isShowing()){
			progressDialog.dismiss();
		}
	}

	protected boolean isShowingProgressDialog() {
		if(progressDialog == null) {
			return false;
		}
		return progressDialog.isShowing();
	}

	protected Handler getMainLooperHandler() {
		// Created lazily once and reused for every later post to the main looper.
		if(handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}
		return handler;
	}

    protected void runOnUiThread(@NonNull Runnable runnable) {
		Looper current = Looper.myLooper();

        // On the main thread the runnable runs at once; from any other thread it is queued and
        // runs later.
        if(current == Looper.getMainLooper()) {
            runnable.run();
        } else {
            //main looper post
			getMainLooperHandler().post(runnable);
        }
    }

    protected void activityCreated() {

    }

	protected boolean isNotRunningActivity() {
		Activity activity = getActivity();
		return (activity == null || activity.isFinishing());
	}

	public static int getToyDefaultTheme(Activity activity) {
		WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
		int flags = attributes.flags;

		int theme;

		// Every bit of FLAG_FULLSCREEN must be set in the activity window's flags to pick the
		// full-screen theme.
		if((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
			theme = R.style.ToyDialogThemeFullScreen;
		}else {
			theme = R.style.ToyDialogTheme;
		}
		return theme;
	}

	@Override
	public void dismiss() {
		// Uses the state-loss variant so dismissal still goes ahead after the activity has saved
		// its state.
		super.dismissAllowingStateLoss();
	}
}
