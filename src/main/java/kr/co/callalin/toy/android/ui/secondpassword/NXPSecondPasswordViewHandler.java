/*
 * Picks and shows the second-password dialog step for a request type and the current account
 * state, then chains further steps from each step's outcome. doProcess stores the result listener
 * and maps state plus request type to a view type, and showSecondPasswordView builds the matching
 * presenter and view and shows them in a new dialog. Each presenter gets an action listener bound
 * to its view type, and that listener's callbacks either open the next step through
 * showSecondPasswordView again or hand the result to the stored listener. The activity, state and
 * request type are fixed at construction and shared by every step in the chain.
 */
package kr.co.callalin.toy.android.ui.secondpassword;

import android.app.Activity;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;

import kr.co.callalin.npaccount.secondpassword.constants.NXPSecondPasswordState;
import kr.co.callalin.npaccount.secondpassword.result.NXToySecondPasswordResult;
import kr.co.callalin.toy.android.ui.secondpassword.interfaces.NXPActionListener;
import kr.co.callalin.toy.android.ui.secondpassword.interfaces.presenter.NXPBasePresenter;
import kr.co.callalin.toy.android.ui.secondpassword.interfaces.view.NXPBaseView;
import kr.co.callalin.toy.android.ui.secondpassword.presenter.pending.NXPSecondPasswordLockPendingPresenter;
import kr.co.callalin.toy.android.ui.secondpassword.presenter.pending.NXPSecondPasswordRegisterPendingPresenter;
import kr.co.callalin.toy.android.ui.secondpassword.presenter.pending.NXPSecondPasswordResetPendingPresenter;
import kr.co.callalin.toy.android.ui.secondpassword.presenter.register.NXPSecondPasswordChangePasswordPresenter;
import kr.co.callalin.toy.android.ui.secondpassword.presenter.register.NXPSecondPasswordGenerationPresenter;
import kr.co.callalin.toy.android.ui.secondpassword.presenter.setting.NXPSecondPasswordSetupPresenter;
import kr.co.callalin.toy.android.ui.secondpassword.presenter.verification.NXPSecondPasswordVerifyForJoinPresenter;
import kr.co.callalin.toy.android.ui.secondpassword.presenter.verification.NXPSecondPasswordVerifyForUnregisterPresenter;
import kr.co.callalin.toy.android.ui.secondpassword.view.NXPSecondPasswordPendingView;
import kr.co.callalin.toy.android.ui.secondpassword.view.NXPSecondPasswordRegisterView;
import kr.co.callalin.toy.android.ui.secondpassword.view.NXPSecondPasswordSetupView;
import kr.co.callalin.toy.android.ui.secondpassword.view.NXPSecondPasswordVerifyView;
import kr.co.callalin.toy.listener.NPListener;

public class NXPSecondPasswordViewHandler {

	/**
	 * Any request type other than REQUEST_TYPE_VERIFY is treated as setup by getRequestTag and
	 * getViewType.
	 */
	public static final int REQUEST_TYPE_VERIFY = 0;
	public static final int REQUEST_TYPE_SETUP = 1;

	/**
	 * Internal step identifiers that select the presenter and view and decide which step follows
	 * in createActionListener.
	 */
	private static final int VIEW_TYPE_REGISTER_GENERATION = 0;
	private static final int VIEW_TYPE_REGISTER_CHANGE_PASSWORD_VERIFY = 1;
	private static final int VIEW_TYPE_REGISTER_CHANGE_PASSWORD_SETUP = 2;
	private static final int VIEW_TYPE_PENDING_REGISTER = 3;
	private static final int VIEW_TYPE_PENDING_LOCKED = 4;
	private static final int VIEW_TYPE_PENDING_RESET = 5;
	private static final int VIEW_TYPE_VERIFY = 6;
	private static final int VIEW_TYPE_SETUP = 7;
	private static final int VIEW_TYPE_SETUP_UNREGISTER_VERIFY = 8;
	private static final int VIEW_TYPE_SETUP_CHANGE_PASSWORD = 9;

	private int requestApiType;
	private NXPSecondPasswordState status;
	private Activity activity;
	private NPListener resultListener;

	public NXPSecondPasswordViewHandler(Activity activity, int requestApiType, NXPSecondPasswordState status) {
		this.activity = activity;
		this.requestApiType = requestApiType;
		this.status = status;
	}

	/**
	 * Starts the flow; the listener is kept so whichever step ends the chain can report its
	 * result.
	 */
	public void doProcess(NPListener resultListener) {
		this.resultListener = resultListener;
		int viewType = getViewType();
		showSecondPasswordView(viewType);
	}

	private void showSecondPasswordView(int viewType) {
		NXPBasePresenter presenter = createPresenter(viewType);
		NXPBaseView view = createView(viewType);
		// The dialog always receives the state given at construction, even when this is a
		// follow-up step opened from a callback.
		NXPSecondPasswordDialog secondPasswordDialog = NXPSecondPasswordDialog.newInstance(activity, status.getValue());
		secondPasswordDialog.setPresenter(presenter);
		secondPasswordDialog.setView(view);
		secondPasswordDialog.show(activity.getFragmentManager(), "NXP2ndPasswordDialog");
	}

	/**
	 * Results are dropped when doProcess was given a null listener.
	 */
	private void sendResult(NXToyResult result) {
		if (resultListener != null) {
			resultListener.onResult(result);
		}
	}

	public int getRequestTag() {
		int requestTag;

		if (requestApiType == REQUEST_TYPE_VERIFY) {
			requestTag = NXToyRequestTag.VerifySecondPassword.getValue();
		} else { //requestSetup
			requestTag = NXToyRequestTag.SetupSecondPassword.getValue();
		}

		return requestTag;
	}

	/**
	 * Maps state and request type to the first step, e.g. Registered with REQUEST_TYPE_SETUP gives
	 * VIEW_TYPE_SETUP, and Reset with REQUEST_TYPE_VERIFY gives
	 * VIEW_TYPE_REGISTER_CHANGE_PASSWORD_VERIFY; a state matching no branch keeps the generation
	 * step.
	 */
	private int getViewType() {
		int viewType = VIEW_TYPE_REGISTER_GENERATION;

		if (status == NXPSecondPasswordState.Unregistered) { //검증전 미가입
			viewType = VIEW_TYPE_REGISTER_GENERATION;
		} else if (status == NXPSecondPasswordState.Processing) { // 검증전 가입중
			viewType = VIEW_TYPE_PENDING_REGISTER;
		} else if (status == NXPSecondPasswordState.Locked) { //잠금
			viewType = VIEW_TYPE_PENDING_LOCKED;
		} else if (status == NXPSecondPasswordState.Reset) { //미가입
			if (requestApiType == REQUEST_TYPE_VERIFY) {
				viewType = VIEW_TYPE_REGISTER_CHANGE_PASSWORD_VERIFY;
			} else { // requestSetup
				viewType = VIEW_TYPE_REGISTER_CHANGE_PASSWORD_SETUP;
			}
		} else if (status == NXPSecondPasswordState.Registered) { //가입
			if (requestApiType == REQUEST_TYPE_VERIFY) {
				viewType = VIEW_TYPE_VERIFY;
			} else { // requestSetup
				viewType = VIEW_TYPE_SETUP;
			}
		}
		return viewType;
	}

	/**
	 * Both change-password steps share one presenter class; an unmatched view type leaves the
	 * presenter null and no action listener is attached.
	 */
	private NXPBasePresenter createPresenter(int viewType) {
		NXPBasePresenter presenter = null;

		switch (viewType) {
			case VIEW_TYPE_REGISTER_GENERATION:
				presenter = new NXPSecondPasswordGenerationPresenter(activity);
				break;
			case VIEW_TYPE_REGISTER_CHANGE_PASSWORD_VERIFY:
			case VIEW_TYPE_REGISTER_CHANGE_PASSWORD_SETUP:
				presenter = new NXPSecondPasswordChangePasswordPresenter(activity);
				break;
			case VIEW_TYPE_VERIFY:
				presenter = new NXPSecondPasswordVerifyForJoinPresenter(activity);
				break;
			case VIEW_TYPE_PENDING_REGISTER:
				presenter = new NXPSecondPasswordRegisterPendingPresenter(activity);
				break;
			case VIEW_TYPE_PENDING_LOCKED:
				presenter = new NXPSecondPasswordLockPendingPresenter(activity);
				break;
			case VIEW_TYPE_PENDING_RESET:
				presenter = new NXPSecondPasswordResetPendingPresenter(activity);
				break;
			case VIEW_TYPE_SETUP:
				presenter = new NXPSecondPasswordSetupPresenter(activity);
				break;
			case VIEW_TYPE_SETUP_UNREGISTER_VERIFY:
				presenter = new NXPSecondPasswordVerifyForUnregisterPresenter(activity);
				break;
			case VIEW_TYPE_SETUP_CHANGE_PASSWORD:
				presenter = new NXPSecondPasswordResetPendingPresenter(activity);
				break;
		}

		if (presenter != null) {
			// The listener is built with this viewType so its callbacks know which step finished.
			presenter.setActionListener(createActionListener(viewType));
		}

		return presenter;
	}

	/**
	 * Several steps reuse one view class, e.g. all three pending steps and
	 * VIEW_TYPE_SETUP_CHANGE_PASSWORD show the pending view.
	 */
	private NXPBaseView createView(int viewType) {
		NXPBaseView view = null;

		switch (viewType) {
			case VIEW_TYPE_REGISTER_GENERATION:
			case VIEW_TYPE_REGISTER_CHANGE_PASSWORD_VERIFY:
			case VIEW_TYPE_REGISTER_CHANGE_PASSWORD_SETUP:
				view = (NXPBaseView) NXPSecondPasswordRegisterView.createView(activity);
				break;
			case VIEW_TYPE_PENDING_REGISTER:
			case VIEW_TYPE_PENDING_LOCKED:
			case VIEW_TYPE_PENDING_RESET:
			case VIEW_TYPE_SETUP_CHANGE_PASSWORD:
				view = (NXPBaseView) NXPSecondPasswordPendingView.createView(activity);
				break;
			case VIEW_TYPE_VERIFY:
			case VIEW_TYPE_SETUP_UNREGISTER_VERIFY:
				view = (NXPBaseView) NXPSecondPasswordVerifyView.createView(activity);
				break;
			case VIEW_TYPE_SETUP:
				view = (NXPBaseView) NXPSecondPasswordSetupView.createView(activity);
				break;
		}

		return view;
	}

	/**
	 * viewType is captured per listener, so each dialog step routes its own callbacks while all
	 * steps share this handler's result listener.
	 */
	private NXPActionListener createActionListener(final int viewType) {
		final NXPActionListener actionListener = new NXPActionListener() {
			@Override
			public void onCancel(NXToyResult result) {
				// Cancelling at any step ends the flow and passes the result straight out.
				sendResult(result);
			}

			@Override
			public void onSuccess(NXToyResult result) {
				// The cast assumes every presenter reports an NXToySecondPasswordResult, whose
				// authStatus is compared with state values to choose the next step.
				NXToySecondPasswordResult secondResult = (NXToySecondPasswordResult) result;

				switch (viewType) {
					// Registration and change-password steps always advance: a change under a
					// setup request leads to the setup screen, under a verify request to the
					// verify screen, and generation leads to the pending-registration screen.
					case VIEW_TYPE_REGISTER_CHANGE_PASSWORD_SETUP:
						showSecondPasswordView(VIEW_TYPE_SETUP);
						break;
					case VIEW_TYPE_REGISTER_CHANGE_PASSWORD_VERIFY:
						showSecondPasswordView(VIEW_TYPE_VERIFY);
						break;
					case VIEW_TYPE_REGISTER_GENERATION:
						showSecondPasswordView(VIEW_TYPE_PENDING_REGISTER);
						break;
					// From setup, an authStatus equal to Reset opens the reset pending screen and
					// Unregistered opens the unregister verification; any other status finishes
					// the flow.
					case VIEW_TYPE_SETUP:
						if (secondResult.result.authStatus == NXPSecondPasswordState.Reset.getValue()) {
							//비밀번호 변경 요청
							showSecondPasswordView(VIEW_TYPE_PENDING_RESET);
						} else if (secondResult.result.authStatus == NXPSecondPasswordState.Unregistered.getValue()) {
							//비밀번호 삭제 요청
							showSecondPasswordView(VIEW_TYPE_SETUP_UNREGISTER_VERIFY);
						} else {
							sendResult(result);
						}

						break;
					case VIEW_TYPE_SETUP_UNREGISTER_VERIFY:
						//비밀번호 삭제 정보 연동
						if (secondResult.result.authStatus == NXPSecondPasswordState.Reset.getValue()) {
							showSecondPasswordView(VIEW_TYPE_PENDING_RESET);
						} else {
							sendResult(result);
						}
						break;
					case VIEW_TYPE_VERIFY:
						if (secondResult.result.authStatus == NXPSecondPasswordState.Reset.getValue()) {
							//비밀번호 변경
							showSecondPasswordView(VIEW_TYPE_PENDING_RESET);
						} else {
							sendResult(result);
						}
						break;
					// Pending steps and any other unlisted step finish the flow on success.
					default:
						sendResult(result);
						break;
				}
			}

			@Override
			public void onFail(NXToyResult result) {
				NXToySecondPasswordResult secondResult = (NXToySecondPasswordResult) result;

				// Only the two verification steps react to a Locked authStatus, by showing the
				// locked pending screen; every other failure goes back to the caller.
				if (viewType == VIEW_TYPE_VERIFY || viewType == VIEW_TYPE_SETUP_UNREGISTER_VERIFY) {
					if (secondResult.result.authStatus == NXPSecondPasswordState.Locked.getValue()) {
						showSecondPasswordView(VIEW_TYPE_PENDING_LOCKED);
					} else {
						sendResult(result);
					}
				} else {
					sendResult(result);
				}
			}
		};

		return actionListener;
	}

}
