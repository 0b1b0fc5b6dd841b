/*
 * Checks FilterableCursor wrapped around a three-row MatrixCursor of route titles. One test runs
 * the filter and confirms that it does not move the wrapped cursor's row. The other confirms that
 * the cursor's own position can go back to -1, before the first row, and then step forward to row
 * 0.
 */
package com.jalvenia.transportation.infra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.MatrixCursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The cursor behind the route, direction and stop pickers, with its type-to-filter. */
@RunWith(RobolectricTestRunner.class)
public class FilterableCursorTest {

    /**
     * The wrapped cursor is kept in a field so that a test can read or set its position directly.
     */
    private final MatrixCursor routes = new MatrixCursor(new String[] {"_id", "title"});

    /**
     * Each call appends the three rows again, so each test calls it only once.
     */
    private FilterableCursor routeTitles() {
        routes.addRow(new Object[] {1, "Harbor Line"});
        routes.addRow(new Object[] {2, "Crosstown"});
        routes.addRow(new Object[] {3, "Kingsway Express"});
        return new FilterableCursor(routes, "title");
    }

    @Test
    public void filteringOnItsThreadLeavesTheRowTheScreenReadsWhereItIs() {
        FilterableCursor cursor = routeTitles();
        // Puts the wrapped cursor on row 1, "Crosstown", as the screen would be reading it.
        routes.moveToPosition(1);
        // What the filter thread runs; the screen reads the row at its own position meanwhile.
        cursor.cursorFilter.performFiltering("WAY");
        assertEquals(1, routes.getPosition());
    }

    @Test
    public void movingToMinusOneGoesBeforeTheFirstRow() {
        FilterableCursor cursor = routeTitles();
        cursor.moveToLast();
        assertFalse(cursor.moveToPosition(-1));
        assertTrue(cursor.moveToNext());
        // Column 1 is the title; stepping from -1 lands on row 0.
        assertEquals("Harbor Line", cursor.getString(1));
    }
}
