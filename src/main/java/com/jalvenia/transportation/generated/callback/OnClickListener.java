package com.jalvenia.transportation.generated.callback;

import android.view.View;

/**
 * A listener for receiving a view click event.
 */
public final class OnClickListener implements android.view.View.OnClickListener {
    /**
     * Fixed when the listener is constructed; every click reports this value.
     */
    final Listener listener;
    final int sourceId;

    public OnClickListener(Listener clickHandler, int sourceId) {
        this.listener = clickHandler;
        this.sourceId = sourceId;
    }

    @Override
    public void onClick(android.view.View view) {
        // Throws NullPointerException on click if the listener was constructed with a null
        // handler.
        listener._internalCallbackOnClick(sourceId, view);
    }

    /**
     * The callback that gets a click event.
     */
    public interface Listener {
        void _internalCallbackOnClick(int sourceId, View view);
    }
}
