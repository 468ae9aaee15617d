/* Stand-in for the JieLi DV SDK (proprietary, not served): only the members the dashcam library calls. */
package protocol;

import json.JsonMap;

/** A notification from the camera: the command (topic) it is about, an error code and parameters. */
public class RemoteMessage {
    private final String command;
    private final int code;
    private final JsonMap<String, String> params;

    public RemoteMessage(String command, int code, JsonMap<String, String> params) {
        this.command = command;
        this.code = code;
        this.params = params;
    }

    public String getCommand() {
        return command;
    }

    public int getCode() {
        return code;
    }

    public JsonMap<String, String> getParams() {
        return params;
    }
}
