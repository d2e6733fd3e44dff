package app.offline

import com.google.gson.reflect.TypeToken
import java.util.Queue
import org.json.JSONObject

/**
 * Offline queue type.
 */
class OfflineQueueTypeToken : TypeToken<Queue<JSONObject>>()
