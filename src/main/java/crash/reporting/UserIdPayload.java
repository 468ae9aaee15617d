/*
 * JSON object with one entry, the given user id under "userId".
 */
package crash.reporting;

import org.json.JSONException;
import org.json.JSONObject;

final class UserIdPayload extends JSONObject {
    UserIdPayload(String userId) throws JSONException {
        put("userId", userId);
    }
}
