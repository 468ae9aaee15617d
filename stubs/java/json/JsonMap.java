/* Stand-in for the JieLi DV SDK (proprietary, not served): only the members the dashcam library calls. */
package json;

import java.util.HashMap;

/** The parameters of a notification. */
public class JsonMap<K, V> extends HashMap<K, V> {
}
