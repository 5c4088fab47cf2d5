package com.jrummyapps.rootchecker.util;

/**
 * Posted on the event bus after a new purchase was recorded in {@link BillingPrefs}.
 */
public class PurchaseEvent {
}
