/*
 * Empty base type for the launch actions in this package; it declares no methods, and the
 * subclasses here each define apply(Activity, Intent).
 */
package com.renvilin.android.activity.navigation;

public abstract class LaunchAction {

}
