package com.a.a;

/**
 * Stand-in for the Crashlytics kit of Fabric (com.crashlytics.sdk.android.Crashlytics, obfuscated
 * as com.a.a.a), which no registry here serves: the kit handed to Fabric's start call
 * (b.a.a.a.f.a). It reports nothing.
 */
public class a_2 {
}
