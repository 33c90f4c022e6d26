package com.fenrebex.personneltreasure.d;

public interface SelectionListener {

    /**
     * Told the new number of selected items (or, for a pager, the selected position).
     */
    void onSelectionChanged(int selectedCount);

    /**
     * selectedPos is the position of the page that became selected.
     */
    default void onPageSelected(int selectedPos) {
        onSelectionChanged(selectedPos);
    }

    default void onSelectedCountChanged(int selectedCount) {
        onSelectionChanged(selectedCount);
    }

    default void onSelectCountChanged(int selectedCount) {
        onSelectionChanged(selectedCount);
    }
}
