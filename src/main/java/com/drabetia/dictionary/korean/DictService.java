/*
 * Watches the clipboard as a started service and, while SharedClass.app_pause is set, opens
 * CopyHandler with the copied text. onStartCommand opens and loads the shared database once if it
 * is absent, then registers the clipboard listener. Each clipboard change raises the searched
 * counter and starts a thread running a searchRunnable that carries that counter. The runnable
 * passes its word on only if its id is still the newest. searchHandler then starts the activity on
 * the main thread.
 */
package com.drabetia.dictionary.korean;

import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;

public class DictService extends Service{
	/**
	 * Set in onStartCommand, so it stays null until then; onDestroy checks for that.
	 */
	ClipboardManager clipboard;
	View view;
	/**
	 * Both are volatile because worker threads and the main thread each read and write them:
	 * searched is raised on the main thread and read in run, and text is written in run and read
	 * in handleMessage.
	 */
	volatile String text = "";
	volatile int searched = 0;
	boolean working = false;
	public static boolean close;
	// Keeps the copied word and hands it to searchHandler only if no newer copy has arrived meanwhile
	class searchRunnable implements Runnable{
		int id = -1;
		String word;


		public searchRunnable(int id, String word){
			this.word = word;
			this.id = id;
		}

		public void run() {
			// Only the newest copy reaches the handler: after two copies searched is 2, so a
			// runnable holding id 1 that runs late does nothing.
			if(id == searched){text = word; searchHandler.sendEmptyMessage(0);}
		}
	}

	ClipboardManager.OnPrimaryClipChangedListener mPrimaryClipChangedListener = new ClipboardManager.OnPrimaryClipChangedListener() {  
		public void onPrimaryClipChanged() {  
			ClipData cd = clipboard.getPrimaryClip();  
			if(cd != null && cd.getItemAt(0).getText() != null && cd.getItemAt(0).getText().length() > 0 && SharedClass.app_pause){
				// The counter is raised before the runnable is built, so the runnable's id equals
				// the new value.
				searched++;
				new Thread(new searchRunnable(searched, cd.getItemAt(0).getText().toString())).start();
			}
		}
	};  

	@Override
	public void onCreate() {
		SharedClass.appendLog("DictService onCreate ");
		super.onCreate();
	}
	/**
	 * With no Looper given, this Handler binds to the thread that builds the service, so
	 * startActivity runs there.
	 */
	public Handler searchHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Intent intent = new Intent().setClass(DictService.this, CopyHandler.class);
			close = false;
			// Needed because a Service is not an activity context.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("word", text);
			SharedClass.appendLog("startActivity " + close);
			startActivity(intent);
			super.handleMessage(msg);
		}
	};


	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			if(SharedClass.dbConnect == null &&SharedClass.setDB(this)){
				SharedClass.appendLog("result create db " + SharedClass.DB_PATH);

				SharedClass.dbConnect = new MyDBHelper(getApplicationContext(), SharedClass.DB_PATH);

				// On a failed check the helper is closed and nulled so a later start retries, and
				// START_NOT_STICKY keeps the system from restarting the service.
				if(!SharedClass.dbConnect.checkDataBase())
				{
					SharedClass.dbConnect.close();
					SharedClass.dbConnect = null;
					
					return Service.START_NOT_STICKY;
				}

				SharedClass.dbConnect.open();
				SharedClass.dbConnect.loadIndex();
				SharedClass.dbConnect.loadDictionary();
			}

			clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			// Removing first means repeated start commands never register the listener twice.
			clipboard.removePrimaryClipChangedListener(mPrimaryClipChangedListener); 
			clipboard.addPrimaryClipChangedListener(mPrimaryClipChangedListener);  

		}
		return Service.START_STICKY;
	}
	@Override
	public void onDestroy() {
		if(clipboard != null) clipboard.removePrimaryClipChangedListener(mPrimaryClipChangedListener);
		super.onDestroy();
	}
	@Override
	public IBinder onBind(Intent i) {
		return null;  
	}
}
