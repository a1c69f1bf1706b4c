package utility.jni;

/**
 * Tells the game's native code about the app's exit and its alerts. The native library must be
 * loaded before any call.
 */
public class JniCustomHelper
{
    public static native void ExitApp();
    public static native void OnDismissAlert(int index);
    public static native void onAlertButton1Clicked(int index);
    public static native void onAlertButton2Clicked(int index);
}
