/*
 * EditText whose pre-IME key hook sends every key event through the view's normal dispatch before
 * the input method sees it, returning that result as whether the event was consumed.
 */
package com.drabetia.dictionary.korean;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class SearchInput extends EditText {

	public SearchInput(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public SearchInput(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SearchInput(Context context) {
		super(context);
	}
	
	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		
		return super.dispatchKeyEvent(event);
	}
}
