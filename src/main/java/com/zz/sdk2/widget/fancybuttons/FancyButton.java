package com.zz.sdk2.widget.fancybuttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The "get code" button of the unbind dialog: a plain Button, usable from XML.
 */
public class FancyButton extends Button {

	/**
	 * Mirrors the view constructors, so the button can be built in code or inflated from XML.
	 */
	public FancyButton(Context context) {
		super(context);
	}

	public FancyButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FancyButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
