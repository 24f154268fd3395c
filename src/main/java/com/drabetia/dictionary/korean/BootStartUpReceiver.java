/*
 * Starts DictService whenever any broadcast reaches it, without checking the intent's action; a
 * failure from startService is logged, not thrown.
 */
package com.drabetia.dictionary.korean;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootStartUpReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedClass.appendLog("BootStartUpReceiver onReceive ");
        try{context.startService(new Intent(context, DictService.class));}catch(Exception e){SharedClass.appendLog(e);}
    }

}
