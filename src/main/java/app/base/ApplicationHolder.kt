package app.base

import android.app.Application

/**
 * Helper to hold singleton field.
 */
object ApplicationHolder {

    /**
     * Holds application instance.
     */
    private lateinit var application: Application

    /**
     * Flag indicating if is run in debug mode.
     */
    private var debugMode = false

    /**
     * @return Application instance.
     */
    @JvmStatic
    fun requireApplication(): Application {
        // Throws UninitializedPropertyAccessException if read before init, so init must run before
        // any caller needs the application.
        return application
    }

    /**
     * @return True if is run in debug mode.
     */
    @JvmStatic
    fun isDebugMode(): Boolean {
        // Stays false until init sets it.
        return debugMode
    }

    /**
     * Initializes the holder.
     */
    fun init(application: Application, debugMode: Boolean) {
        ApplicationHolder.application = application
        ApplicationHolder.debugMode = debugMode
    }

}
