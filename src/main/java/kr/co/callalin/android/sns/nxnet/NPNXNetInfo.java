package kr.co.callalin.android.sns.nxnet;

/** NX Net 로그인 페이지에 넘기는 정보 (상품 ID, 로그인 후 ticket 을 붙여 돌아올 주소) */
public class NPNXNetInfo {

	private String productId;
	private String redirectUri;

	public NPNXNetInfo(String productId, String redirectUri) {
		this.productId = productId;
		this.redirectUri = redirectUri;
	}

	public String getProductId() {
		return productId;
	}

	public String getRedirectUri() {
		return redirectUri;
	}
}
