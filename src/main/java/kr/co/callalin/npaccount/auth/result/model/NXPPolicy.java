/*
 * Policy model with private fields read through getters and serialized to JSON by toString. The
 * int fields isAgreeToast and isDisagreeToast are read as booleans that are true only when the
 * stored value is 1.
 */
package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.session.model.NXToyTerm;
import com.callalin.core.util.NXJsonUtil;

import java.util.ArrayList;
import java.util.List;

public class NXPPolicy
{
	private int type;
	private String title;
	private int status;
	private List<NXToyTerm> termsList;
	private String agreeToast;
	private String disagreeToast;
	private int isAgreeToast;
	private int isDisagreeToast;

	public int getType() {
		return this.type;
	}

	public String getTitle() {
		return this.title;
	}

	public int getStatus() {
		return this.status;
	}

	public List<NXToyTerm> getTermsList() {
		// Returns a new empty list when the field is unset, so callers can iterate without a null
		// check. Anything added to that list is not kept by the policy.
		if (this.termsList == null) return new ArrayList<>();
		return this.termsList;
	}

	public String getAgreeToast() {
		return this.agreeToast;
	}

	public String getDisagreeToast() {
		return this.disagreeToast;
	}

	public boolean getIsAgreeToast() { return 1 == this.isAgreeToast; }

	public boolean getIsDisagreeToast() { return 1 == this.isDisagreeToast; }

	public void setType(int type) { this.type = type; }

	public void setTitle(String title) { this.title = title; }

	public void setStatus(int status) { this.status = status; }

	public void setTermsList(List<NXToyTerm> termsList) { this.termsList = termsList; }

	public void setAgreeToast(String agreeToast) { this.agreeToast = agreeToast; }

	@Override
	public String toString() {
		return NXJsonUtil.toJsonString(this);
	}
}
