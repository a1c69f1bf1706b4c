/*
 * Shows a non-cancelable download dialog that fetches the file at a given URL, reports progress,
 * and opens the Android package installer when done. Pressing the confirm button disables both
 * buttons and starts a worker thread running down_file. That thread only reports through sendMsg
 * codes to a Handler, which updates the progress bar and text, restores the buttons, dismisses the
 * dialog or starts installation. The byte counters are shared between the worker and the Handler.
 */
package com.galnorix.tool;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.client.ClientProtocolException;

import utility.jni.JniCustomHelper;
import utility.jni.PlatformUtilities;

public class DownLoadDialog extends AlertDialog {
	Context context;
	String url;
	String fileNa, fileEx;
	String filename;
	Button cancle, sure;
	ProgressBar pb;
	TextView tv;
	/**
	 * Set from the response's Content-Length; the Handler uses it as the progress bar maximum and
	 * the percentage divisor.
	 */
	long fileSize;
	/**
	 * Running byte count, written by the worker thread and read by the Handler.
	 */
	long downLoadFileSize = 0;
	AlertDialog dialog;
	String DOWNLOAD_PATH = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + File.separator + "Xjoy";

	public DownLoadDialog(Context context, String url) {

		// The style, layout and view ids are looked up by name at runtime, so they must exist in
		// the host package's resources.
		super(context,context.getResources().getIdentifier("MyDialog", "style", context.getPackageName()) );
		this.context = context;

		this.url = url;
		// Kept so the Handler can dismiss the dialog on message 4.
		dialog = this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout dialog = (LinearLayout) LayoutInflater.from(context).inflate(
				context.getResources().getIdentifier("dialog", "layout", context.getPackageName()), null);
		this.setContentView(dialog);
		// The back key cannot close the dialog; only the two buttons act on it.
		this.setCancelable(false);
		pb = (ProgressBar) findViewById(context.getResources().getIdentifier("down_pb", "id", context.getPackageName()));
		tv = (TextView) findViewById(context.getResources().getIdentifier("tv", "id", context.getPackageName()));
		cancle = (Button) findViewById(context.getResources().getIdentifier("button_cancle", "id", context.getPackageName()));
		cancle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				handler.sendEmptyMessage(4);
				JniCustomHelper.ExitApp();
				((Activity) context).finish();
			}
		});

		sure = (Button) findViewById(context.getResources().getIdentifier("button_sure", "id", context.getPackageName()));
		sure.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Both buttons stay disabled during the download until message 3 re-enables them.
				cancle.setClickable(false);
				cancle.setEnabled(false);
				sure.setClickable(false);
				sure.setEnabled(false);
				// The network and file I/O run off the UI thread. Both exception paths send 3 to
				// restore the buttons.
				new Thread() {
					public void run() {
						try {
							down_file(url, DOWNLOAD_PATH);
						} catch (ClientProtocolException e) {
							e.printStackTrace();
							sendMsg(3);
						} catch (IOException e) {
							e.printStackTrace();
							sendMsg(3);
						}
					}
				}.start();
			}
		});
	}

	public void down_file(String url, String path) throws IOException {

		filename = url.substring(url.lastIndexOf("/") + 1);
		this.downLoadFileSize = 0;

		URL myURL = new URL(url);
		URLConnection conn = myURL.openConnection();
		conn.connect();
		InputStream is = conn.getInputStream();
		Log.v("url", url);
		// getContentLength returns -1 when the length is unknown. The check below rejects that
		// case, so later division by fileSize never sees zero.
		this.fileSize = conn.getContentLength();// 根据响应获取文件大小

		if (this.fileSize <= 0)
			throw new IOException("无法获知文件大小 ");

		if (is == null)
			throw new RuntimeException("stream is null");

		if (PlatformUtilities.getDownLoadStorage(this.fileSize)) {
			try {
				File apk_file = new File(path + filename);
				// If a file of exactly the expected length already exists, the download is skipped
				// and installation starts at once.
				if (apk_file.exists()
						&& getFileSize(apk_file) == this.fileSize) {
					sendMsg(2);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// 把数据存入路径+文件名
			FileOutputStream fos = new FileOutputStream(path + filename);
			byte buf[] = new byte[1024];
			int numread;
			sendMsg(0);
			for (;;) {
				if ((numread = is.read(buf)) == -1)
					break;
				this.downLoadFileSize += numread;
				// Posts one progress update for each chunk of up to 1024 bytes.
				sendMsg(1);
				fos.write(buf, 0, numread);
			}
			fos.close();

			sendMsg(2);

			try {
				is.close();
			} catch (Exception ex) {
				Log.e("tag", "error: " + ex.getMessage(), ex);
			}
		} else
			sendMsg(3);

	}

	/**
	 * Measures the file with available(). A missing file is created empty and reported as size 0.
	 */
	private long getFileSize(File file) throws Exception {
		long size = 0;
		if (file.exists()) {
			FileInputStream fis = new FileInputStream(file);
			size = fis.available();
			fis.close();
		} else {
			file.createNewFile();
		}
		return size;
	}

	private void sendMsg(int flag) {
		Message msg = new Message();
		msg.what = flag;
		handler.sendMessage(msg);
	}

	/**
	 * Created with no Looper argument, so it runs on the thread that constructs the dialog.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				// There is no break here, so case 0 falls into case 1 and draws the first progress
				// value immediately.
				case 0:
					pb.setMax((int) fileSize);
					Log.v("fileSize", fileSize + "");
				case 1:
					Log.v("size", downLoadFileSize + "");
					tv.setVisibility(View.VISIBLE);
					pb.setProgress((int) downLoadFileSize);
					// For example, 512 of 2048 bytes gives 512*100/2048 = 25, shown as "25%".
					long result = downLoadFileSize * 100 / fileSize;
					tv.setText(result + "%");
					break;
				case 2:
					// 下载完毕后，开始安装
					installApk(new File(DOWNLOAD_PATH + filename));
					break;
				case 3:
					// 无法获取存储卡（请确认你的手机有SD卡）或下载失败：恢复按钮
					cancle.setClickable(true);
					cancle.setEnabled(true);
					sure.setClickable(true);
					sure.setEnabled(true);
					break;
				case 4:
					dialog.dismiss();
					break;
				case -1:
					String error = msg.getData().getString("error");
					break;
				}
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Closes the dialog first; only names ending in ".apk" are handed to the installer through
	 * ACTION_VIEW.
	 */
	protected void installApk(File file) {
		// 进行相应操作：安装APK
		dismiss();
		if (file.toString().endsWith(".apk")) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file),
					"application/vnd.android.package-archive");
			context.startActivity(intent);
		}
	}
}
