/*
 * Displays a list of service messages, passed in the fragment's arguments, as a vertical
 * RecyclerView. onCreate reads the list, and onCreateView inflates the layout and binds the
 * recycler view. onViewCreated attaches an adapter holding the same list, and onDestroyView
 * releases the bindings. The nested adapter fills each row holder with the message's route, text,
 * optional start and end times and first stop title.
 */
package com.jalvenia.transportation.messages;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.gridlayout.widget.GridLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jalvenia.transportation.fragments.BaseFragment;
import com.jalvenia.transportation.model.Message;
import com.jalvenia.transportation.sfmuni.R;
import com.jalvenia.transportation.util.DrawableUtils;

import java.util.List;

public class MessageFragment extends BaseFragment {
    public static final String TAG = MessageFragment.class.getSimpleName();
    private static final String LOG_TAG = MessageFragment.class.getSimpleName();

    @BindView(R.id.rvMessageList) RecyclerView mMessageRecyclerView;
    private List<Message> messages;

    private Unbinder unbinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with arguments holding this list. Without arguments this
        // line throws, and a missing list leaves messages null, which fails later when the adapter
        // counts rows.
        messages = getArguments().getParcelableArrayList("MESSAGES_BUNDLE_ARG_KEY");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, container, false);
        // The unbinder kept here is what onDestroyView uses to drop the view references.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing bindings after the view is destroyed keeps the fragment from holding the old
        // view hierarchy while it lives on.
        unbinder.unbind();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        MessageListAdapter adapter = new MessageListAdapter(getActivity(), messages);
        mMessageRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mMessageRecyclerView.setAdapter(adapter);
    }

    /**
     * Used by the adapter's row binding for its debug log.
     */
    static String getLogTag() {
        return LOG_TAG;
    }

    /**
     * Holds one row's views; binding in the constructor fills all six fields at once.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.timeInfoGrid) GridLayout timeInfoGrid;
        @BindView(R.id.route) TextView route;
        @BindView(R.id.stopTitle) TextView stopTitle;
        @BindView(R.id.message) TextView messageTv;
        @BindView(R.id.startDate) TextView startDate;
        @BindView(R.id.endDate) TextView endDate;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * An inner class, so each adapter keeps a reference to its fragment.
     */
    public class MessageListAdapter extends RecyclerView.Adapter<ViewHolder> {
        private Context context;
        private LayoutInflater inflater;
        private List<Message> messages;

        public MessageListAdapter(Context context, List<Message> messages) {
            this.context = context;
            // The inflater is built once from the given context and reused for every row.
            inflater = LayoutInflater.from(context);
            this.messages = messages;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            Message message = messages.get(position);
            Log.d(getLogTag(), message.toString());

            holder.route.setText(message.routeTag);
            // The route label sits on a circle drawn in the primary color, rebuilt on every bind.
            holder.route.setBackgroundDrawable(DrawableUtils.createCircleDrawable(ContextCompat.getColor(holder.route.getContext(), R.color.colorPrimary)));

            // The time grid shows when either boundary exists; for example, a start time alone
            // still shows it.
            if (message.startBoundary == null && message.endBoundary == null) {
                holder.timeInfoGrid.setVisibility(View.GONE);
            } else {
                holder.timeInfoGrid.setVisibility(View.VISIBLE);
            }

            if (message.startBoundary != null) {
                holder.startDate.setText(message.startBoundary);
            } else {
                // Null clears the text, so a recycled row shows no date from an earlier message.
                holder.startDate.setText(null);
            }

            if (message.endBoundary != null) {
                holder.endDate.setText(message.endBoundary);
            } else {
                holder.endDate.setText(null);
            }

            holder.messageTv.setText(message.text);

            // Only the first configured route and its first stop supply the stop title. An empty
            // route list skips this, and simpleStops may be null; the title is cleared first so a
            // recycled row keeps no earlier stop.
            holder.stopTitle.setText(null);
            // routeConfiguredForMessages must not be null, since only emptiness is checked.
            if (!message.routeConfiguredForMessages.isEmpty()) {
                Message.RouteConfiguredForMessage route = message.routeConfiguredForMessages.get(0);
                if (route.simpleStops != null && !route.simpleStops.isEmpty()) {
                    Message.RouteConfiguredForMessage.SimpleStop simpleStop = route.simpleStops.get(0);
                    holder.stopTitle.setText(simpleStop.stopTitle);
                }
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.message_item_layout, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // The row count follows the list handed to the constructor.
            return messages.size();
        }
    }
}
