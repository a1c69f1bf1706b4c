/*
 * Static entry points that hand each call straight to a native method: checking availability,
 * setting and reading the default label font name, and registering a label loader extension and
 * checking whether it is registered.
 */
package utility.jni;

public class CCLabelTTFPropertyHelper
{
    public static boolean isAvailable() {
        return nativeIsAvailable();
    }

    public static void setLabelDefaultFontName(String name) {
        nativeSetLabelDefaultFontName(name);
    }

    public static String getLabelTTFDefaultFontName() {
        return nativeGetLabelTTFDefaultFontName();
    }
    
    public static boolean registerCCLabelTTFLoaderExt() {
        return nativeRegisterCCLabelTTFLoaderExt();
    }

    public static boolean isCCLabelTTFLoaderExtRegistered() {
        return nativeIsCCLabelTTFLoaderExtRegistered();
    }

    /**
     * Each native method must be bound by a loaded native library before its wrapper is called;
     * otherwise the call throws UnsatisfiedLinkError.
     */
    private static native boolean nativeIsAvailable();
    private static native boolean nativeIsCCLabelTTFLoaderExtRegistered();
    private static native boolean nativeRegisterCCLabelTTFLoaderExt();
    private static native void nativeSetLabelDefaultFontName(String name);
    private static native String nativeGetLabelTTFDefaultFontName();
}
