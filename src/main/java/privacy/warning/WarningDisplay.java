/*
 * Declares one callback that receives a warning message text to show.
 */
package privacy.warning;

public interface WarningDisplay
{

    void showWarning(String messageText);

}
