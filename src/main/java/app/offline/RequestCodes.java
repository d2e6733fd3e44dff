package app.offline;

/**
 * Request codes of activities started for a page; the result comes back to the page as an event.
 */
public class RequestCodes {

    /**
     * A page opened for result; its result reaches the opener as "OnPageResult".
     */
    public static final int PAGE_RESULT = 8200;
}
