/*
 * Lazily creates a single holder that loads the vendor billing class by name through reflection,
 * so that class need not be present at compile time.
 */
package com.callalin.platform.store.billing.vendor;

import com.callalin.platform.store.billing.Logger;
import com.callalin.platform.store.billing.vendor.interfaces.VendorInterface;

/**
 * 마켓(vendor) 결제 라이브러리를 찾아 하나만 만들어 들고 있는다. 라이브러리가 없으면 null.
 */
public class VendorHolder {
    private static final String TAG = VendorHolder.class.getName();
    private static final String GOOGLE_VENDOR_CLASS_NAME = "com.callalin.platform.store.vendor.BillingGoogleManager";

    private static volatile VendorHolder instance;

    private VendorInterface vendorInterface;

    public static VendorHolder getInstance() {
        if (instance == null) {
            synchronized (VendorHolder.class) {
                if (instance == null) {
                    instance = new VendorHolder();
                }
            }
        }
        return instance;
    }

    private VendorHolder() {
        try {
            // Any failure is only logged, whether the class is missing, has no accessible
            // no-argument constructor or does not implement VendorInterface. getVendorInterface
            // then returns null for the rest of the process, because the instance is never
            // rebuilt.
            vendorInterface = (VendorInterface) Class.forName(GOOGLE_VENDOR_CLASS_NAME).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            Logger.e(TAG, "vendor library not found. " + e);
        }
    }

    public VendorInterface getVendorInterface() {
        return vendorInterface;
    }
}
