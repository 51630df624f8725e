/*
 * Draws the letters # and A to Z in equal rows and turns a touch's y coordinate into a row index.
 * While the finger is down or moving, that row's letter is shown in the overlay and passed to the
 * list's adapter as a section. A HeaderViewListAdapter is unwrapped on the way so the header count
 * can be added back. Row height comes from setItemHeight when it is positive, otherwise from the
 * view's height divided by the letter count. onMeasure sizes the bar from the fixed height when
 * the layout leaves its height open.
 */
package com.taldero.mobile.login.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

/**
 * Letter bar beside the city list. Touching a letter shows it in the overlay text view and moves
 * the list to that letter's section; the list's adapter is a SectionIndexer keyed by the
 * letter's char code.
 */
public class CustomerSideBar extends View {

	/**
	 * A letter's index here is its row on the bar, and its char value is the section sent to the
	 * adapter.
	 */
	private static final char[] LETTERS = {'#', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N',
			'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z'};

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ListView listView;
	private TextView textView;
	private int itemHeight;

	public CustomerSideBar(Context context) {
		this(context, null);
	}

	public CustomerSideBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomerSideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint.setColor(Color.rgb(0x66, 0x66, 0x66));
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	public void setTextView(TextView textView) {
		this.textView = textView;
	}

	/** Height of one letter row in pixels. */
	public void setItemHeight(int itemHeight) {
		this.itemHeight = itemHeight;
		requestLayout();
		invalidate();
	}

	private int rowHeight() {
		if (itemHeight > 0) {
			return itemHeight;
		}
		// Kept at least 1 so the division in onTouchEvent is never by zero before layout. Example:
		// 540 pixels over 27 letters gives 20-pixel rows.
		return Math.max(1, getHeight() / LETTERS.length);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (itemHeight > 0 && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			// With 20-pixel rows the wanted height is 27 × 20 = 540, which resolveSize caps at an
			// AT_MOST limit.
			int height = resolveSize(itemHeight * LETTERS.length, heightMeasureSpec);
			setMeasuredDimension(getMeasuredWidth(), height);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		// Example: y of 130 with 20-pixel rows gives row 6, letter 'F'. Touches above or below the
		// bar are clamped to the first or last letter.
		int index = (int) (event.getY() / rowHeight());
		if (index < 0) {
			index = 0;
		} else if (index >= LETTERS.length) {
			index = LETTERS.length - 1;
		}
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
			char letter = LETTERS[index];
			if (textView != null) {
				textView.setVisibility(View.VISIBLE);
				textView.setText(String.valueOf(letter));
			}
			scrollToLetter(letter);
		} else if (textView != null) {
			// Any other action, such as up or cancel, hides the overlay.
			textView.setVisibility(View.INVISIBLE);
		}
		// Returning true keeps the gesture, so move events keep arriving after the down.
		return true;
	}

	private void scrollToLetter(char letter) {
		if (listView == null) {
			return;
		}
		ListAdapter adapter = listView.getAdapter();
		int headers = 0;
		if (adapter instanceof HeaderViewListAdapter) {
			headers = ((HeaderViewListAdapter) adapter).getHeadersCount();
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		if (!(adapter instanceof SectionIndexer)) {
			return;
		}
		// The char widens to its int code, which is what SelectCityAdapter's sections hold.
		int position = ((SectionIndexer) adapter).getPositionForSection(letter);
		if (position >= 0) {
			// Adapter positions exclude headers, so the header count is added to reach the
			// matching list row.
			listView.setSelection(position + headers);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int row = rowHeight();
		paint.setTextSize(row * 0.7f);
		float x = getWidth() / 2f;
		for (int i = 0; i < LETTERS.length; i++) {
			// The text size is 0.7 of the row and the baseline sits at 0.8 of it, which keeps each
			// letter within its own row. Example: with 20-pixel rows, the third letter's baseline
			// is at 40 + 16 = 56.
			canvas.drawText(String.valueOf(LETTERS[i]), x, row * i + row * 0.8f, paint);
		}
	}
}
