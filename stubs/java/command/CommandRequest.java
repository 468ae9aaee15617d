/* Stand-in for the JieLi DV SDK (proprietary, not served): only the members the dashcam library calls. */
package command;

/** A PUT command built by the caller. */
public class CommandRequest extends CommandInfoImpl {
}
