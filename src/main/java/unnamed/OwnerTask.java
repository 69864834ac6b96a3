/*
 * A Runnable that, when run, passes its TaskOwner to TaskOwner.runOwnerTask.
 */
package unnamed;

public final class OwnerTask implements Runnable {
    public final TaskOwner owner;

    public OwnerTask(TaskOwner owner) {
        this.owner = owner ;
    }

    @Override
    public final void run()
    {
        TaskOwner.runOwnerTask(this.owner);
    }
}
