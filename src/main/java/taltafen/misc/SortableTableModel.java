package taltafen.misc;

import javax.swing.event.TableModelEvent;

import taltafen.data.Item;
import taltafen.data.TableData;

/**
 * Table model whose rows can be sorted by clicking on column headers.
 */
public class SortableTableModel extends FromToTableModel {

    /** Column the rows are currently sorted by. */
    private int sortColumn;
    /** True sorts in the natural comparison order, false in the reverse one. */
    private boolean ascending = true;

    /** Instrumentation: number of comparisons since the last run. */
    private int comparisonCount;

    /** Have we sorted since creating this model? */
    private boolean sorted = false;

    /**
     * Shared with the data set, so saved orders written here are seen by every model over that
     * data set.
     */
    private SortedSectionStore sectionStore;

    /**
     * Construct the model for the given data.
     */
    public SortableTableModel(TableData data) {
        super(data);
        sectionStore = data.getStructure().getSorter();
    }

    /**
     * Resets the table display order back to whatever order the data is in.
     */
    public final void resetOrder() {
        // A null order means view rows map one-to-one onto model rows, as toModelRow shows.
        rowOrder = null;
        fireTableDataChanged();
    }

    public void setValueAt(Object value, int row, int column) {
        // View rows must be mapped through the display order first, or the edit lands on the wrong
        // model row.
        source.setValueAt(value, toModelRow(row), column);
    }

    public final Item getDataRow(int row) {
        return source.getRow(toModelRow(row));
    }

    /**
     * Inserts the given item into the backing data table. If a display order
     * is active, the new row is put first and all indices after the inserted
     * row are incremented by 1.
     */
    public final void insertRow(Item item, int row) {
        // The saved orders index the rows as they were; the table rebuilt on the insert must not
        // use them.
        sectionStore.clearCache();
        // The new row goes to the top of the display, not to its sorted position; a resort is
        // needed to place it. The source puts it after the given row, at row + 1.
        if (rowOrder != null) {
            int[] oldOrder = rowOrder;
            rowOrder = new int[rowOrder.length + 1];
            rowOrder[0] = row + 1;
            for (int i = 0; i < oldOrder.length; i++)  {
                // Increment indices past where we inserted the row.
                if (oldOrder[i] > row) {
                    rowOrder[i + 1] = oldOrder[i] + 1;
                } else {
                    rowOrder[i + 1] = oldOrder[i];
                }
            }
        }
        source.insertRow(item, row);
    }

    /**
     * Removes the given row from the backing data table and, if a display
     * order is active, drops it from that order and decrements the indices after it.
     */
    public final void removeRow(int row) {
        sectionStore.clearCache();
        // The new array is one shorter, so row must occur exactly once in the order; if it is
        // absent the copy overruns.
        if (rowOrder != null) {
            int[] oldOrder = rowOrder;
            rowOrder = new int[rowOrder.length - 1];
            int j = 0;
            for (int i = 0; i < oldOrder.length; i++)  {
                if (row != oldOrder[i]) {
                    rowOrder[j++] = oldOrder[i] > row ? oldOrder[i] - 1 : oldOrder[i];
                }
            }
        }
        source.removeRow(row);
    }

    public final boolean isSorted() {
        return sorted;
    }

    public final int toModelRow(int row) {
        if (rowOrder == null) {
            return row;
        } else {
            // Entries in rowOrder hold model indices, but the array is indexed from zero at the
            // first visible row, so the offset is removed.
            return rowOrder[row - getFromIndex()];
        }
    }

    /**
     * Utility method for comparing two strings. Empty strings are considered
     * greater than all other strings, and if they are both empty, they are
     * equivalent.
     */
    public static int compareStrings(String v1, String v2) {
        // Empty strings sort after everything else in either direction before the sign flip in
        // compareRows.
        if (v1.length() == 0 && v2.length() == 0) {
            return 0;
        } else if (v1.length() == 0) {
            return 1;
        } else if (v2.length() == 0) {
            return -1;
        } else {
            // Comparison runs on folded keys, so "Émile" and "emile" compare equal and a leading
            // "to " is ignored.
            return StringUtils.foldAccents(v1).compareTo(StringUtils.foldAccents(v2));
        }
    }

    /**
     * Compares two model rows by the sort column, honouring the sort direction.
     */
    private int compareRows(int i, int j) {
        comparisonCount++;

        int field = sortColumn;

        String v1 = (String)source.getValueAt(i, field);
        String v2 = (String)source.getValueAt(j, field);

        // Null cells sort after all others.
        int result;
        if (v1 == null && v2 == null) {
            result = 0;
        } else if (v1 == null) {
            result = 1;
        } else if (v2 == null) {
            result = -1;
        } else {
            result = compareStrings(v1, v2);
        }
        if (ascending) {
            return result;
        } else {
            return -result;
        }
    }

    /**
     * Sorting covers only the visible window, from getFromIndex() for getRowCount() rows; result
     * entries are model indices.
     */
    private void sortAll() {
        comparisonCount = 0;
        int size = getRowCount();
        rowOrder = new int[size];
        for (int i = 0; i < size; i++) {
            rowOrder[i] = i + getFromIndex();
        }
        // Both buffers start with the same content because mergeSort alternates roles between them
        // at each level.
        int[] auxiliary = rowOrder.clone();
        mergeSort(rowOrder.clone(), auxiliary, getFromIndex(), getFromIndex() + rowOrder.length);
        // With mergeSort's ping-pong, the fully merged result ends up in the array passed as dest.
        rowOrder = auxiliary;
    }

    /**
     * Merge sort of the row indices between low and high.
     * Sorts the rows from src[] into dest[], or vice versa.
     */
    private void mergeSort(int src[], int dest[], int low, int high) {
        if (high-low < 2) {
            return; // One (or zero) element(s) is already sorted
        }

        // Bounds are absolute model indices; array slots are found by subtracting getFromIndex().
        int mid = (low + high) / 2;
        mergeSort(dest, src, low, mid);
        mergeSort(dest, src, mid, high);

        // Merge the sorted halves of src[] into dest[].
        int p = low; // Index of currently unselected element in src[low..mid-1]
        int q = mid; // Index of currently unselected element in src[mid..high-1]

        // Early-exit optimization: if the two halves are already in order,
        // just copy them.
        if (high-low >= 4 && compareRows(src[mid - getFromIndex() - 1], src[mid - getFromIndex()]) <= 0) {
            for (int i = low; i < high; i++) {
                dest[i - getFromIndex()] = src[i - getFromIndex()];
            }
            return;
        }

        for (int i = low; i < high; i++) {
            // Pick lower p if all q's exhausted OR if both remain && p <= q
            if (q>=high || (p<mid && compareRows(src[p - getFromIndex()], src[q - getFromIndex()]) <= 0)) {
                dest[i - getFromIndex()] = src[p - getFromIndex()]; p++;
            } else {
                dest[i - getFromIndex()] = src[q - getFromIndex()]; q++;
            }
        }
    }

    /**
     * Sorts the visible items in the table by the given field and direction,
     * using the saved order for that field if there is one.
     */
    public final void sortBy(int column, boolean ascending) {
        // Stored without inversion; compareRows negates only when this is false.
        this.ascending = ascending;
        sortColumn = column;

        // The saved order indexes the whole vocabulary; it fits only where these rows are one run
        // of it, whose start is counted in the current tree.
        int from = !sectionStore.hasSavedSort(column) ? -1
            : getRowCount() == 0 ? 0 : sectionStore.getRunStart(source);
        if (from == -1) {
            sortAll();
        } else {
            if (ascending) {
                // The saved order was written in natural comparison order, so it is reversed when
                // the flag is false, matching sortAndSave.
                rowOrder = sectionStore.getRowsInRange(column, from, getRowCount());
            } else {
                rowOrder = reverseCopy(sectionStore.getRowsInRange(column, from, getRowCount()));
            }
        }
        sorted = true;

        // Notifies listeners so the table repaints in the new order.
        super.tableChanged(new TableModelEvent(this));
    }

    /**
     * Sorts all items in the table by the given field and direction, and saves
     * the resulting order for that field in the section store.
     */
    public final void sortAndSave(int column, boolean ascending) {
        this.ascending = ascending;
        sortColumn = column;
        // The store always receives the natural comparison order, reversing the reverse-sorted
        // result when needed.
        sortAll();
        if (ascending) {
            sectionStore.saveSortedRows(column, rowOrder);
        } else {
            sectionStore.saveSortedRows(column, reverseCopy(rowOrder));
        }

        // Signal to the table that the data has changed.
        super.tableChanged(new TableModelEvent(this));
    }

    /**
     * Returns a copy of the input array, with a completely reversed ordering.
     */
    private static int[] reverseCopy(int[] original) {
        int[] copy = new int[original.length];
        for (int i = original.length - 1; i >= 0; i--)  {
            copy[original.length - 1 - i] = original[i];
        }
        return copy;
    }
}
