/* Stand-in for the JieLi DV SDK (proprietary, not served): only the members the dashcam library calls. */
package collection;

import java.util.HashMap;

/** Request parameters. */
public class KeyValueMap<K, V> extends HashMap<K, V> {
}
