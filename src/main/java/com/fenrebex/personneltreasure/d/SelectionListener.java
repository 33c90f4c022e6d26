package com.fenrebex.personneltreasure.d;

public interface SelectionListener {

    /**
     * selectedPos is the position of the page that became selected.
     */
    void onPageSelected(int selectedPos);
}
