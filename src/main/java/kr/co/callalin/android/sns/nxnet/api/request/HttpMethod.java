/*
 * The two HTTP verbs the session requests may be sent with.
 */
package kr.co.callalin.android.sns.nxnet.api.request;

public enum HttpMethod {
	GET, POST
}
