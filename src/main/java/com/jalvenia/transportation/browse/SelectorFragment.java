/*
 * Dialog that lists one column of a cursor from the parent fragment and lets the user pick a row.
 * onCreateView chooses the cursor by the type argument, wraps it in a FilterableCursor and fills
 * the list. Each edit of the filter text runs the cursor's filter, whose completion refills the
 * list through showRows. showRows and the click handler share rowPositions, which maps a list
 * index back to a row of the unfiltered cursor. A click therefore posts that row's model and
 * whole-cursor position on the EventBus, then closes the dialog.
 */
package com.jalvenia.transportation.browse;

import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ListView;

import com.jalvenia.transportation.events.Events;
import com.jalvenia.transportation.fragments.BaseDialogFragment;
import com.jalvenia.transportation.infra.FilterableCursor;
import com.jalvenia.transportation.infra.SimpleTextWatcher;
import com.jalvenia.transportation.model.Direction;
import com.jalvenia.transportation.model.Route;
import com.jalvenia.transportation.model.Stop;
import com.jalvenia.transportation.sfmuni.R;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

/**
 * Lists the route (type 0), direction (type 1) or stop (type 2) cursor of the parent AgencyData,
 * narrows the list to the rows whose column contains the typed text, and posts the chosen row with
 * its position in the whole cursor.
 */
public class SelectorFragment extends BaseDialogFragment {
    public static final String TAG = SelectorFragment.class.getSimpleName();

    @Inject
    EventBus eventBus;

    /**
     * Read from the arguments in onCreateView: 0 is route, 1 is direction, and any other value is
     * treated as stop.
     */
    private int type;
    /**
     * Stays null when the parent has no cursor of the chosen type; showRows then lists nothing and
     * typing has no effect.
     */
    private FilterableCursor cursor;
    private ArrayAdapter<String> adapter;
    /**
     * Row of the whole cursor for each listed entry, in list order.
     */
    private final List<Integer> rowPositions = new ArrayList<>();

    public interface AgencyData {
        Cursor getRouteCursor();

        Cursor getDirectionCursor();

        Cursor getStopCursor();
    }

    /**
     * The column argument names the cursor column shown as each entry's text, and it is also
     * handed to FilterableCursor.
     */
    public static SelectorFragment newInstance(int type, String column) {
        Bundle args = new Bundle();
        args.putInt("TYPE_ARG_KEY", type);
        args.putString("COLUMN_ARG_KEY", column);
        SelectorFragment fragment = new SelectorFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void injectDependencies() {
        component.injectSelectorFragment(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_selector, container, false);
        type = getArguments().getInt("TYPE_ARG_KEY");
        // The cast throws ClassCastException unless this dialog's parent fragment implements
        // AgencyData. With no parent fragment, the null cast passes and the next call throws
        // NullPointerException.
        AgencyData agencyData = (AgencyData) getParentFragment();
        Cursor source = type == 0 ? agencyData.getRouteCursor()
                : type == 1 ? agencyData.getDirectionCursor() : agencyData.getStopCursor();
        // The wrapped cursor belongs to the parent's loader, so it is never closed here.
        if (source != null) {
            cursor = new FilterableCursor(source, getArguments().getString("COLUMN_ARG_KEY"));
        }

        // The adapter holds its own list of strings that showRows replaces, so it never reads the
        // cursor itself.
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView listView = view.findViewById(R.id.selector_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // position is the list index, and rowPositions turns it into the wrapped cursor's
                // row. For example, if the filter leaves rows 3 and 7, tapping the second entry
                // selects row 7.
                onRowSelected(rowPositions.get(position));
            }
        });

        EditText filterText = view.findViewById(R.id.selector_filter);
        filterText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (cursor != null) {
                    // Filter does its work off the main thread and calls this listener back on the
                    // thread that called filter, where showRows may safely touch the adapter.
                    cursor.getFilter().filter(s.toString(), new Filter.FilterListener() {
                        @Override
                        public void onFilterComplete(int count) {
                            showRows();
                        }
                    });
                }
            }
        });
        // Fills the list once before any text is typed, with whatever rows the cursor passes at
        // that point.
        showRows();
        return view;
    }

    /**
     * Copies the rows the filter lets through into the list, so the list never moves the cursor
     * while a filter runs.
     */
    private void showRows() {
        String column = getArguments().getString("COLUMN_ARG_KEY");
        List<String> titles = new ArrayList<>();
        rowPositions.clear();
        // The null check on the cursor sits in the loop condition, so a missing cursor yields an
        // empty list instead of an exception.
        for (int i = 0; cursor != null && i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            titles.add(cursor.getString(cursor.getColumnIndex(column)));
            // Reads the wrapped cursor's position after moving the filtered one. That is the row
            // in the full cursor, which the click handler and the posted events use.
            rowPositions.add(cursor.getWrappedCursor().getPosition());
        }
        // All titles are gathered before the adapter changes, so the cursor has finished moving
        // before the list is notified.
        adapter.clear();
        adapter.addAll(titles);
    }

    private void onRowSelected(int rowPosition) {
        Cursor row = cursor.getWrappedCursor();
        // Moves the wrapped cursor rather than the filtered one because rowPosition counts rows of
        // the whole cursor; the fromCursor factories read whichever row is current.
        row.moveToPosition(rowPosition);
        if (type == 0) {
            eventBus.post(new Events.RouteSelectedEvent(Route.fromCursor(row), rowPosition));
        } else if (type == 1) {
            eventBus.post(new Events.DirectionSelectedEvent(Direction.fromCursor(row), rowPosition));
        } else {
            eventBus.post(new Events.StopSelectedEvent(Stop.fromCursor(row), rowPosition));
        }
        // Each event is built from the positioned row before dismiss, while the cursor still
        // points at the chosen row.
        dismiss();
    }
}
