/* Stand-in for the JieLi DV SDK (proprietary, not served): only the members the dashcam library calls. */
package command;

import java.util.HashMap;
import java.util.Map;

public class CommandInfoImpl implements CommandInfo {
    private String topic;
    private String operation;
    private Map<String, String> params = new HashMap<>();

    @Override
    public String getTopic() {
        return topic;
    }

    @Override
    public void setTopic(String topic) {
        this.topic = topic;
    }

    @Override
    public String getOperation() {
        return operation;
    }

    @Override
    public void setOperation(String operation) {
        this.operation = operation;
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }

    @Override
    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public void putParam(String key, String value) {
        params.put(key, value);
    }
}
