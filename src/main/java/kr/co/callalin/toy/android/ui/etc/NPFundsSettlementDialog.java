/*
 * Runs the Japanese funds-settlement age check before a purchase. The user picks a birth year and
 * month and confirms them in an alert, and the choice is sent to NXPPolicyManager while a progress
 * dialog is up. The server's isSubscription value then opens either the minor-agreement dialog or
 * the item-confirmation dialog, passing on the item name, price and policy terms. Close, back and
 * the child dialogs' outcomes end in handleResult, which reports one NXToyResult to resultListener
 * and dismisses this dialog. The item name and price come from the arguments Bundle built by
 * newInsatnce.
 */
package kr.co.callalin.toy.android.ui.etc;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.callalin.core.locale.NXLocale;
import com.callalin.core.log.ToyLog;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.npaccount.R;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.result.NXToyFundsSettlementPolicyResult;
import kr.co.callalin.npaccount.policy.NXPPolicyManager;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.common.NXPAlertDialog;
import kr.co.callalin.toy.android.ui.etc.view.NXPDatePickerView;
import kr.co.callalin.toy.android.ui.etc.view.NXPSettlementFundView;
import kr.co.callalin.toy.listener.NPListener;

/**
 * NOTE: 자금결제법 결제 다이얼로그
 */
public class NPFundsSettlementDialog extends NPDialogBase {

	public static final String TAG = "NPFundsSettlementDialog";

	public static final String KEY_ITEM_NAME = "itemName";
	public static final String KEY_ITEM_PRICE = "itemPrice";

	private String itemName;
	private String itemPrice;

	/**
	 * Both stay -1 until the date picker confirms, which keeps onConfirm a no-op before a date is
	 * chosen.
	 */
	private int currentYear = -1, currentMonth = -1;

	private String localeCode;
	private NXToyLocaleManager localeManager;

	private NPListener resultListener;
	private List<NXToyTerm> policyTerms;

	public static NPFundsSettlementDialog newInsatnce(Activity activity, String itemName, String itemPrice) {
		NPFundsSettlementDialog dialog = new NPFundsSettlementDialog();

		Bundle args = new Bundle();
		// The theme travels in the arguments under android:theme, together with the item fields
		// that createView reads back.
		args.putInt("android:theme", getToyDefaultTheme(activity));
		args.putString(KEY_ITEM_NAME, itemName);
		args.putString(KEY_ITEM_PRICE, itemPrice);
		dialog.setArguments(args);

		return dialog;
	}

	@Override
	public View createView() {
		final NXPSettlementFundView view = (NXPSettlementFundView)View.inflate(applicationContext, R.layout.nxp_settlement_fund_view, null);

		itemName = getArguments().getString(KEY_ITEM_NAME);
		itemPrice = getArguments().getString(KEY_ITEM_PRICE);

		// Strings always use the JA_JP locale code, whatever the device language is.
		localeCode = NXLocale.LOCALE.JA_JP.getLocaleCode();
		localeManager = NXToyLocaleManager.getInstance(applicationContext);

		view.setTitle(localeManager.getString(R.string.npsettlementfund_title, localeCode));
		view.setDescriptionText(String.format(localeManager.getString(R.string.npsettlementfund_desc, localeCode), itemName));

		NXPDatePickerView.NXPDatePcikerListener datePickerListener = new NXPDatePickerView.NXPDatePcikerListener() {
			@Override
			public void onConfirm(int year, int month) {
				// Stores the pick for onConfirm and only then enables the confirm button;
				// cancelling the picker changes nothing.
				currentYear = year;
				currentMonth = month;
				String birthday = String.format(localeManager.getString(R.string.npsettlementfund_birthday, localeCode), currentYear, currentMonth);
				view.setBirthDay(birthday);
				view.setConfirmButtonEnabled(true);
			}

			@Override
			public void onCancel() {

			}
		};

		view.setConfirmButton(localeManager.getString(R.string.confirm, localeCode), new NXClickListener() {
			@Override
			public void onSwallowClick(View v) {
				onConfirm();
			}
		});

		view.setOnBirthDayEditTextClickListener(new NXClickListener() {
			@Override
			public void onSwallowClick(View v) {
				// The fragment may be detached by the time of the click, so no picker is opened
				// without an activity.
				Activity activity = NPFundsSettlementDialog.this.getActivity();
				if (activity == null) {
					return;
				}

				NXPDatePickerDialog dialog = NXPDatePickerDialog.newInstance(activity);
				dialog.setDatePickerListener(datePickerListener);
				dialog.showDialog(activity, "NXPDatePickerDialog");
			}
		});

		view.setOnCloseButtonClickListener(new NXClickListener() {
			@Override
			public void onSwallowClick(View v) {
				onClose();
			}
		});

		return view;
	}

	@Override
	public void onBackPressed() {
		onClose();
	}

	public void setResultListener(NPListener resultListener) {
		this.resultListener = resultListener;
	}

	public void setPolicyTerms(List<NXToyTerm> policyTerms) {
		// A null list becomes an empty one, so the child dialogs always receive a list.
		if (policyTerms != null) {
			this.policyTerms = policyTerms;
		} else {
			this.policyTerms = new ArrayList<NXToyTerm>();
		}
	}

	private void onConfirm() {
		// Returns early when no date has been picked, for example while both fields still hold
		// their initial -1.
		if (currentYear < 1 || currentMonth < 1) {
			return;
		}

        String confirmMessage = String.format(localeManager.getString(R.string.npsettlementfund_birthday_confirm_desc, localeCode), currentYear, currentMonth);
 		NXPAlertDialog.Builder builder = new NXPAlertDialog.Builder(this.getActivity());

		builder.setMessage(confirmMessage)
				.setPositiveButton(localeManager.getString(R.string.yes, localeCode), new NXClickListener() {
					@Override
					protected void onSwallowClick(View v) {
						validatePolicy();
					}
				})
				.setNegativeButton(localeManager.getString(R.string.no, localeCode), null);
		builder.show();
	}

	private void validatePolicy() {
		// Formats the year followed by a zero-padded month; for example, 2005 and 3 give "200503".
		String birthYearMonth = String.format("%d%02d", currentYear, currentMonth);

		showProgressDialog();
		NXPPolicyManager.getInstance().putFundsSettlementPolicy(getActivity(), birthYearMonth, new NPListener() {
			@Override
			public void onResult(NXToyResult result) {
				dismissProgressDialog();
				// The cast to the policy result type is done only on success.
				if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
					NXToyFundsSettlementPolicyResult policyResult = (NXToyFundsSettlementPolicyResult)result;

					// 0 and 2 need the minor confirmation first, 1 goes straight to the item confirmation
					switch (policyResult.result.isSubscription) {
						case 0:
						case 2:
							NPSettlementFundConfirmDialog dialog = NPSettlementFundConfirmDialog.newInstance(
									getActivity(), itemName, itemPrice);
							dialog.setPolicyTerms(policyTerms);
							dialog.setResultListener(new NPSettlementFundConfirmDialog.NPSettlementFundConfirmListener() {
								@Override
								public void onComplete(NXToyResult result) {
									handleResult(result);
								}

								@Override
								public void onClose() {
									NPFundsSettlementDialog.this.onClose();
								}

								@Override
								public void onCancel() {
									// Back on the minor dialog only logs, so this dialog stays
									// open and nothing is reported.
									ToyLog.d("On click back button - NPSettlementFundConfirmDialog");
								}
							});
							dialog.showDialog(getActivity(), NPSettlementFundConfirmDialog.TAG);
							break;
						case 1:
							showSettlementFundItemConfirm();
							break;
						// Any other value leaves this dialog open, with the progress dialog
						// already dismissed and no result reported.
						default:
							break;
					}

				} else {
					// API error
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(applicationContext, result.errorText, Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		});
	}

	private void showSettlementFundItemConfirm() {
		NPFundsSettlementItemConfirmDialog dialog = NPFundsSettlementItemConfirmDialog.newInstance(getActivity(), itemName, itemPrice, true);

		dialog.setResultListener(new NPFundsSettlementItemConfirmDialog.NPSettlementFundItemConfirmListener() {
			@Override
			public void onConfirm(NXToyResult result) {
				handleResult(result);
			}

			// Close on the item confirmation passes on its own result rather than a user-cancel
			// result.
			@Override
			public void onClose(NXToyResult result) {
				handleResult(result);
			}

			@Override
			public void onCancel() {
			}
		});

		dialog.setPolicyTerms(policyTerms);
		dialog.showDialog(getActivity(), "NPFundsSettlementItemConfirmDialog");
	}

	private void onClose() {
		// Close, back, and the minor dialog's onClose all end here with a user-cancel code tagged
		// as GetPolicy.
		NXToyResult result = new NXToyResult();
		result.errorCode = NXToyErrorCode.SETTLEMENT_FUND_USER_CANCELED.getCode();
		result.errorText = "user cancel";
		result.errorDetail = "user cancel";
		result.requestTag = NXToyRequestTag.GetPolicy.getValue();
		handleResult(result);
	}

	private void handleResult(NXToyResult result) {
		// The listener is optional, and the dialog is dismissed either way after the result is
		// delivered.
		if (resultListener != null) {
			resultListener.onResult(result);
		}
		dismiss();
	}
}
