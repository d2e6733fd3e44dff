package lib.core.app.widget.chooseperson.contract;

import app.choose.fragment.ChooseBaseFragment;

/**
 * The chooser activity as its presenter sees it.
 */
public interface ChoosePersonView {

    /**
     * Adds a newly built page to the page container.
     */
    void addFragment(ChooseBaseFragment fragment);

    ChooseConfig getOptions();
}
