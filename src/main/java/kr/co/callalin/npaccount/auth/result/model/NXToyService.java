/*
 * Service configuration data holder. termsApiVer and policyApiVer start at 1, while the other
 * numeric fields start at 0 until they are set.
 */
package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

import java.util.List;
import java.util.Map;

public class NXToyService extends NXClassInfo {
	public String clientId;
	public String nxkATL;
	public String title;
	public int useTPA;
	public List<Integer> useMemberships;
	public Map useMembershipsInfo;
	public int linkGcidAsAuth;
	public int termsApiVer = 1;
	public int policyApiVer = 1;
	public int buildVer;
	public String loginUIType;
}
