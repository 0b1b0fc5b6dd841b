package com.jalvenia.transportation.generated.callback;

import android.view.View;

/**
 * A listener for receiving a view click event.
 */
public final class OnClickListener implements android.view.View.OnClickListener {
    /**
     * Fixed when the listener is constructed; every click reports this value, even if the item
     * later moves.
     */
    final Listener listener;
    final int position;

    public OnClickListener(Listener clickHandler, int position) {
        this.listener = clickHandler;
        this.position = position;
    }

    @Override
    public void onClick(android.view.View view) {
        // Throws NullPointerException on click if the listener was constructed with a null
        // handler.
        listener.onItemClick(position, view);
    }

    /**
     * The callback that gets a click event.
     */
    public interface Listener {
        void onItemClick(int position, View view);
    }
}
