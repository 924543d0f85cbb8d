package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.session.model.NXToyTerm;

import java.util.List;

/**
 * 정책 (code 2502~2505) 과 정책에 딸린 약관의 동의 상태
 */
public class NXToyPolicy extends NXClassInfo {
    public int code;
    public int isTermsAgree;
    public List<NXToyTerm> terms;
}
