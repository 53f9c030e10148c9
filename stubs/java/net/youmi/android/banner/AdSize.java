// Stand-in for the Youmi ad SDK (net.youmi.android): the banner sizes.
package net.youmi.android.banner;

public enum AdSize {
	FIT_SCREEN
}
