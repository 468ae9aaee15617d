/* Stand-in for the JieLi DV SDK (proprietary, not served): only the members the dashcam library calls. */
package command;

import java.util.Map;

/** A command to a JieLi camera: a topic, an operation (GET or PUT) and its parameters. */
public interface CommandInfo {
    String getTopic();

    void setTopic(String topic);

    String getOperation();

    void setOperation(String operation);

    Map<String, String> getParams();

    void setParams(Map<String, String> params);
}
