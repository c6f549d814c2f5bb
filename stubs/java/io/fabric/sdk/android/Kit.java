/*
 * Stand-in for io.fabric.sdk.android.Kit (Fabric, not served here). Analytics and crash reporting
 * are not rebuilt: a kit is only something Fabric.with accepts.
 */
package io.fabric.sdk.android;

public abstract class Kit<Result> {
}
