/*
 * Holds friends, invites and a hasNext page flag for friend listing. Three constructors fill in
 * defaults step by step, and the last one takes any request tag, so the same shape can serve
 * requests other than GetFriends.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToyUserInfo;

import java.util.List;

/**
 * SNS 친구 목록: 게임을 하는 친구(friends), 초대할 친구(invites), 다음 페이지 여부
 */
public class NXToyFriendsResult extends NXToyResult {

	public ResultSet result;

	public NXToyFriendsResult() {
		this(0, "");
	}

	public NXToyFriendsResult(int resultCode, String resultMessage) {
		this(resultCode, resultMessage, "");
	}

	public NXToyFriendsResult(int resultCode, String resultMessage, String detail) {
		this(resultCode, resultMessage, detail, NXToyRequestTag.GetFriends.getValue());
	}

	/**
	 * Every constructor chain ends here; result is allocated after super, so both lists start null
	 * and hasNext starts at 0.
	 */
	public NXToyFriendsResult(int resultCode, String resultMessage, String detail, int requestTag) {
		super(resultCode, resultMessage, detail, requestTag);
		result = new ResultSet();
	}

	public class ResultSet extends NXClassInfo {
		public List<NXToyUserInfo> friends;
		public List<NXToyUserInfo> invites;
		/**
		 * An int flag, not a boolean.
		 */
		public int hasNext;
	}
}
