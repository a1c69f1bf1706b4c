/*
 * One game alert: texts, button count and its own index.
 */
package utility.jni;

public class AlertMessage {
	public String title;
	public String msg;
	public String btn1_text;
	public String btn2_text;
	public int btn_num;
	public int index;
}
