// Stands in for MaterialShowcaseView (com.github.deano2390:MaterialShowcaseView 1.2/1.3): one showcase step.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A step laid over the whole activity (added to its decor view): the screen is dimmed except around the target
 * (a circle, a rectangle or, without a shape, nowhere), with the title, the text and the dismiss button beside
 * it. Dismissing removes it and tells the listeners.
 */
public class MaterialShowcaseView extends FrameLayout {

    private static final int SHAPE_CIRCLE = 0;
    private static final int SHAPE_RECTANGLE = 1;
    private static final int SHAPE_NONE = 2;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<IShowcaseListener> listeners = new ArrayList<>();
    private final Paint dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path dimPath = new Path();
    private final LinearLayout content;
    private final TextView titleView;
    private final TextView contentView;
    private final Button dismissButton;
    private View target;
    private int shape = SHAPE_CIRCLE;
    private int delay;
    private boolean dismissOnTouch;
    private boolean dismissOnTargetTouch;
    private boolean shown;
    private boolean dismissed;

    public MaterialShowcaseView(Activity activity) {
        super(activity);
        setWillNotDraw(false);
        setClickable(true);
        dimPaint.setColor(Color.argb(0xDD, 0x22, 0x22, 0x22));
        dimPath.setFillType(Path.FillType.EVEN_ODD);

        content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(24);
        content.setPadding(pad, pad, pad, pad);
        titleView = new TextView(activity);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        titleView.setVisibility(GONE);
        contentView = new TextView(activity);
        contentView.setTextColor(Color.WHITE);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        contentView.setVisibility(GONE);
        dismissButton = new Button(activity);
        dismissButton.setVisibility(GONE);
        dismissButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonParams.topMargin = dp(16);
        content.addView(titleView);
        content.addView(contentView);
        content.addView(dismissButton, buttonParams);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private int dp(float value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public void addShowcaseListener(IShowcaseListener listener) {
        listeners.add(listener);
    }

    /** Shows the step over the activity after its delay. */
    public void show(final Activity activity) {
        // Appears as soon as the delay ends, with no fade-in, and returns nothing. The library
        // fades the step in by default, and its show() returns a boolean telling whether the step
        // was shown.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing() || dismissed) {
                    return;
                }
                ((ViewGroup) activity.getWindow().getDecorView()).addView(MaterialShowcaseView.this,
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT));
                shown = true;
                for (IShowcaseListener listener : new ArrayList<>(listeners)) {
                    listener.onShowcaseDisplayed(MaterialShowcaseView.this);
                }
            }
        }, delay);
    }

    /** Takes the step off the screen and tells the listeners it was dismissed. */
    public void hide() {
        if (!shown || dismissed) {
            return;
        }
        dismissed = true;
        // Taken off the screen at once. The library fades the step out first by default.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        for (IShowcaseListener listener : new ArrayList<>(listeners)) {
            listener.onShowcaseDismissed(this);
        }
    }

    /** The target's bounds in this view's coordinates, or null without a visible target. */
    private Rect targetBounds() {
        if (target == null || !target.isShown() || target.getWidth() == 0) {
            return null;
        }
        int[] targetAt = new int[2];
        int[] selfAt = new int[2];
        target.getLocationInWindow(targetAt);
        getLocationInWindow(selfAt);
        int left = targetAt[0] - selfAt[0];
        int top = targetAt[1] - selfAt[1];
        return new Rect(left, top, left + target.getWidth(), top + target.getHeight());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // the text goes below the target when it sits in the upper half, above it otherwise
        int height = bottom - top;
        int contentHeight = content.getMeasuredHeight();
        Rect bounds = targetBounds();
        int y;
        if (bounds == null) {
            y = (height - contentHeight) / 2;
        } else if (bounds.centerY() < height / 2) {
            y = Math.min(bounds.bottom + dp(16), height - contentHeight);
        } else {
            y = Math.max(bounds.top - dp(16) - contentHeight, 0);
        }
        content.layout(0, y, right - left, y + contentHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        dimPath.reset();
        dimPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        Rect bounds = targetBounds();
        if (bounds != null && shape == SHAPE_RECTANGLE) {
            dimPath.addRect(bounds.left, bounds.top, bounds.right, bounds.bottom, Path.Direction.CW);
        } else if (bounds != null && shape == SHAPE_CIRCLE) {
            dimPath.addCircle(bounds.exactCenterX(), bounds.exactCenterY(),
                    (float) Math.hypot(bounds.width(), bounds.height()) / 2 + dp(8), Path.Direction.CW);
        }
        canvas.drawPath(dimPath, dimPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            Rect bounds = targetBounds();
            if (dismissOnTouch
                    || dismissOnTargetTouch && bounds != null && bounds.contains((int) event.getX(), (int) event.getY())) {
                hide();
            }
        }
        // Every touch is consumed here, so the target and any other view beneath never get one.
        // The library can pass touches on the target through to it (setTargetTouchable), and this
        // stub has no such option.
        return true;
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

        public Builder setTitleText(CharSequence text) {
            showcaseView.titleView.setText(text);
            showcaseView.titleView.setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            showcaseView.contentView.setText(text);
            showcaseView.contentView.setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
            return this;
        }

        public Builder setDismissText(CharSequence text) {
            showcaseView.dismissButton.setText(text);
            showcaseView.dismissButton.setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
            return this;
        }

        public Builder setDismissOnTouch(boolean dismissOnTouch) {
            showcaseView.dismissOnTouch = dismissOnTouch;
            return this;
        }

        public Builder setDismissOnTargetTouch(boolean dismissOnTargetTouch) {
            showcaseView.dismissOnTargetTouch = dismissOnTargetTouch;
            return this;
        }

        /** Milliseconds between show() and the step appearing. */
        public Builder setDelay(int delay) {
            showcaseView.delay = delay;
            return this;
        }

        /** A rectangular hole around the target (the flag only widens it to the full width in the library). */
        public Builder withRectangleShape(boolean fullWidth) {
            showcaseView.shape = SHAPE_RECTANGLE;
            return this;
        }

        /** No hole: the whole screen is dimmed. */
        public Builder withoutShape() {
            showcaseView.shape = SHAPE_NONE;
            return this;
        }

        public Builder setListener(IShowcaseListener listener) {
            showcaseView.addShowcaseListener(listener);
            return this;
        }

        public MaterialShowcaseView build() {
            return showcaseView;
        }
    }
}
