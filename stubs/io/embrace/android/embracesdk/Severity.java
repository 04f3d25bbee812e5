// Stand-in for io.embrace:embrace-android-sdk (not served): the severity of a logged message.
package io.embrace.android.embracesdk;

public enum Severity {
    INFO,
    WARNING,
    ERROR
}
