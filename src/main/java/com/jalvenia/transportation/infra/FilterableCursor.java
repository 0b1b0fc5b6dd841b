/*
 * Presents a filtered view over a wrapped cursor, where each position a caller sees is an index
 * into matchedPositions, which maps it to a row of the wrapped cursor. The constructor copies the
 * filter column's strings into filterValues. CursorFilter matches the constraint against those
 * copies and then publishResults swaps in the new mapping and count. The move methods translate
 * the caller's position through the mapping before moving the wrapped cursor, so getCount,
 * getPosition and the moves agree only while filteredCount and matchedPositions are replaced
 * together.
 */
package com.jalvenia.transportation.infra;

import android.database.Cursor;
import android.database.CursorWrapper;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.List;

/**
 * A filterable cursor wrapper that finds matching rows and only exposes
 * those rows instead of the original set.
 */

public class FilterableCursor extends CursorWrapper implements Filterable {
    protected CursorFilter cursorFilter;
    /**
     * Returned by getCount in place of the wrapped cursor's count; the constructor and
     * publishResults keep it equal to matchedPositions.size().
     */
    protected int filteredCount;
    /**
     * An index into matchedPositions, not a wrapped-cursor row; -1 means before the first match.
     */
    private int currentPosition = -1;
    private String filterColumn;
    private List<Integer> matchedPositions;
    private final List<String> filterValues = new ArrayList<>();

    protected String filterText;

    public FilterableCursor(Cursor cursor, String filterCol) {
        super(cursor);
        cursorFilter = new CursorFilter();
        this.filterColumn = filterCol;
        this.filteredCount = cursor.getCount();
        // Starts with every row matched, so before any filter this cursor mirrors the wrapped one:
        // 3 rows give [0, 1, 2]. The filter column is copied here, on the caller's thread.
        this.matchedPositions = new ArrayList<>();


        int column = cursor.getColumnIndex(filterColumn);
        for (int i = 0; i < cursor.getCount(); i++) {
            matchedPositions.add(i);
            // When there are rows, this leaves the wrapped cursor on its last row while
            // currentPosition stays -1.
            cursor.moveToPosition(i);
            filterValues.add(cursor.getString(column));
        }
    }

    @Override
    public int getCount() {
        return filteredCount;
    }

    @Override
    public Filter getFilter() {
        return cursorFilter;
    }

    @Override
    public int getPosition() {
        return currentPosition;
    }

    @Override
    public boolean moveToFirst() {
        if (matchedPositions.isEmpty()) {
            return false;
        }

        currentPosition = 0;
        getWrappedCursor().moveToPosition(matchedPositions.get(currentPosition));
        return true;
    }

    @Override
    public boolean moveToLast() {
        if (matchedPositions.isEmpty()) {
            return false;
        }

        currentPosition = matchedPositions.size() - 1;
        getWrappedCursor().moveToPosition(matchedPositions.get(currentPosition));
        return true;
    }

    @Override
    public boolean moveToNext() {
        // Past the last match the position returns to -1 rather than to an after-last position,
        // and the wrapped cursor is not moved.
        if (matchedPositions.isEmpty() || currentPosition == (matchedPositions.size() - 1)) {
            currentPosition = -1;
            return false;
        }

        currentPosition += 1;
        getWrappedCursor().moveToPosition(matchedPositions.get(currentPosition));

        return true;
    }

    @Override
    public boolean moveToPosition(int position) {
        if (matchedPositions.isEmpty()) {
            return false;
        }

        // -1 and below put the cursor before the first match, as on any cursor.
        if (position < 0) {
            currentPosition = -1;
            return false;
        }

        // A position at or beyond the match count throws here, where a plain cursor would return
        // false.
        if (position >= matchedPositions.size()) {
            throw new IndexOutOfBoundsException("postion is " + position + " but count is: " + getCount());
        }

        currentPosition = position;
        return getWrappedCursor().moveToPosition(matchedPositions.get(currentPosition));
    }

    class CursorFilter extends Filter {


        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();

            int count = 0;
            List<Integer> matched = new ArrayList<>();
            // Walks the copied column values, not the wrapped cursor, which the UI thread reads
            // while this runs on the filter thread.
            for (int position = 0; position < filterValues.size(); position++) {
                String filterTarget = filterValues.get(position);

                // The match is a case-insensitive substring test: the constraint "ma" over "Main",
                // "Elm" and "Market" matches "Main" and "Market" and gives [0, 2]. An empty
                // constraint matches every row.
                if (filterTarget.toLowerCase().contains(constraint.toString().toLowerCase())) {
                    count++;
                    matched.add(position);
                }
            }

            filterResults.count = count;
            filterResults.values = matched;

            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Filter invokes this on the UI thread, so the mapping and count are replaced there
            // and not on the filtering thread.
            filterText = constraint.toString();

            @SuppressWarnings("unchecked")
            List<Integer> matched = (List<Integer>) results.values;
            matchedPositions = matched;
            filteredCount = results.count;

            // With matches [0, 2], moveToFirst puts the wrapped cursor on row 0, and a later
            // moveToPosition(1) reaches row 2. With no matches, the position is left as it was.
            if (filteredCount > 0) {
                moveToFirst();
            }
        }
    }
}
