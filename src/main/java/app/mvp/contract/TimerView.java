/*
 * Timer view: start, pause and stop states, messages, and a start-end time range with its text.
 */
package app.mvp.contract;

public interface TimerView {
    void showStart();

    void showPause();

    void showStop();

    void showTimerMessage(String title, String message);

    void showTimeRange(long startTime, long endTime, String range);
}
