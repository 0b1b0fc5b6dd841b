/*
 * Binds the fragment's recycler view field to the view with the message-list id and clears it on
 * unbind; a second unbind throws.
 */
package com.jalvenia.transportation.messages;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvenia.transportation.sfmuni.R;

public class MessageFragment_ViewBinding implements Unbinder {
  private MessageFragment target;

  public MessageFragment_ViewBinding(MessageFragment target, View source) {
    this.target = target;

    // Throws if the inflated layout lacks this id or the view is not a RecyclerView.
    target.mMessageRecyclerView = Utils.findRequiredViewAsType(source, R.id.rvMessageList, "field 'mMessageRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MessageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMessageRecyclerView = null;
  }
}
