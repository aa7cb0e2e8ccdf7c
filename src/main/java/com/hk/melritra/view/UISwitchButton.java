/*
 * A CheckBox drawn as a pill-shaped slide switch. The platform button and background are removed
 * and the default size is 50 by 30 dp. onDraw paints a track, in the tv_bule colour when checked
 * and light grey otherwise, with a white knob at the right or left end. A disabled switch draws at
 * half alpha.
 */
package com.hk.melritra.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.example.homeking.client.R;

/**
 * 开关按钮：选中状态同CheckBox，画成滑块开关
 */
public class UISwitchButton extends CheckBox {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public UISwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setButtonDrawable((Drawable) null);
		setBackground(null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// resolveSize keeps the dp default unless the parent demands an exact size or allows less.
		setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth();
		float h = getHeight();
		// The corner radius is half the height, so the track ends are semicircles.
		float r = h / 2;
		int alpha = isEnabled() ? 255 : 128;
		paint.setColor(isChecked() ? getResources().getColor(R.color.tv_bule) : Color.rgb(0xDD, 0xDD, 0xDD));
		// setColor also replaces the alpha, so the alpha is applied again after each colour.
		paint.setAlpha(alpha);
		rect.set(0, 0, w, h);
		canvas.drawRoundRect(rect, r, r, paint);
		paint.setColor(Color.WHITE);
		paint.setAlpha(alpha);
		// The knob centre sits r from the chosen edge and its radius is r minus 2 dp, leaving a
		// rim of track; for example, 30 px high at density 1 gives r 15 and a 13 px knob.
		canvas.drawCircle(isChecked() ? w - r : r, r, r - 2 * getResources().getDisplayMetrics().density, paint);
	}
}
