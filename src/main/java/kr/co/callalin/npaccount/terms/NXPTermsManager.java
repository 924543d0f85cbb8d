/*
 * Routes terms-of-agreement work to a versioned implementation and adds helpers that compare,
 * filter and summarize NXToyTerm lists. Each delegating call goes through createNXPTerms, which
 * reads the terms API version from the shared preference controller and builds a new
 * implementation, so the V1 or V2 choice is made per call and not kept. Preferences carry state
 * between methods: showTermsOfAgree writes the pre-agreement flag and saved terms JSON that
 * getTermsList(previous, listener) later reads back, and checkAdditionalTermsFromEnterToy stores
 * pending terms or the session's login terms. Agreement states and required/optional types are int
 * codes declared near the end.
 */
package kr.co.callalin.npaccount.terms;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.log.ToyLog;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.session.model.NXToySession;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.core.util.NXDateUtil;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.result.NXToyTermResult;
import kr.co.callalin.npaccount.auth.result.NXToyTermsListResult;
import kr.co.callalin.npaccount.board.NXBoardManager;
import kr.co.callalin.npaccount.policy.NXPPolicyManager;
import kr.co.callalin.npaccount.terms.impl.NXPTermsV1;
import kr.co.callalin.npaccount.terms.impl.NXPTermsV2;
import kr.co.callalin.npaccount.terms.interfaces.NXPTerms;
import kr.co.callalin.toy.android.ui.auth.NXPAdInformationConsignmentDialog;
import kr.co.callalin.toy.listener.NPListener;

public class NXPTermsManager {

	/**
	 * Volatile so that a thread reading a non-null instance in the unlocked check sees a fully
	 * constructed object.
	 */
	private static volatile NXPTermsManager instance = null;

	/**
	 * @return TermsManager instance
	 */
	public static NXPTermsManager getInstance() {
		// Double-checked locking: the outer check skips the lock once created; the inner check
		// stops two threads that both saw null from each constructing a manager.
		if (instance == null) {
			synchronized (NXPTermsManager.class) {
				if (instance == null) {
					instance = new NXPTermsManager();
				}
			}
		}
		return instance;
	}

	private NXPTermsManager() {
	}

	private int getTermsVersion() {
		return NXToyCommonPreferenceController.getInstance().getTermsApiVer();
	}

	/**
	 * Only version 1 selects NXPTermsV1; any other stored value, such as 0 or 3, falls back to
	 * NXPTermsV2.
	 */
	private NXPTerms createNXPTerms() {
		if (getTermsVersion() == 1) {
			return new NXPTermsV1();
		}

		return new NXPTermsV2();
	}

	public void getTermsList(NPListener listener) {
		createNXPTerms().getTermsList(listener);
	}

	public void agree(Activity activity, List<NXToyTerm> agreeTermsList, NPListener listener) {
		createNXPTerms().agree(activity, agreeTermsList, listener);
	}

	public void agreeTermsWithoutUpdateToyToken(List<NXToyTerm> termsList, NPListener listener) {
		createNXPTerms().agreeTermsWithoutUpdateToyToken(termsList, listener);
	}

	/**
	 * Wraps the caller's listener so the pre-agreement outcome is persisted to preferences before
	 * being passed on.
	 */
	public void showTermsOfAgree(final Activity activity, final NPListener listener) {
		NPListener _listener = new NPListener() {

			@Override
			public void onResult(NXToyResult result) {
				// The tag is overwritten on both branches, so the caller always sees
				// SaveTermsOfAgree whatever request the implementation reported.
				result.requestTag = NXToyRequestTag.SaveTermsOfAgree.getValue();
				final NXToyCommonPreferenceController controller = NXToyCommonPreferenceController.getInstance();

				if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
					// The cast assumes the implementation delivers an NXToyTermResult whenever it
					// reports success.
					final NXToyTermResult resultTerms = (NXToyTermResult)result;

					ToyLog.d("showTermsOfAgree : " + new Gson().toJson(resultTerms.result.terms));

					controller.setIsTermsOfAgree(true);
					// The whole ResultSet is stored, which is the shape getTermsList(previous,
					// listener) parses back.
					controller.setSaveTerms(new Gson().toJson(resultTerms.result));
				} else {
					// Clearing the flag makes the next getTermsList(previous, listener) fetch from
					// the server instead of the saved JSON.
					controller.setIsTermsOfAgree(false);
					// The implementation's error code and texts are replaced, so the caller only
					// learns that saving failed, not why.
					result.errorCode = NXToyErrorCode.SAVE_TERMS_OF_AGREE_FAIL.getCode();
					result.errorText = "";
					result.errorDetail = "";
				}

				if(listener != null)
					listener.onResult(result);
			}
		};

		createNXPTerms().showPreAgreement(activity, _listener);
	}

	public void goTermsAgree(Activity activity, List<NXToyTerm> termsList, boolean needUpdateTerms, NPListener listener) {
		createNXPTerms().show(activity, termsList, needUpdateTerms, listener);
	}

	/**
	 * Builds base + "/term/" + id, e.g. id 12 gives ".../term/12", shown full screen; the titled
	 * overload below uses "/term/text/" with a title and no full-screen flag.
	 */
	public void showTermsDetail(Activity activity, int termsID) {
		String baseUrl = getPageServerURL();
		String url = baseUrl + "/term/" + String.valueOf(termsID);

		NXPWebInfo webInfo = new NXPWebInfo();
		webInfo.setUrl(url);
		webInfo.setFullScreen(true);

		NXBoardManager.getInstance(activity.getApplicationContext()).showWeb(activity, webInfo, null);
	}

	public void showTermsDetail(Activity activity, String title, int termsID) {

		String baseUrl = getPageServerURL();
		String url = baseUrl + "/term/text/" + String.valueOf(termsID);

		NXPWebInfo webInfo = new NXPWebInfo();
		webInfo.setUrl(url);
		webInfo.setTitle(title);

		NXBoardManager.getInstance(activity.getApplicationContext()).showWeb(activity, webInfo, null);
	}

	private String getPageServerURL() {
		return NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Page).getUrl();
	}

	/**
	 * Two paths with swapped argument roles. With the pre-agreement flag set, no request is made:
	 * titles from previousTermsList are copied onto the saved terms and the saved list is
	 * returned. Otherwise the server list is fetched and its titles are copied onto
	 * previousTermsList, which is what is returned.
	 */
	public void getTermsList(List<NXToyTerm> previousTermsList, final NPListener listener) {
		final NXToyCommonPreferenceController controller = NXToyCommonPreferenceController.getInstance();

		if (controller.getIsTermsOfAgree()) {
			String savedTerms = controller.getSaveTerms();
			NXToyTermResult.ResultSet result = NXJsonUtil.fromObject(savedTerms, NXToyTermResult.ResultSet.class);

			if (listener != null) {
				// Builds a success result by hand with code 0 and empty texts, since no request
				// was made.
				final NXToyTermsListResult newResult = new NXToyTermsListResult(0, "", "");
				newResult.requestTag = NXToyRequestTag.GetTermsList.getValue();

				newResult.result.terms = compareCurrentTermsListToLoginTermsList(previousTermsList, result.terms);

				listener.onResult(newResult);
			}
		} else {
			// Captured by the anonymous listener below.
			final List<NXToyTerm> termsListFromLoginResult = previousTermsList;
			getTermsList(new NPListener() {
				@Override
				public void onResult(NXToyResult result) {
					if (listener == null) {
						ToyLog.d("NPListener is null");
					}
					else if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
						ToyLog.d("Get terms list errorCode : " + result.errorCode + " / errorText : " + result.errorText);
						listener.onResult(result);
					} else {
						NXToyTermsListResult res = (NXToyTermsListResult)result;
						res.result.terms = compareCurrentTermsListToLoginTermsList(res.result.terms, termsListFromLoginResult);
						listener.onResult(res);
					}
				}
			});
		}
	}

	// Copies titles from the current terms onto the matching login terms (by termID).
	private List<NXToyTerm> compareCurrentTermsListToLoginTermsList(List<NXToyTerm> currentTermsList, List<NXToyTerm> loginTermsList) {

		// Null lists become empty, so a null login list yields a new empty list. Example: current
		// {5:"Privacy"}, login [{5:"old"},{7:"x"}] gives term 5 the title "Privacy" and leaves 7
		// unchanged; the login list is changed in place and returned. Duplicate IDs in the current
		// list: the last one wins.
		if (currentTermsList == null) {
			currentTermsList = new ArrayList<>();
		}

		if (loginTermsList == null) {
			loginTermsList = new ArrayList<>();
		}

		HashMap<Integer, NXToyTerm> map = new HashMap<Integer, NXToyTerm>();

		for (NXToyTerm term : currentTermsList) {
			map.put(term.termID, term);
		}

		for (NXToyTerm term : loginTermsList) {
			NXToyTerm currentTerm = map.get(term.termID);

			if (currentTerm != null) {
				term.title = currentTerm.title;
			}
		}

		return loginTermsList;
	}

	public void checkAdditionalTermsFromEnterToy(final Activity activity, final List<NXToyTerm> loginTermsList, final int pollingAPI, final NPListener listener) {
		final NXToyCommonPreferenceController controller = NXToyCommonPreferenceController.getInstance();

		// Version 1 collects terms whose isAgree is still NONE; only when none remain and
		// pollingAPI is nonzero is EnterToy reported directly. In every other case, including an
		// empty list with pollingAPI 0, the pending list is saved as JSON and the agreement screen
		// opens.
		if (controller.getTermsApiVer() == 1) {
			final List<NXToyTerm> additionalTermsList = getAdditionalTermsList(loginTermsList);
			if (additionalTermsList.size() <= 0 && pollingAPI != 0) {
				final NXToyResult result = new NXToyResult();
				result.requestTag = NXToyRequestTag.EnterToy.getValue();
				listener.onResult(result);
			} else {
				final String strAdditionalTermsList = NXJsonUtil.toJsonString(additionalTermsList);
				controller.setAdditionalTermsAgree(strAdditionalTermsList);

				goTermsAgree(activity, additionalTermsList, true, listener);
			}
		} else {
			// Other versions check the full login list: when every term is decided, the list is
			// saved to the session and policies are enabled before EnterToy is reported.
			if (didCheckAllTerms(loginTermsList)) {
				NXToySessionManager.getInstance().getSession().setLoginTermsList(loginTermsList);
				NXToySessionManager.getInstance().saveSession();

				final NXToyResult enterToyResult = new NXToyResult();
				enterToyResult.requestTag = NXToyRequestTag.EnterToy.getValue();

				NXPPolicyManager.getInstance().setAllEnabledPolicy(activity, loginTermsList, new ArrayList<>(), new NPListener() {
					@Override
					public void onResult(NXToyResult result) {
						// The policy call's own result is ignored; the prepared EnterToy result is
						// always forwarded.
						listener.onResult(enterToyResult);
					}
				});
			} else {
				goTermsAgree(activity, loginTermsList, true, listener);
			}
		}
	}

	/**
	 * Keeps only terms not yet answered (NONE); a null or empty input gives a new empty list.
	 */
	public List<NXToyTerm> getAdditionalTermsList(List<NXToyTerm> termsList) {
		List<NXToyTerm> additionalTermsList = new ArrayList<>();
		if (termsList == null || termsList.size() == 0) {
			return additionalTermsList;
		}

		for (NXToyTerm t : termsList) {
			if (t.isAgree == NXPTermsManager.TERMS_NONE)
				additionalTermsList.add(t);
		}

		return additionalTermsList;
	}

	/**
	 * A term is additional when it is absent from the saved list or was declined there. Example:
	 * saved {1:AGREE, 2:DISAGREE}, termsList [1,2,3] gives [2,3]. A null termsList is not handled,
	 * while a null saved list just makes every term additional.
	 */
	public List<NXToyTerm> getAdditionalTermsList(List<NXToyTerm> termsList, List<NXToyTerm> savedLoginTermsList) {
		List<NXToyTerm> additionalTermsList = new ArrayList<>();

		HashMap<Integer, NXToyTerm> map = termsListToTermsMap(savedLoginTermsList);

		for (NXToyTerm t : termsList) {
			NXToyTerm previousTerm = map.get(t.termID);
			if (previousTerm == null || previousTerm.isAgree == NXPTermsManager.TERMS_DISAGREE) {
				additionalTermsList.add(t);
			}
		}

		return additionalTermsList;
	}

	public List<NXToyTerm> getLoginTermsList() {
		// Without a session a new empty list is returned instead of reading from it.
		NXToySession session = NXToySessionManager.getInstance().getSession();
		if (session != null) {
			return session.getLoginTermsList();
		}

		return new ArrayList<>();
	}

	public void showTermsAgreementFromPolicyDialog(final Activity activity, final List<NXToyTerm> policyTermsList, final List<NXToyTerm> agreeTermsList, final NPListener listener) {
		// Dialog creation touches views, so it is posted to the activity's UI thread; the caller's
		// listener receives the dialog's result unchanged.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				NXPAdInformationConsignmentDialog dialog =  NXPAdInformationConsignmentDialog.newInstance(activity);
				dialog.setTermsList(agreeTermsList, policyTermsList);
				dialog.setResultListener(listener);
				dialog.showDialog(activity, "NXPAdInformationConsignmentDialog");
			}
		});
	}

	public void showPersonalInformationConsignment(final Activity activity, final String titleString, final int termsID, final NPListener listener) {

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);

				LayoutInflater inflater = activity.getLayoutInflater();

				final View alertView = inflater.inflate(R.layout.nxp_personal_info_consignment_alert_view, null);

				TextView title = (TextView) alertView.findViewById(R.id.personal_info_consignment_title);
				final Button agreeButton = (Button) alertView.findViewById(R.id.personal_info_consignment_agree);
				final Button disagreeButton = (Button) alertView.findViewById(R.id.personal_info_consignment_disagree);
				TextView contents = (TextView) alertView.findViewById(R.id.personal_info_consignment_contents);

				title.setText(titleString);

				// The underlined text acts as a link: tapping it opens the full-screen term page
				// for termsID.
				SpannableString content = new SpannableString(activity.getResources().getString(R.string.npres_privacy_information_consigment_contents_view_btn));
				content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
				contents.setText(content);

				builder.setView(alertView).create();

				final AlertDialog alertDialog = builder.show();

				// Outside touches cannot close it, so only the buttons or a cancel (e.g. back) end
				// the dialog.
				alertDialog.setCanceledOnTouchOutside(false);

				// dismiss does not fire the cancel listener, so each button press reports exactly
				// one result.
				agreeButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.onResult(new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), "agree", ""));
						alertDialog.dismiss();
					}
				});

				disagreeButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.onResult(new NXToyResult(NXToyErrorCode.USER_CANCEL.getCode(), "disagree", ""));
						alertDialog.dismiss();
					}
				});

				alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						// A cancel is reported exactly like the disagree button, as USER_CANCEL.
						listener.onResult(new NXToyResult(NXToyErrorCode.USER_CANCEL.getCode(), "disagree", ""));
					}
				});

				contents.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NXPTermsManager.getInstance().showTermsDetail(activity, termsID);
					}
				});
			}
		});
	}

	/**
	 * Type codes are compared with term.optional; the agreement codes below with term.isAgree.
	 */
	public static final int TERMS_TYPE_REQUIRED = 0;
	public static final int TERMS_TYPE_OPTIONAL = 1;

	public static final int TERMS_NONE = 0;
	public static final int TERMS_AGREE = 1;
	public static final int TERMS_DISAGREE = 2;

	/**
	 * Required terms must be AGREE; optional terms pass with AGREE or DISAGREE and fail only while
	 * NONE. Example: an optional term at DISAGREE passes, a required one at DISAGREE fails. Terms
	 * whose optional value is neither code are not checked; null or empty input counts as
	 * complete.
	 */
	public boolean didCheckAllTerms(List<NXToyTerm> termsList) {

		if (termsList == null || termsList.isEmpty())
			return true;

		for (NXToyTerm term : termsList) {
			if (term.optional == NXPTermsManager.TERMS_TYPE_REQUIRED && term.isAgree != NXPTermsManager.TERMS_AGREE) {
				return false;
			}

			if (term.optional == NXPTermsManager.TERMS_TYPE_OPTIONAL && term.isAgree == NXPTermsManager.TERMS_NONE) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Sets AGREE on each agree-list term whose ID appears in the login list, changing the passed
	 * terms in place; terms not found keep their state.
	 */
	public List<NXToyTerm> changeTermsAgreementStatus(List<NXToyTerm> agreeTermsList, List<NXToyTerm> loginTermsList) {
		HashMap<Integer, NXToyTerm> map = termsListToTermsMap(loginTermsList);

		for (NXToyTerm term : agreeTermsList) {
			if (map.containsKey(term.termID)) {
				term.isAgree = NXPTermsManager.TERMS_AGREE;
			}
		}

		return agreeTermsList;
	}

	/**
	 * With duplicate termIDs the last term in the list wins.
	 */
	public HashMap<Integer, NXToyTerm> termsListToTermsMap(List<NXToyTerm> termsList) {
		HashMap<Integer, NXToyTerm> map = new HashMap<Integer, NXToyTerm>();

		if (termsList == null || termsList.isEmpty())
			return map;

		for (NXToyTerm term : termsList) {
			map.put(term.termID, term);
		}

		return map;
	}

	/**
	 * Same as didCheckAllTerms but ignores optional terms, so an unanswered optional term does not
	 * fail it.
	 */
	public boolean isAgreeAllRequiredTerms(List<NXToyTerm> termsList) {
		if (termsList == null || termsList.isEmpty())
			return true;

		for (NXToyTerm term : termsList) {
			if (term.optional == NXPTermsManager.TERMS_TYPE_REQUIRED && term.isAgree != NXPTermsManager.TERMS_AGREE) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Scans type tags: the first agreed term tagged "adToast" and the first tagged "nightToast"
	 * each pick a localized message; the loop stops once both are found. At most two toasts are
	 * shown, with "{%DATE}" replaced by today's date as yyyy-MM-dd.
	 */
	public void showToastWithTerms(Activity activity, List<NXToyTerm> savedLoginTermsList) {
		if (savedLoginTermsList == null || savedLoginTermsList.isEmpty())
			return;

		NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(activity);

		String adToastMessage = null;
		String nightToastMessage = null;

		for (NXToyTerm term : savedLoginTermsList) {
			if (term.type == null || term.type.isEmpty())
				continue;

			for (String type : term.type) {
				// Tags are matched by exact, case-sensitive string equality; any other tag is
				// skipped.
				if (type.equals("adToast")) {
					if (adToastMessage == null && term.isAgree == NXPTermsManager.TERMS_AGREE)
						adToastMessage = localeManager.getStringEx(R.string.npres_ad_information_toast_on, "");
					continue;
				}

				if (type.equals("nightToast")) {
					if (nightToastMessage == null && term.isAgree == NXPTermsManager.TERMS_AGREE)
						nightToastMessage = localeManager.getStringEx(R.string.npres_night_push_receive_on, "");
					continue;
				}
			}

			if (adToastMessage != null && nightToastMessage != null)
				break;
		}

		final String CURRENT_DATE = "{%DATE}";
		final String currentDate = NXDateUtil.getCurrentTimeFormat("yyyy-MM-dd");

		if (NXStringUtil.isNotNull(adToastMessage))
			Toast.makeText(activity, adToastMessage.replace(CURRENT_DATE, currentDate), Toast.LENGTH_SHORT).show();

		if (NXStringUtil.isNotNull(nightToastMessage))
			Toast.makeText(activity, nightToastMessage.replace(CURRENT_DATE, currentDate), Toast.LENGTH_SHORT).show();
	}
}
