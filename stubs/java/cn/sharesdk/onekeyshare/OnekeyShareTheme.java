// Stand-in for the ShareSDK one-click share dialog (see stubs/ in the README).
package cn.sharesdk.onekeyshare;

/**
 * Stand-in for the ShareSDK one-click share dialog: its look, of which the app picks CLASSIC.
 */
public enum OnekeyShareTheme {
	CLASSIC
}
