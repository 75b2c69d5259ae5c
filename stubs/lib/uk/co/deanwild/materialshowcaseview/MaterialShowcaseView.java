/*
 * Stand-in for MaterialShowcaseView (uk.co.deanwild.materialshowcaseview is not served), in small
 * working form: one hint, shown as an overlay over the whole activity window (added to its decor
 * view) that dims everything except its target view and shows the content text with a dismiss
 * button beside the target. The dismiss button removes the overlay. Built with
 * MaterialShowcaseView.Builder and shown by MaterialShowcaseSequence.
 */
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MaterialShowcaseView extends FrameLayout {

    private static final int MASK_COLOR = 0xDD000000;

    private final Activity activity;
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path maskPath = new Path();
    private final Rect targetBounds = new Rect();
    private final int padding;
    private final LinearLayout contentBox;
    private final TextView contentTextView;
    private final Button dismissButton;
    private View target;
    private boolean rectangleShape;
    private boolean fullWidth;
    private Runnable onDismissed;

    MaterialShowcaseView(Activity activity) {
        super(activity);
        this.activity = activity;
        padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        setWillNotDraw(false);
        // the overlay takes every touch, so nothing under it is reachable until it is dismissed
        setClickable(true);
        maskPaint.setColor(MASK_COLOR);

        contentBox = new LinearLayout(activity);
        contentBox.setOrientation(LinearLayout.VERTICAL);
        contentBox.setPadding(padding, padding, padding, padding);
        contentTextView = new TextView(activity);
        contentTextView.setTextColor(Color.WHITE);
        contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        contentBox.addView(contentTextView);
        dismissButton = new Button(activity);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams.gravity = Gravity.END;
        buttonParams.topMargin = padding;
        contentBox.addView(dismissButton, buttonParams);
        addView(contentBox, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        dismissButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /** Adds the overlay to the activity's window; onDismissed runs once it has been dismissed. */
    void show(Runnable onDismissed) {
        // The library's MaterialShowcaseView has its own public show(Activity) and fades the
        // overlay in and out by default; in this stub show is package-private, is reached only
        // through MaterialShowcaseSequence, and the overlay appears and goes at once with no
        // animation.
        this.onDismissed = onDismissed;
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    void dismiss() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        if (onDismissed != null) {
            Runnable next = onDismissed;
            onDismissed = null;
            next.run();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        measureTarget();
        // the text goes below the target when the target is in the upper half, above it otherwise
        float y;
        if (targetBounds.centerY() < getHeight() / 2) {
            y = Math.min(targetBounds.bottom + padding, getHeight() - contentBox.getHeight());
        } else {
            y = Math.max(targetBounds.top - padding - contentBox.getHeight(), 0);
        }
        contentBox.setY(y);
    }

    private void measureTarget() {
        if (target == null) {
            targetBounds.setEmpty();
            return;
        }
        int[] targetLocation = new int[2];
        int[] ownLocation = new int[2];
        target.getLocationInWindow(targetLocation);
        getLocationInWindow(ownLocation);
        int x = targetLocation[0] - ownLocation[0];
        int y = targetLocation[1] - ownLocation[1];
        targetBounds.set(x, y, x + target.getWidth(), y + target.getHeight());
        if (fullWidth) {
            targetBounds.left = 0;
            targetBounds.right = getWidth();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        measureTarget();
        maskPath.reset();
        maskPath.setFillType(Path.FillType.EVEN_ODD);
        maskPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (!targetBounds.isEmpty()) {
            if (rectangleShape) {
                maskPath.addRect(targetBounds.left, targetBounds.top, targetBounds.right, targetBounds.bottom, Path.Direction.CW);
            } else {
                float radius = Math.max(targetBounds.width(), targetBounds.height()) / 2f + padding;
                maskPath.addCircle(targetBounds.centerX(), targetBounds.centerY(), radius, Path.Direction.CW);
            }
        }
        canvas.drawPath(maskPath, maskPaint);
    }

    public static class Builder {

        private final MaterialShowcaseView showcaseView;

        public Builder(Activity activity) {
            showcaseView = new MaterialShowcaseView(activity);
        }

        public Builder setTarget(View target) {
            showcaseView.target = target;
            return this;
        }

        public Builder setDismissText(CharSequence dismissText) {
            showcaseView.dismissButton.setText(dismissText);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            showcaseView.contentTextView.setText(text);
            return this;
        }

        /** Highlights the target with a rectangle instead of a circle; fullWidth stretches it across the window. */
        public Builder withRectangleShape(boolean fullWidth) {
            showcaseView.rectangleShape = true;
            showcaseView.fullWidth = fullWidth;
            return this;
        }

        public MaterialShowcaseView build() {
            return showcaseView;
        }
    }
}
