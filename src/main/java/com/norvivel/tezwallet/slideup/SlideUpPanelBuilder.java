/*
 * Collects the panel's settings through chained setters and hands them to SlideUpPanel's
 * package-private constructor in build(). Defaults are no listeners, full parent height, no drag,
 * no fade, and starting hidden.
 */
package com.norvivel.tezwallet.slideup;

import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Sets up a {@link SlideUpPanel} over the given view.
 */
public class SlideUpPanelBuilder {

    private View panelView;
    /**
     * Passed to the panel itself in build(), so the builder and every panel it builds share this
     * one list.
     */
    private List<SlideUpPanel.Listener> listeners = new ArrayList<SlideUpPanel.Listener>();
    private int panelHeightPercent = 100;
    private boolean dragEnabled;
    private boolean fadeOnClick;
    private SlideUpPanel.Position initialState = SlideUpPanel.Position.HIDDEN;

    public SlideUpPanelBuilder(View panelView) {
        this.panelView = panelView;
    }

    /**
     * Appended in the order given, which is the order listeners are notified.
     */
    public SlideUpPanelBuilder addListeners(SlideUpPanel.Listener... listeners) {
        this.listeners.addAll(Arrays.asList(listeners));
        return this;
    }

    /**
     * The panel's height, in percent of its parent's height.
     */
    public SlideUpPanelBuilder setPanelHeight(int percent) {
        // Not range-checked; the panel multiplies the parent's height by this value and divides by
        // 100.
        this.panelHeightPercent = percent;
        return this;
    }

    public SlideUpPanelBuilder setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
        return this;
    }

    /**
     * Fades the panel out and in as showPanel() and hidePanel() slide it.
     */
    public SlideUpPanelBuilder setFadeOnClick(boolean fadeOnClick) {
        this.fadeOnClick = fadeOnClick;
        return this;
    }

    public SlideUpPanelBuilder setInitialState(SlideUpPanel.Position initialState) {
        this.initialState = initialState;
        return this;
    }

    public SlideUpPanel build() {
        // The panel's constructor applies the initial state at once and notifies the listeners of
        // it.
        return new SlideUpPanel(panelView, listeners, panelHeightPercent, dragEnabled, fadeOnClick, initialState);
    }
}
