// Stand-in for MediaRouter v7's android.support.v7.app.MediaRouteButton (com.android.support:mediarouter-v7,
// not served by any registry).
package android.support.v7.app;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;
import android.support.v7.mediarouter.R;
import android.support.v7.view.ContextThemeWrapper;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;
import android.view.View;

/**
 * Stand-in for MediaRouter v7's MediaRouteButton (com.android.support:mediarouter-v7, not served
 * by any registry): a View drawing the remote-route indicator (styleable MediaRouteButton, style
 * attribute mediaRouteButtonStyle, theme Theme.MediaRouter from stubs/res). A click shows the
 * route chooser dialog fragment when no route is selected, else the route controller one, both
 * made by the dialog factory.
 */
public class MediaRouteButton extends View {
    private static final String CHOOSER_FRAGMENT_TAG = "android.support.v7.mediarouter:MediaRouteChooserDialogFragment";
    private static final String CONTROLLER_FRAGMENT_TAG = "android.support.v7.mediarouter:MediaRouteControllerDialogFragment";

    private final MediaRouter router;
    private MediaRouteSelector selector = MediaRouteSelector.EMPTY;
    private MediaRouteDialogFactory dialogFactory = MediaRouteDialogFactory.getDefault();
    private Drawable remoteIndicator;
    private final int minWidth;
    private final int minHeight;

    public MediaRouteButton(Context context) {
        this(context, null);
    }

    public MediaRouteButton(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.mediaRouteButtonStyle);
    }

    public MediaRouteButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(new ContextThemeWrapper(context, R.style.Theme_MediaRouter), attrs, defStyleAttr);
        router = MediaRouter.getInstance(getContext());
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.MediaRouteButton, defStyleAttr, 0);
        minWidth = a.getDimensionPixelSize(R.styleable.MediaRouteButton_android_minWidth, 0);
        minHeight = a.getDimensionPixelSize(R.styleable.MediaRouteButton_android_minHeight, 0);
        Drawable indicator = a.getDrawable(R.styleable.MediaRouteButton_externalRouteEnabledDrawable);
        a.recycle();
        if (indicator != null) {
            setRemoteIndicatorDrawable(indicator);
        }
        setClickable(true);
        setFocusable(true);
    }

    public MediaRouteSelector getRouteSelector() {
        return selector;
    }

    /**
     * Only stores the selector, unlike the library, which on a changed selector also re-registers
     * its router callback and refreshes the button's route state.
     */
    public void setRouteSelector(MediaRouteSelector selector) {
        if (selector == null) {
            throw new IllegalArgumentException("selector must not be null");
        }
        this.selector = selector;
    }

    public MediaRouteDialogFactory getDialogFactory() {
        return dialogFactory;
    }

    public void setDialogFactory(MediaRouteDialogFactory factory) {
        if (factory == null) {
            throw new IllegalArgumentException("factory must not be null");
        }
        dialogFactory = factory;
    }

    public void setRemoteIndicatorDrawable(Drawable d) {
        if (remoteIndicator != null) {
            remoteIndicator.setCallback(null);
            unscheduleDrawable(remoteIndicator);
        }
        remoteIndicator = d;
        if (d != null) {
            d.setCallback(this);
            d.setState(getDrawableState());
            d.setVisible(getVisibility() == VISIBLE, false);
        }
        requestLayout();
        invalidate();
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (!handled) {
            playSoundEffect(SoundEffectConstants.CLICK);
        }
        return showDialog() || handled;
    }

    /** Shows the chooser (no route selected) or controller dialog fragment; false if one is showing. */
    public boolean showDialog() {
        FragmentManager fm = getFragmentManager();
        if (fm == null) {
            throw new IllegalStateException("The activity must be a subclass of FragmentActivity");
        }
        // The chooser is shown only when the router returns no selected route. The library instead
        // shows it when the selected route is the default one or does not match the selector.
        if (router.getSelectedRoute() == null) {
            if (fm.findFragmentByTag(CHOOSER_FRAGMENT_TAG) != null) {
                return false;
            }
            MediaRouteChooserDialogFragment f = dialogFactory.onCreateChooserDialogFragment();
            f.setRouteSelector(selector);
            fm.beginTransaction().add(f, CHOOSER_FRAGMENT_TAG).commitAllowingStateLoss();
        } else {
            if (fm.findFragmentByTag(CONTROLLER_FRAGMENT_TAG) != null) {
                return false;
            }
            MediaRouteControllerDialogFragment f = dialogFactory.onCreateControllerDialogFragment();
            fm.beginTransaction().add(f, CONTROLLER_FRAGMENT_TAG).commitAllowingStateLoss();
        }
        return true;
    }

    private FragmentManager getFragmentManager() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof FragmentActivity) {
                return ((FragmentActivity) context).getSupportFragmentManager();
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (remoteIndicator != null) {
            remoteIndicator.setState(getDrawableState());
            invalidate();
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return super.verifyDrawable(who) || who == remoteIndicator;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (remoteIndicator != null) {
            remoteIndicator.setVisible(visibility == VISIBLE, false);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = Math.max(minWidth, remoteIndicator != null
                ? remoteIndicator.getIntrinsicWidth() + getPaddingLeft() + getPaddingRight() : 0);
        int height = Math.max(minHeight, remoteIndicator != null
                ? remoteIndicator.getIntrinsicHeight() + getPaddingTop() + getPaddingBottom() : 0);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (remoteIndicator == null) {
            return;
        }
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        int top = getPaddingTop();
        int bottom = getHeight() - getPaddingBottom();
        int w = Math.min(remoteIndicator.getIntrinsicWidth() > 0 ? remoteIndicator.getIntrinsicWidth() : right - left, right - left);
        int h = Math.min(remoteIndicator.getIntrinsicHeight() > 0 ? remoteIndicator.getIntrinsicHeight() : bottom - top, bottom - top);
        int x = left + (right - left - w) / 2;
        int y = top + (bottom - top - h) / 2;
        remoteIndicator.setBounds(x, y, x + w, y + h);
        remoteIndicator.draw(canvas);
    }
}
