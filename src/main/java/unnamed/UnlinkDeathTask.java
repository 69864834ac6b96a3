/*
 * Logs "unlinkToDeath", removes the manager's death recipient from its current service binder,
 * then clears the service reference and marks the manager unbound.
 */
package unnamed;

public final class UnlinkDeathTask extends DeathRecipientTask {

  public final ServiceHolder holder;

  public UnlinkDeathTask(ServiceHolder holder) {
        this.holder = holder;
      }

  @Override
  public final void unlink() {
        ServiceConnectionManager serviceConnectionManager = holder.manager;
        serviceConnectionManager.logger.log(4, "unlinkToDeath", new Object[0]);
        // The binder must be read from service before service is set to null a few lines below.
        serviceConnectionManager.service
            .asBinder()
            .unlinkToDeath(serviceConnectionManager.deathRecipient, 0);
        serviceConnectionManager = holder.manager;
        serviceConnectionManager.service = null;
        serviceConnectionManager.bound = false;
      }
}
