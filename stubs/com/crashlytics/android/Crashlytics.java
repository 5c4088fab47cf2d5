package com.crashlytics.android;

/**
 * Stand-in for the Crashlytics kit of Fabric, which no registry here serves: the kit handed to
 * Fabric's start call ({@code Fabric.with}). It reports nothing.
 */
public class Crashlytics {
}
