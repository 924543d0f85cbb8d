/*
 * Base type for order steps, each implementing process on the given order.
 */
package com.callalin.platform.store.billing;

abstract class OrderState {
    abstract void process(Order order);
}
