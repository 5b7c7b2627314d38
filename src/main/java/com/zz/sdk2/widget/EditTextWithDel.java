/*
 * An EditText that shows a clear icon at its right end, scaled to 15dp tall, and empties the field
 * when that icon is tapped. initView, run by every constructor, builds the icon, adds a
 * ClearIconWatcher, installs a SpaceFilter as the only input filter and starts with the icon
 * hidden. Focus changes show the icon only while focused and non-empty, and are passed on to an
 * optional FocusChangedListener. Its beforeTextChanged also strips spaces from the text.
 */
package com.zz.sdk2.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.zz.sdk2.R;
import com.zz.sdk2.login.PrefsUtil;

public class EditTextWithDel extends EditText implements TextWatcher {

	private FocusChangedListener focusListener = null;
	public interface FocusChangedListener{
		void onFocusChange(boolean hasFocus);
	}
	
	public EditTextWithDel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public EditTextWithDel(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public EditTextWithDel(Context context) {
		super(context);
		initView();
	}

	private Drawable clearIcon;

	private void initView() {
		// This is the "clear-text" button
		Bitmap bmp = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.com_zz_sdk_del_default);
		int w = bmp.getWidth();
		int h = bmp.getHeight();

		// Scales so the icon is 15dp tall, e.g. a 60px bitmap with 15dp = 45px gives ratio 0.75;
		// the width uses the same ratio, keeping the aspect.
		float ratio = ((float) PrefsUtil.dpToPx(getContext(),15))/ h;
		Matrix matrix = new Matrix();
		matrix.postScale(ratio, ratio);

		Bitmap scaled = Bitmap.createBitmap(bmp, 0, 0, w, h, matrix, true);
		clearIcon = new BitmapDrawable(this.getResources(), scaled);

		this.addTextChangedListener(new ClearIconWatcher(this));
		
		hideClearIcon();
		// setFilters replaces any filters from XML, such as a maxLength, with this one filter.
		this.setFilters(new InputFilter[]{new SpaceFilter(EditTextWithDel.this)});
	}
	

	/**
	 * Update the image of right icon of the edit-text according the current status
	 */
	final void updateClearIcon() {
		// Intrinsic bounds keep the scaled size; the left, top and bottom drawables are cleared at
		// the same time.
		Drawable d = null;
		if(this.length() >= 1) {
			d = clearIcon;
		}
		this.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
	}
	
	public void hideClearIcon() {
		this.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
		// Rebuilds the text with every space removed, e.g. "a b c" becomes "abc", and puts the
		// cursor at the edit's start offset.
		if(s.toString().contains(" ")){
			String[] parts = s.toString().split(" ");
			String joined = "";
			for(int i = 0; i < parts.length; i++){
				joined += parts[i];
			}
			setText(joined);
			setSelection(start);
		}
	}
	
	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
	
	@Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {

		// Losing focus always hides the icon; gaining it shows the icon only if the field has
		// text.
		if (!focused) {
			setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		} else {
			if (this.length() > 0) {
				setCompoundDrawablesWithIntrinsicBounds(null, null, clearIcon,
						null);
			}
		}
		
		// The listener runs before the superclass handles the focus change.
		if(focusListener != null){
			focusListener.onFocusChange(focused);
		}
		
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
	}


	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only a finger lift while the right drawable (index 2) is shown counts as a tap on the
		// icon.
		if (clearIcon != null && event.getAction() == MotionEvent.ACTION_UP
				&& getCompoundDrawables()[2] != null) {
			int x = (int) event.getX();
			int y = (int) event.getY();

			// The hit box is the icon height plus 10dp, centred vertically, and runs horizontally
			// from 10dp left of the right padding area to the edge; e.g. a 45px icon, 10dp = 30px
			// and a 120px view give vH 75, top 22, so y from 23 to 96 hits.
			int vH = getCompoundDrawables()[2].getBounds().height() + PrefsUtil.dpToPx(getContext(),10);
			int top = (getHeight() - vH) / 2;

			boolean inX = (x > getWidth() - getTotalPaddingRight() - PrefsUtil.dpToPx(getContext(),10)) && (x < getWidth()), inY = (y > top)
					&& (y < top + vH);

			if (inX && inY) {
				this.setText("");
			}
		}
		
		// The event still reaches the superclass after clearing, so normal cursor handling happens
		// too.
		return super.onTouchEvent(event);
	}
	
	
	public void setOnFocusChangedListener(FocusChangedListener listener){
		this.focusListener = listener;
	}
	

}
