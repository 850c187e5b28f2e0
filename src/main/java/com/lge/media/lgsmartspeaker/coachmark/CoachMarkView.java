/*
 * Full-screen overlay: the builder adds it to an activity's decor view, and an inner canvas view
 * paints a background colour and then each target shape. Caller views are added hidden and later
 * placed by margins. While a click listener is set, touches are consumed and a finger release
 * delivers a click. setTargets swaps the shapes and asks for a redraw, and hideViews hides every
 * added view again.
 */
package com.lge.media.lgsmartspeaker.coachmark;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lge.media.lgsmartspeaker.R;

import java.util.ArrayList;
import java.util.List;

public class CoachMarkView extends RelativeLayout implements View.OnTouchListener {
    private OverlayCanvas coachMarkView;
    private List<View> markViews;
    private List<CoachMarkTarget> targets;
    private OnClickListener clickListener;

    public CoachMarkView(Context context) {
        super(context);

        setFitsSystemWindows(true);
        setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // Drawing into an off-screen layer lets the targets' CLEAR paint erase only this overlay's
        // pixels rather than the window below; hardware rendering gets an OVERLAY layer paint,
        // otherwise a software layer is used.
        if (isHardwareAccelerated()) {
            PorterDuffXfermode mode = new PorterDuffXfermode(PorterDuff.Mode.OVERLAY);
            Paint paint = new Paint();
            paint.setXfermode(mode);
            setLayerType(LAYER_TYPE_HARDWARE, paint);
        } else {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }

        markViews = new ArrayList<>();

        // The canvas view is added first, so it is the bottom child and every mark view added
        // later draws above it.
        addCoachMarkView(context);

        setFocusableInTouchMode(true);
        setFocusable(true);
        setOnTouchListener(this);

    }

    public static class CoachMarkViewBuilder {

        final CoachMarkView overlay;
        final Activity activity;

        public CoachMarkViewBuilder(Activity activity) {
            this.activity = activity;
            overlay = new CoachMarkView(activity);
        }

        /**
         * Attach the given {@link CoachMarkView} to the activity - i.e. it will be added to the
         * activity's window as a new layer on top of the existing content.
         */
        private static void attach(CoachMarkView overlay, Activity activity) {
            // The decor view is the window's root, so the overlay sits above all activity content.
            ViewGroup parent = (ViewGroup) activity.getWindow().getDecorView();
            if (parent != null) {
                parent.addView(overlay);
            }
        }

        /**
         * Attach the {@link CoachMarkView} to the activity.
         *
         * @return The new {@link CoachMarkView}.
         */
        public CoachMarkView build() {
            // Each call adds the same overlay, which the builder's constructor created, to the
            // decor view.
            attach(overlay, activity);
            return overlay;
        }
    }

    private void addCoachMarkView(Context context) {

        LayoutParams layerParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        coachMarkView = new OverlayCanvas(context);
        addView(coachMarkView, layerParams);
    }

    public void hideViews() {
        for (View view : markViews) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Views start INVISIBLE and are tracked in markViews, so the caller must move and show them,
     * and hideViews can hide them again.
     */
    public void addViewWithSize(int width, int height, View view) {

        LayoutParams mParams = new RelativeLayout.LayoutParams(width, height);
        view.setLayoutParams(mParams);

        markViews.add(view);
        addView(view, mParams);
        view.setVisibility(View.INVISIBLE);
    }

    public void addWrapContentView(View view) {
        addViewWithSize(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, view);
    }

    /**
     * Expects the RelativeLayout params set by addViewWithSize; the params are only reapplied when
     * a margin changes, and the right and bottom margins are set to 0.
     */
    public void moveView(View view, int left, int top) {
        LayoutParams mParams = (LayoutParams) view.getLayoutParams();

        if (mParams.leftMargin != left || mParams.topMargin != top) {
            mParams.setMargins(left, top, 0, 0);
            view.setLayoutParams(mParams);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        // Claiming ACTION_DOWN is what lets the later ACTION_UP reach this listener; with no
        // listener both return false and normal touch handling runs.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (clickListener != null) {
                clickListener.onClick(view);
                return true;
            }
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (clickListener != null) {
                return true;
            }
        }

        return false;
    }

    /**
     * Kept for onTouch rather than passed to the superclass, so the default click handling is not
     * used.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        this.clickListener = listener;
    }

    public void setTargets(List<CoachMarkTarget> targets) {
        this.targets = targets;

        invalidate();
    }

    class OverlayCanvas extends View {

        public OverlayCanvas(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            if (canvas == null) {
                return;
            }

            // With no targets nothing is drawn, not even the background, so the overlay stays
            // transparent until setTargets gets a list.
            if (targets == null) {
                return;
            }

            canvas.drawColor(ContextCompat.getColor(getContext(), R.color.coach_mark_background));

            for (CoachMarkTarget target : targets) {
                target.draw(canvas);
            }
        }
    }
}
