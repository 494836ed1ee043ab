/*
 * Global switches read on every dispatch; both channels start enabled.
 */
package com.dornezo.report;

public class ReportFlags {
    
    public static boolean reporterEnabled = true;
    public static boolean firebaseEnabled = true;
}
