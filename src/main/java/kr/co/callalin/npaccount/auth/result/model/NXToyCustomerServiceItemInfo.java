/*
 * Empty NXClassInfo subtype that adds no fields of its own.
 */
package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

public class NXToyCustomerServiceItemInfo extends NXClassInfo {
}
