/*
 * Looks up the six views of a message row by id and stores them in the row holder's fields; unbind
 * releases them. The holder's constructor triggers this binding. A row layout missing any of these
 * ids, or holding one of the wrong type, therefore fails as soon as the row is created.
 */
package com.jalvenia.transportation.messages;

import android.view.View;
import android.widget.TextView;

import androidx.gridlayout.widget.GridLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvenia.transportation.sfmuni.R;

public class MessageFragment$ViewHolder_ViewBinding implements Unbinder {
  private MessageFragment.ViewHolder target;

  public MessageFragment$ViewHolder_ViewBinding(MessageFragment.ViewHolder target, View source) {
    this.target = target;

    target.timeInfoGrid = Utils.findRequiredViewAsType(source, R.id.timeInfoGrid, "field 'timeInfoGrid'", GridLayout.class);
    target.route = Utils.findRequiredViewAsType(source, R.id.route, "field 'route'", TextView.class);
    target.stopTitle = Utils.findRequiredViewAsType(source, R.id.stopTitle, "field 'stopTitle'", TextView.class);
    target.messageTv = Utils.findRequiredViewAsType(source, R.id.message, "field 'messageTv'", TextView.class);
    target.startDate = Utils.findRequiredViewAsType(source, R.id.startDate, "field 'startDate'", TextView.class);
    target.endDate = Utils.findRequiredViewAsType(source, R.id.endDate, "field 'endDate'", TextView.class);
  }

  @Override
  public void unbind() {
    MessageFragment.ViewHolder target = this.target;
    // Unbinding twice throws, and the cleared fields leave the holder unusable until it is bound
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.timeInfoGrid = null;
    target.route = null;
    target.stopTitle = null;
    target.messageTv = null;
    target.startDate = null;
    target.endDate = null;
  }
}
