package com.fenrebex.personneltreasure.fragment.crm;

import com.fenrebex.personneltreasure.approve.DateFormatType;
import com.fenrebex.personneltreasure.fragment.DetailLoadingController;
import com.fenrebex.personneltreasure.fragment.base.BaseDateTimeSelectedListFragment;

/**
 * Month picker page that hosts one monthly client list and forwards the chosen month to it.
 */
public class MonthClientListFragmentStub extends BaseDateTimeSelectedListFragment {

    private BaseMonthClientListFragment listFragment;

    @Override
    protected void initFragmentSelectors() {
        DetailLoadingController controller =
                new DetailLoadingController(listFragment, new DetailLoadingController.RetryListener() {

                    @Override
                    public void onRetry() {
                        reload();
                    }
                });
        getFragmentSelectors().add(controller);
    }

    @Override
    protected void onDateSelected(Long date) {
        // A cleared picker sends null, which keeps the month already shown.
        if (listFragment != null && date != null) {
            listFragment.setMonthId(date);
        }
    }

    @Override
    protected DateFormatType getDateType() {
        return DateFormatType.MONTH;
    }

    /**
     * Must be called before the page is shown, since the list is added when the view is created.
     */
    public MonthClientListFragmentStub setListFragment(BaseMonthClientListFragment listFragment) {
        this.listFragment = listFragment;
        return this;
    }
}
