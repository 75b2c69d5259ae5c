/*
 * Arranges child views left to right and wraps them onto a new row when the next child would
 * overflow the width, like words in a paragraph. onMeasure sizes each child and adds up row
 * heights to report the wrapped size. onLayout splits the rows again from the measured sizes and
 * stores the split in three parallel lists. It then places each row using the layout gravity for
 * horizontal and vertical alignment, and each child's FlowLayoutParams gravity for alignment
 * inside its row. setGravity fills in missing horizontal or vertical bits with defaults and
 * requests a new layout.
 */
package com.jaldeza.genericapp.classes;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.samehmall.androidapp.R;

import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH) public class FlowLayout extends ViewGroup {
	/**
	 * Parallel per-row lists rebuilt on every onLayout: index j gives the children of row j, that
	 * row's tallest margin-inclusive child height, and its left x after horizontal gravity and
	 * left padding.
	 */
	private final List<List<View>> rows = new ArrayList<List<View>>();
	private final List<Integer> rowHeights = new ArrayList<Integer>();
	private final List<Integer> rowStarts = new ArrayList<Integer>();

	/**
	 * Layout-wide gravity; the constructor default and setGravity both give it a horizontal and a
	 * vertical part.
	 */
	private int gravity;

	public FlowLayout(Context context) {
		this(context, null);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// The default is top-start; before API 14 START is unavailable, so LEFT is used instead.
		gravity = Gravity.TOP | (supportsStartGravity() ? Gravity.START : Gravity.LEFT);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout, defStyle, 0);

		try {
			// Only a positive attribute value replaces the default, so the -1 fallback and 0 leave
			// it as is; this local shadows the field.
			int gravity = a.getInt(0, -1);

			if (gravity > 0) {
				setGravity(gravity);
			}
		} finally {
			a.recycle();
		}
	}

	private static boolean supportsStartGravity() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}

	protected FlowLayoutParams createDefaultLayoutParams() {
		// A child added without its own params is measured to the full content width in onMeasure,
		// so it takes a row of its own.
		return new FlowLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	public FlowLayoutParams createLayoutParamsFromAttributes(AttributeSet attrs) {
		return new FlowLayoutParams(getContext(), attrs);
	}

	protected FlowLayoutParams createLayoutParamsFromParams(ViewGroup.LayoutParams params) {
		return new FlowLayoutParams(params);
	}

	@Override protected LayoutParams generateDefaultLayoutParams() {
		return createDefaultLayoutParams();
	}

	@Override public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return createLayoutParamsFromAttributes(attrs);
	}

	@Override protected LayoutParams generateLayoutParams(LayoutParams params) {
		return createLayoutParamsFromParams(params);
	}

	@Override protected boolean checkLayoutParams(LayoutParams params) {
		return params instanceof FlowLayoutParams;
	}

	public int getGravity() {
		return gravity;
	}

	@Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
		rows.clear();
		rowHeights.clear();
		rowStarts.clear();

		final int width = getWidth() - getPaddingLeft() - getPaddingRight();
		final int height = getHeight();

		int rowWidth = 0;
		int rowHeight = 0;

		int left;
		int top = getPaddingTop();

		List<View> row = new ArrayList<View>();

		final float spacerFrac;

		// Masking with HORIZONTAL_GRAVITY_MASK turns START into LEFT and END into RIGHT, so rows
		// are not mirrored for right-to-left layouts; spacerFrac is the share of a row's free
		// width placed before it.
		switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
			case Gravity.LEFT: {
				spacerFrac = 0.0f;
				break;
			}
			case Gravity.CENTER_HORIZONTAL: {
				spacerFrac = 0.5f;
				break;
			}
			case Gravity.RIGHT: {
				spacerFrac = 1.0f;
				break;
			}
			default: {
				spacerFrac = 0.0f;
			}
		}

		for (int i = 0; i < getChildCount(); ++i) {
			View child = getChildAt(i);

			if (child.getVisibility() == GONE) {
				continue;
			}

			FlowLayoutParams lp = (FlowLayoutParams) child.getLayoutParams();

			int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int childHeight = child.getMeasuredHeight() + lp.bottomMargin + lp.topMargin;

			// The wrap test uses the view width minus padding, as onMeasure does. If even the
			// first child of a row is too wide, an empty row of height 0 is recorded before it.
			if ((rowWidth + childWidth) > width) {
				rowHeights.add(rowHeight);
				rows.add(row);
				// Example: width 300, row width 200 and centered gravity give 0.5 × 100 = 50, plus
				// the left padding.
				rowStarts.add((int) (spacerFrac * (width - rowWidth)) + getPaddingLeft());
				top += rowHeight;
				rowHeight = rowWidth = 0;
				row = new ArrayList<View>();
			}

			rowWidth += childWidth;
			rowHeight = Math.max(rowHeight, childHeight);

			row.add(child);
		}

		// Add the height of the last row.

		rowHeights.add(rowHeight);
		// The loop leaves the last row open, so it is closed here; with no visible children this
		// records one empty row of height 0.
		rows.add(row);
		rowStarts.add((int) (spacerFrac * (width - rowWidth)) + getPaddingLeft());

		top += rowHeight;

		final float spacerVFrac;
		// occupiedHeight is the top padding plus all row heights; bottom padding is not counted.
		final int occupiedHeight = top;

		// Example: height 500, occupied 300 and center vertical shift every row down by 0.5 × 200
		// = 100; content taller than the view gives a negative shift for center or bottom.
		switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
			case Gravity.CENTER_VERTICAL: {
				spacerVFrac = 0.5f;
				break;
			}
			case Gravity.BOTTOM: {
				spacerVFrac = 1.0f;
				break;
			}
			case Gravity.TOP:
			default: {
				spacerVFrac = 0.0f;
				break;
			}
		}

		// Shift applied to all rows for the vertical gravity of the layout
		final int offsetTop = (int) (spacerVFrac * (height - occupiedHeight));

		final int rowCount = rows.size();

		// The second pass starts again from the top padding to place the rows found above.
		top = getPaddingTop();

		for (int j = 0; j < rowCount; ++j) {
			rowHeight = rowHeights.get(j);
			row = rows.get(j);
			left = rowStarts.get(j);

			final int cellHeight = rowHeight;

			final int L = row.size();

			for (int i = 0; i < L; ++i) {
				View child = row.get(i);

				if (child.getVisibility() == GONE) {
					continue;
				}

				FlowLayoutParams lp = (FlowLayoutParams) child.getLayoutParams();

				// A child asking for MATCH_PARENT height is measured again so its height equals
				// the row height minus its vertical margins; its width spec uses its own measured
				// width.
				if (lp.height == LayoutParams.MATCH_PARENT) {
					int width1;
					int widthMode;

					if (lp.width == LayoutParams.MATCH_PARENT) {
						width1 = child.getMeasuredWidth();
						widthMode = MeasureSpec.EXACTLY;
					} else if (lp.width >= 0) {
						width1 = lp.width;
						widthMode = MeasureSpec.EXACTLY;
					} else {
						width1 = child.getMeasuredWidth();
						widthMode = MeasureSpec.AT_MOST;
					}

					child.measure(MeasureSpec.makeMeasureSpec(width1, widthMode),
						MeasureSpec.makeMeasureSpec(cellHeight - lp.topMargin - lp.bottomMargin,
							MeasureSpec.EXACTLY));
				}

				int childWidth = child.getMeasuredWidth();
				int childHeight = child.getMeasuredHeight();

				int cl = left + lp.leftMargin;

				int finalTop = top + lp.topMargin;

				int verticalOffset = 0;

				// Gravity.isVertical is false for the default -1. The switch compares the whole
				// value, so only exact CENTER_VERTICAL, CENTER, BOTTOM or TOP match, and a mix
				// such as CENTER_VERTICAL|LEFT gets no offset.
				if (Gravity.isVertical(lp.gravity)) {
					switch (lp.gravity) {
						case Gravity.CENTER_VERTICAL:
						case Gravity.CENTER: {
							// Example: a cell of 100, a child of 60 and margins of 5 and 5 give
							// (100 − 60 − 10) / 2 = 15.
							verticalOffset = (cellHeight - childHeight - lp.topMargin - lp.bottomMargin) / 2;
							break;
						}
						case Gravity.BOTTOM: {
							verticalOffset = cellHeight - childHeight - lp.topMargin - lp.bottomMargin;
							break;
						}
						case Gravity.TOP: {
							break;
						}
					}
				}

				// The top edge adds the row top, the top margin, the in-cell offset and the
				// layout-wide vertical shift.
				child.layout(cl, finalTop + verticalOffset + offsetTop, cl + childWidth,
					verticalOffset + finalTop + childHeight + offsetTop);

				left += lp.leftMargin + childWidth + lp.rightMargin;
			}

			top += rowHeight;
		}
	}

	@Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The measured size set by super is replaced by setMeasuredDimension at the end.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// The wrapping width excludes horizontal padding, while the height size is used as given.
		final int widthSize = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		int maxWidth = 0;
		// maxHeight starts with vertical padding and gains each row's height when that row closes.
		int maxHeight = getPaddingTop() + getPaddingBottom();

		int left = 0;
		int rowHeight = 0;

		int actualHeightMeasureSpec;
		int actualWidthMeasureSpec;

		for (int i = 0, N = getChildCount(); i < N; ++i) {
			View child = getChildAt(i);

			boolean isLast = i == N - 1;

			if (child.getVisibility() == GONE) {
				// A GONE child that is last still has to close the open row, or the final row's
				// height would be lost.
				if (isLast) {
					maxWidth = Math.max(maxWidth, left);
					maxHeight += rowHeight;
				}
			} else {
				// This measurement is followed by a second one below with this layout's own specs,
				// and that second one sets the size actually used.
				measureChildWithMargins(child, widthMeasureSpec, left, heightMeasureSpec, maxHeight);

				FlowLayoutParams lp = (FlowLayoutParams) child.getLayoutParams();

				// A MATCH_PARENT width becomes the full content width minus the child's margins,
				// exactly; a WRAP_CONTENT width is capped at the content width.
				if (lp.width == LayoutParams.MATCH_PARENT) {
					actualWidthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize - lp.leftMargin - lp.rightMargin,
						MeasureSpec.EXACTLY);
				} else if (lp.width >= 0) {
					actualWidthMeasureSpec = MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY);
				} else {
					// Allow the child to be whatever it wants to be
					actualWidthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.AT_MOST);
				}

				if (lp.height >= 0) {
					actualHeightMeasureSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
				} else {
					// Parent places no limit on the height
					if (heightMode == MeasureSpec.UNSPECIFIED) {
						actualHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
					} else {
						actualHeightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.AT_MOST);
					}
				}

				child.measure(actualWidthMeasureSpec, actualHeightMeasureSpec);

				int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;

				// Example: content width 300 and children 120, 120 and 100 wide with no margins:
				// 120, then 240, then 340 exceeds 300, so the first row closes at width 240 and
				// the 100-wide child opens the second row.
				if ((left + childWidth) > widthSize) {
					maxWidth = Math.max(maxWidth, left);
					maxHeight += rowHeight;
					rowHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
					left = childWidth;
				} else {
					left += childWidth;
					rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
				}

				if (isLast) {
					maxWidth = Math.max(maxWidth, left);
					maxHeight += rowHeight;
				}
			}
		}

		maxWidth += getPaddingLeft() + getPaddingRight();

		// Under EXACTLY the spec size wins; otherwise the wrapped content size including padding
		// is reported, and AT_MOST is not clamped to the spec size.
		setMeasuredDimension(widthMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(widthMeasureSpec) : maxWidth,
			heightMode == MeasureSpec.EXACTLY ? heightSize : maxHeight);
	}

	/**
	 * Returns without work when the value equals the current one. Missing horizontal bits default
	 * to START (LEFT before API 14) and missing vertical bits to TOP, so onLayout always finds
	 * both parts.
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH) public void setGravity(int gravity) {
		if (this.gravity != gravity) {
			if ((gravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) == 0) {
				gravity |= (supportsStartGravity() ? Gravity.START : Gravity.LEFT);
			}

			if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == 0) {
				gravity |= Gravity.TOP;
			}

			this.gravity = gravity;
			requestLayout();
		}
	}

	/**
	 * Margin params with a per-child gravity that aligns the child vertically within its row; -1
	 * means none.
	 */
	public static class FlowLayoutParams extends ViewGroup.MarginLayoutParams {
		public int gravity = -1;

		public FlowLayoutParams(int width, int height) {
			super(width, height);
		}

		public FlowLayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);

			TypedArray a = c.obtainStyledAttributes(attrs, R.styleable.FlowLayout_Layout);

			try {
				// Index 0 of the FlowLayout_Layout styleable; an absent attribute gives -1.
				gravity = a.getInt(0, -1);
			} finally {
				a.recycle();
			}
		}

		public FlowLayoutParams(ViewGroup.LayoutParams params) {
			super(params);
		}
	}
}
