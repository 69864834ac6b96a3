/*
 * Lock object with volatile state, which starts at 1, and lastUpdate, which starts at 0.
 */
package unnamed;

public final class SyncState {
   public final Object lock;
   public volatile int state;
   public volatile long lastUpdate;

   public SyncState(Object host) {
      this.lock = new Object();
      this.state = 1;
      this.lastUpdate = 0L;
   }
}
