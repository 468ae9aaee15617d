/*
 * Sends user log writes and reads to the writer for the current session. When no session is set, a
 * writer that ignores writes and returns null contents stands in. Changing the session clears the
 * old writer, then opens a file-backed writer on that session's "userlog" file from the store.
 */
package crash.reporting;

import K4.f_2;

import java.io.File;

public final class UserLogger {
    private static final NoopUserLogWriter NO_OP_WRITER = new NoopUserLogWriter();
    private final f_2 fileStore;
    private UserLogWriter writer;

    public UserLogger(f_2 fileStore) {
        this.fileStore = fileStore;
        this.writer = NO_OP_WRITER;
    }

    public UserLogger(f_2 fileStore, String sessionId) {
        this(fileStore);
        setSessionId(sessionId);
    }

    public final String getLogContents() {
        return this.writer.getContents();
    }

    public final void setSessionId(String sessionId) {
        // The old log is cleared before any switch; a null id leaves only the ignoring writer in
        // place.
        this.writer.clear();
        this.writer = NO_OP_WRITER;
        if (sessionId == null) {
            return;
        }
        File logFile = this.fileStore.m(sessionId, "userlog");
        this.writer = new FileUserLogWriter(logFile);
    }

    public final void write(long timestamp, String message) {
        this.writer.write(timestamp, message);
    }

    private static final class NoopUserLogWriter implements UserLogWriter {
        NoopUserLogWriter() {
        }

        @Override
        public final void clear() {
        }

        @Override
        public final String getContents() {
            // With no session, callers get null rather than empty text.
            return null;
        }

        @Override
        public final void write(long timestamp, String message) {
        }
    }
}
