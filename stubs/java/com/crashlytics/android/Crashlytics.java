// Stand-in for the Crashlytics crash-reporting kit (stubs/, see README): handed to Fabric.with,
// which only logs it.
package com.crashlytics.android;

public class Crashlytics {
}
