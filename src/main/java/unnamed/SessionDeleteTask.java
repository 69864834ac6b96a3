/*
 * On call, runs one of two session operations chosen by the constructor. The two-argument form
 * (kind 0) deletes a terminal session's directories, and the byte[] form (kind 1) only sets the
 * session's status to 5. Deletion refuses any session whose status SessionStatus.isTerminal
 * rejects and throws SessionException with its id.
 */
package unnamed;

public final class SessionDeleteTask implements SessionOperation {
    public final SessionManager manager;
    public final int sessionId;
    public final int kind;


    public SessionDeleteTask(SessionManager manager, int sessionId) {
        this.kind = 0;
        this.manager = manager;
        this.sessionId = sessionId;
    }

    /**
     * This overload selects kind 1; the array's value is never read.
     */
    public SessionDeleteTask(SessionManager manager, int sessionId, byte[] shouldRefresh) {
        this.kind = 1;
        this.manager = manager;
        this.sessionId = sessionId;
    }



    @Override
    public final Object call() {
        if (this.kind != 0) {
            int i = this.sessionId;
            Session session = this.manager.getSession(i);
            session.state.status = 5;
            return null;
        }
        SessionManager sessionManager = this.manager;
        int i2 = this.sessionId;
        Session session = sessionManager.getSession(i2);
        // A non-terminal session is refused, so for session 7 the exception message reads "Could
        // not safely delete session 7 because it is not in a terminal state."
        if (SessionStatus.isTerminal(session.state.status)) {
            PackStorage storage = sessionManager.storage;
            String str = session.state.packName;
            int i3 = session.versionCode;
            long j = session.state.version;
            // The version directory is found by pack name, version code and version, and is
            // deleted only if it exists.
            if (storage.getVersionDirectory(str, i3, j).exists()) {
                PackStorage.deleteDirectory(storage.getVersionDirectory(str, i3, j));
            }
            int i4 = session.state.status;
            // The staging directory is also removed only for status 5 or 6; other terminal
            // statuses keep it.
            if (i4 == 5 || i4 == 6) {
                PackStorage secondStorage = sessionManager.storage;
                String str2 = session.state.packName;
                int i5 = session.versionCode;
                long j2 = session.state.version;
                if (secondStorage.getStagingDirectory(str2, i5, j2).exists()) {
                    PackStorage.deleteDirectory(secondStorage.getStagingDirectory(str2, i5, j2));
                }
            }
            return null;
        }
        throw new SessionException(String.format("Could not safely delete session %d because it is not in a terminal state.", Integer.valueOf(i2)), i2);
    }
}
