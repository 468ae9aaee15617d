/* Stand-in for the JieLi DV SDK (proprietary, not served): only the members the dashcam library calls. */
package protocol;

import java.util.HashMap;
import java.util.Map;

/** A settings request: a command name, a method and its parameters. */
public class RemoteRequest {
    private String command;
    private String method;
    private Map<String, String> params = new HashMap<>();

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void addParam(String key, String value) {
        params.put(key, value);
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }
}
