// Stand-in marker for the Naver login SDK (not served): NXPProviderManager registers NPNaverChannel when this class loads.
package com.nhn.android.naverlogin;

/**
 * Has no members, unlike the Naver login SDK's OAuthLogin, which has getInstance and the sign-in
 * calls.
 */
public final class OAuthLogin {
}
