/*
 * Discovers a hosted game over JSR-82 in two blocking stages: startInquiry collects nearby devices
 * through deviceDiscovered, then searchServices asks each in turn for the game UUID until
 * servicesDiscovered yields a connection URL, read back with getServiceUrl. Both stages set
 * searching and sleep in waitForEnd; the discovery callbacks clear it through ended, which wakes
 * the waiting thread. initDevice must run first, as every other method uses agent.
 */
package unnamed;

import java.util.Vector;

import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;

/**
 * Finds a created game over JSR-82: an inquiry for devices, then a search of each for the game's
 * service. Each step blocks until its discovery ends.
 */
public final class BluetoothConfig implements DiscoveryListener {

  public static final String GAME_UUID = "5A1D3C7E90B24F6AA1C2D3E4F5061728";

  /**
   * What ServerThread offers.
   */
  public static String serviceUrl = "btspp://localhost:" + GAME_UUID + ";name=Game";

  private DiscoveryAgent agent;
  private Vector devices = new Vector();
  private String foundUrl = null;
  private int searchId = -1;
  private boolean searching = false;

  public final void initDevice() throws Exception {
    agent = LocalDevice.getLocalDevice().getDiscoveryAgent();
  }

  public final synchronized void startInquiry() throws Exception {
    // Set before starting: ended() can only run once waitForEnd releases this object's lock, and
    // it is what clears the flag.
    searching = true;

    if( !agent.startInquiry(DiscoveryAgent.GIAC, this) ) {
      // If startInquiry returns false, clearing the flag makes waitForEnd return at once.
      searching = false;
    }
    waitForEnd();
  }

  /**
   * Searches the found devices in turn, up to the first that offers the game.
   */
  public final synchronized void searchServices() throws Exception {
    final UUID[] uuids = { new UUID(GAME_UUID, false) };

    // With no devices found the loop never runs and getServiceUrl stays null; it stops after the
    // first device that offers the game.
    for( int i = 0; i < devices.size() && foundUrl == null; i++ ) {
      searching = true;
      // The transaction id is kept so cancelSearch can stop this search; serviceSearchCompleted
      // sets it back to -1.
      searchId = agent.searchServices(null, uuids, (RemoteDevice)devices.elementAt(i), this);
      waitForEnd();
    }
  }

  public final String getServiceUrl() {
    return foundUrl;
  }

  public final void cancelInquiry() {
    agent.cancelInquiry(this);
  }

  public final void cancelSearch() {
    if( searchId >= 0 ) {
      agent.cancelServiceSearch(searchId);
    }
  }

  /**
   * Must be called holding this object's lock, as both callers do; wait releases it so the
   * callbacks can reach ended().
   */
  private void waitForEnd() throws InterruptedException {
    while( searching ) {
      wait();
    }
  }

  private synchronized void ended() {
    searching = false;
    notifyAll();
  }

  //
  // DiscoveryListener
  //

  public final void deviceDiscovered(RemoteDevice device, DeviceClass deviceClass) {
    devices.addElement(device);
  }

  public final void inquiryCompleted(int discoveryType) {
    ended();
  }

  public final void servicesDiscovered(int transID, ServiceRecord[] records) {
    // Only the first record of the first answering device is kept; later results are ignored.
    if( foundUrl == null && records.length > 0 ) {
      foundUrl = records[0].getConnectionURL(ServiceRecord.NOAUTHENTICATE_NOENCRYPT, false);
    }
  }

  public final void serviceSearchCompleted(int transID, int respCode) {
    searchId = -1;
    ended();
  }
}
