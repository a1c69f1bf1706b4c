/*
 * One key and value; arrays of these carry SDKProtocol arguments.
 */
package platform.sdk.jni;

public class SDKProtocolParamElement {
	public String key;
	public String value;
}
