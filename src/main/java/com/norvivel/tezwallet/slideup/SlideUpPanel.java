/*
 * Moves a view down from its resting place by translation, in percent of its height: offset 0
 * shows it in place, and 100 moves it down its full height and then sets it GONE. showPanel and
 * hidePanel animate to 0 or 100 over 300 ms, fading too when fadeOnClick is set. With drag on, the
 * panel follows the finger and snaps to the nearer end on release. Each offset change goes to
 * every listener's onPanelSlide. Each finished slide, and construction, reports the view's
 * visibility to onPanelStateChanged. slideDistance is measured from the parent only in slideTo, so
 * the parent must be laid out before the first show or hide.
 */
package com.norvivel.tezwallet.slideup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A panel that slides up from the bottom of its parent and back down out of sight. Listeners hear
 * the slide as a percentage, 0 when shown and 100 when hidden, and the state as View.VISIBLE or
 * View.GONE. Built by {@link SlideUpPanelBuilder}.
 */
public class SlideUpPanel {

    public enum Position {
        SHOWN, HIDDEN
    }

    public interface Listener {

        void onPanelSlide(float slideOffset);

        void onPanelStateChanged(int panelState);

        /**
         * Empty implementations, so a listener can override only one of the two calls.
         */
        class ListenerAdapter implements Listener {

            @Override
            public void onPanelSlide(float slideOffset) {
            }

            @Override
            public void onPanelStateChanged(int panelState) {
            }
        }
    }

    private static final long SLIDE_DURATION = 300;

    private View panelView;
    /**
     * The builder's own list, so listeners added to the builder after build() are heard as well.
     */
    private List<Listener> listeners;
    private int panelHeightPercent;
    private boolean fadeOnClick;
    private boolean shown;
    private float slideOffset;
    /**
     * Panel height in pixels; 0 until slideTo first measures it.
     */
    private int slideDistance;
    private float dragStartY;
    private ValueAnimator animator;

    SlideUpPanel(View panelView, List<Listener> listeners, int panelHeightPercent, boolean dragEnabled,
                 boolean fadeOnClick, Position initialState) {
        this.panelView = panelView;
        this.listeners = listeners;
        this.panelHeightPercent = panelHeightPercent;
        this.fadeOnClick = fadeOnClick;

        if (dragEnabled) {
            panelView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return onDrag(event);
                }
            });
        }

        // While slideDistance is still 0, a hidden start gives offset 100 but translation 0, with
        // the view GONE.
        shown = initialState == Position.SHOWN;
        panelView.setVisibility(shown ? View.VISIBLE : View.GONE);
        setSlideOffset(shown ? 0 : 100, false);
        notifyState();
    }

    public boolean isPanelShown() {
        return shown;
    }

    public void showPanel() {
        slideTo(0, fadeOnClick);
    }

    public void hidePanel() {
        slideTo(100, fadeOnClick);
    }

    /**
     * Slides the panel down with the finger; let go past half its height it hides, else it slides
     * back up.
     */
    private boolean onDrag(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragStartY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Upward movement clamps to 0, so the panel never rises above its resting place.
                float dragged = Math.max(0, event.getRawY() - dragStartY);
                // Pixels dragged become a percentage of slideDistance, capped at 100; e.g. with
                // slideDistance 800, a 200 px drag gives offset 25 and translation 200.
                setSlideOffset(Math.min(100, dragged * 100 / slideDistance), false);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release past half hides: offset 60 slides to 100, and 40 slides back to 0. Drag
                // releases never fade.
                slideTo(slideOffset > 50 ? 100 : 0, false);
                return true;
            default:
                return false;
        }
    }

    private void slideTo(float target, final boolean fade) {
        // Set when the slide starts, so isPanelShown reports the target while the animation is
        // still running.
        shown = target == 0;
        if (animator != null) {
            // Listeners are removed before cancel, because cancel also fires onAnimationEnd;
            // otherwise the replaced slide could set the panel GONE or report a stale state.
            animator.removeAllListeners();
            animator.cancel();
        }
        // The panel takes its share of the parent's height, known once the parent is laid out.
        slideDistance = ((View) panelView.getParent()).getHeight() * panelHeightPercent / 100;
        ViewGroup.LayoutParams params = panelView.getLayoutParams();
        params.height = slideDistance;
        panelView.setLayoutParams(params);
        // Made visible even for a hide, so the slide down can be seen; GONE comes only when the
        // animation ends.
        panelView.setVisibility(View.VISIBLE);

        // Starts from the current offset, so an interrupted slide or a drag release continues from
        // where the panel is.
        animator = ValueAnimator.ofFloat(slideOffset, target);
        animator.setDuration(SLIDE_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setSlideOffset((Float) animation.getAnimatedValue(), fade);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Only a slide to 100 ends GONE; notifyState then reports GONE or VISIBLE.
                if (!shown) {
                    panelView.setVisibility(View.GONE);
                }
                notifyState();
            }
        });
        animator.start();
    }

    private void setSlideOffset(float offset, boolean fade) {
        slideOffset = offset;
        panelView.setTranslationY(slideDistance * offset / 100);
        if (fade) {
            // Alpha falls from 1 at offset 0 to 0 at offset 100, e.g. 0.75 at 25; without fade the
            // alpha is left as it was.
            panelView.setAlpha(1 - offset / 100);
        }
        for (Listener listener : listeners) {
            listener.onPanelSlide(offset);
        }
    }

    private void notifyState() {
        for (Listener listener : listeners) {
            listener.onPanelStateChanged(panelView.getVisibility());
        }
    }
}
