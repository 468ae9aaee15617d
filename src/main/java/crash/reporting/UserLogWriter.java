/*
 * Contract for a user log: append timestamped messages, read, clear.
 */
package crash.reporting;

interface UserLogWriter {
    void clear();

    String getContents();

    void write(long timestamp, String message);
}
