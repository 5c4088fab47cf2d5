package com.jrummyapps.android.exceptions;

/** Thrown when a switch meets a value that no case handles. */
public class UnhandledCaseException extends RuntimeException {
}
