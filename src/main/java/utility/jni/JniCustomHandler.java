/*
 * Turns integer-coded messages into UI actions on the looper of the thread that calls init: a
 * loading-finished callback, an indexed alert whose clicks and dismissal are reported to
 * JniCustomHelper, and a network prompt. init must run first, because it stores the Context every
 * dialog is built with and creates the shared sHandler, and setLoadingCallback has no effect
 * before then. showAlert routes the alert's dismissal back through this same handler as a
 * HANDLER_DISMISS_ALERT message that carries the alert's index. The dialog field is state shared
 * between messages and the prompt's dismiss listener.
 */
package utility.jni;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Locale;

public class JniCustomHandler extends Handler {    
	/**
	 * The four what-codes are consecutive, and handleMessage does nothing for any other code.
	 */
	public static final int HANDLER_LOADING_FINISHED = 983040;
	public static final int HANDLER_SHOW_ALERT = 983041;
	public static final int HANDLER_DISMISS_ALERT = 983042;
    public static final int HANDLER_DISMISS_SHOWDIALOG = 983043;
    private static Context sContext = null;
    public static JniCustomHandler sHandler = null;
    AlertDialog.Builder dialog;

    /**
     * Keeps the activity given at construction, and the handler later passes that same activity to
     * onLoadingFinished.
     */
    public static class OnLoadingCallback
    {
        protected Activity mActivity = null;

        public OnLoadingCallback(Activity activity) {
            this.mActivity = activity;
        }
        
        // 派生类需要重写该方法
        public void onLoadingFinished(Activity activity) {
        }
    }
    
    public OnLoadingCallback mLoadingCallback = null;
    
    /**
     * A second call replaces sHandler, so a loading callback set on the earlier instance is no
     * longer reached through getInstance.
     */
    public static void init(Context context) {
    	sContext = context;
    	sHandler = new JniCustomHandler();
    }
    
    public static JniCustomHandler getInstance() {
    	return sHandler;
    }
    
    /**
     * Before init, sHandler is null and the callback is dropped rather than kept for later.
     */
    public static void setLoadingCallback(OnLoadingCallback callback) {
        if (sHandler != null) {
            sHandler.mLoadingCallback = callback;
        }
    }
    
	public void handleMessage(Message msg) {
        switch (msg.what) {
        case HANDLER_LOADING_FINISHED: {
            if (mLoadingCallback != null) {
                mLoadingCallback.onLoadingFinished(mLoadingCallback.mActivity);
            }
        }
            break;
        case HANDLER_SHOW_ALERT: {
            showAlert(msg);
        }
            break;
        case HANDLER_DISMISS_ALERT: {
        	JniCustomHelper.OnDismissAlert(msg.arg1);
        }
        	break;
        case HANDLER_DISMISS_SHOWDIALOG:{
			 	// msg.obj must be a HashMap, and a missing "title" or "message" key gives a null
			 	// title or message.
			 	HashMap<String, String >map=(HashMap<String, String>) msg.obj;
			 	String strCancel = "Cancel";
			 	String strOpenNetwork = "Open Network";	
				try {
					Locale locale = sContext.getResources().getConfiguration().locale;
					String language = locale.getLanguage();
					// getIdentifier returns 0 when no such string resource exists, so the English
					// default stays, or the Chinese text is used when the language code ends in
					// "zh". Any exception while reading resources keeps whatever labels were set
					// by then.
					int key_value = sContext.getResources().getIdentifier("Cancel", "string", sContext.getPackageName());
					if(key_value > 0)
					strCancel = sContext.getResources().getString(key_value);
					else{
						if(language.endsWith("zh"))
							strCancel = "取消";
					}
					
					key_value = sContext.getResources().getIdentifier("Open_Network", "string", sContext.getPackageName());
					if(key_value > 0)
						strOpenNetwork = sContext.getResources().getString(key_value);
					else{
						if(language.endsWith("zh"))
							strOpenNetwork = "请链接网络";
					}
					
				} catch (Exception e) {
				}
            	 // While dialog is non-null one is showing, and later messages of this type show
            	 // nothing; dismissing it drops the builder.
            	 if(dialog == null){
                     dialog = new AlertDialog.Builder(sContext);
                     dialog.setTitle(map.get("title"));
                     dialog.setMessage(map.get("message"));
                     // The positive button carries the cancel label and its listener is empty, so
                     // a click only closes the dialog.
                     dialog.setPositiveButton(strCancel,
                             new android.content.DialogInterface.OnClickListener() {
                                 public void onClick(DialogInterface dialog, int which) {
                                    
                                 }
                         });
                     dialog.setNegativeButton(strOpenNetwork, new android.content.DialogInterface.OnClickListener() {
                         public void onClick(DialogInterface dialog,
                                 int which) {
                             // GINGERBREAD_MR1 is API 10, so API 11 and above open the general
                             // settings screen and older releases open wireless settings.
                             if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
                                 sContext.startActivity(new Intent(
                                             android.provider.Settings.ACTION_SETTINGS));
                             } else {
                                    sContext.startActivity(new Intent(
                                             android.provider.Settings.ACTION_WIRELESS_SETTINGS));
                             }
                         }
                     });
                     dialog.create();
                     dialog.show().setOnDismissListener(new DialogInterface.OnDismissListener() {
                         public void onDismiss(DialogInterface shown) {
                             dialog = null;
                         }
                     });
                 }
        }
        	break;
        }
        
	}
	
    /**
     * msg.obj must be an AlertMessage, and empty or null title and button texts are overwritten in
     * that object with defaults. btn_num picks the buttons: 0 shows none, 1 only the first, 2 or
     * more both. For example, btn_num 1 with an empty btn1_text gives one "OK" button.
     */
    private void showAlert(final Message msg) {
        AlertMessage dm = (AlertMessage) msg.obj;
        if (dm.title == null || dm.title.length() == 0) {
            dm.title = "Tips";
        }
        
        if (dm.btn1_text == null || dm.btn1_text.length() == 0) {
            dm.btn1_text = "OK";
        }
        
        if (dm.btn2_text == null || dm.btn2_text.length() == 0) {
            dm.btn2_text = "Cancel";
        }
        
        CCAlertDialog alert = CCAlertDialog.create(sContext);
        alert.setIndex(dm.index);
        alert.setTitle(dm.title);
        alert.setMessage(dm.msg);
        
        if (dm.btn_num > 0) {
            alert.setButton(dm.btn1_text, new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The index is read from the clicked dialog itself, so each click reports its
                    // own alert's index even with several alerts open.
                    CCAlertDialog alt = (CCAlertDialog) dialog;
                    dialog.dismiss();
                    JniCustomHelper.onAlertButton1Clicked(alt.getIndex());
                }
            });
        }
        
        if (dm.btn_num > 1) {
            alert.setButton2(dm.btn2_text, new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    CCAlertDialog alt = (CCAlertDialog) dialog;
                    dialog.dismiss();
                    JniCustomHelper.onAlertButton2Clicked(alt.getIndex());
                }
            });
        }
        
        // This message is given to the alert as its dismiss message, and when it is handled here,
        // handleMessage passes dm.index to JniCustomHelper.OnDismissAlert.
        Message dissmissMsg = sHandler.obtainMessage();
        dissmissMsg.what = JniCustomHandler.HANDLER_DISMISS_ALERT;
        dissmissMsg.arg1 = dm.index;
        alert.setDismissMessage(dissmissMsg);
        
        alert.show();
    }
}
