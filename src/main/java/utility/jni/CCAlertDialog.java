package utility.jni;

import android.app.AlertDialog;
import android.content.Context;

/**
 * An AlertDialog that carries the index of the game's alert it shows.
 */
public class CCAlertDialog extends AlertDialog {
	private int mIndex = 0;

	protected CCAlertDialog(Context context) {
		super(context);
	}

	public static CCAlertDialog create(Context context) {
		return new CCAlertDialog(context);
	}

	public void setIndex(int index) {
		mIndex = index;
	}

	public int getIndex() {
		return mIndex;
	}
}
