/*
 * Background thread that hosts a Bluetooth game: it opens a service notifier, makes the device
 * discoverable and blocks until a client connects. It then hands the connection to
 * ConnectionManager.instance and polls ConnectionManager.receive every 7 ms. cancel, called by
 * ConnectionManager.reset, only sets stopped, which is checked after the accept returns and on
 * each poll, so it does not interrupt a pending accept. The finally block closes the manager's
 * streams, the connection and the notifier on every exit.
 */
package unnamed;

import com.dorbeno.j2me.lib.sys.Application;

import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.io.StreamConnectionNotifier;

public final class ServerThread extends Thread {
  
  /**
   * volatile because cancel runs on a different thread from the one that reads it in run.
   */
  private volatile boolean stopped = false;
  private StreamConnectionNotifier notifier = null;
  private StreamConnection connection = null;
  
  public final void cancel() {
    stopped = true;
  }
  
  
  public final void closeConnections() {
    try {
        if( ConnectionManager.instance != null ) {
          ConnectionManager.instance.close();
        }
        
        if( connection != null ) {
            connection.close();
            connection = null;
        }
        
        if( notifier != null ) {
            notifier.close();
            notifier = null;
        }
        
    }
    catch (Exception e) {
        e.printStackTrace();
    }
  }

  
  public final void run() {    
    try {
        notifier = (StreamConnectionNotifier)Connector.open(BluetoothConfig.serviceUrl);
        LocalDevice.getLocalDevice().setDiscoverable(DiscoveryAgent.GIAC);
        
        Application.paused = false;
        Display2.prepare();       
                
        //wait for a client to connect
        connection = notifier.acceptAndOpen();
        final RemoteDevice remoteDevice = RemoteDevice.getRemoteDevice( connection );        
        final String remoteName = remoteDevice.getFriendlyName(false);
        final String localName = LocalDevice.getLocalDevice().getFriendlyName();        
        
        // A cancel that arrived while waiting skips opening the session; finally still closes the
        // accepted connection.
        if (!stopped) {
            if (connection == null) {              
              GameUi.messages.show("CANCELLED CREATE GAME" , 10 , -1 , false);                   
            } else {
                ConnectionManager.instance.open(connection, localName, remoteName);
                GameUi.messages.show("GAME CREATED\nCONNECTED TO: " + remoteName.toUpperCase() , 8 , -1 , false);
                
                while (!stopped) {
                    ConnectionManager.receive();                    
                    // Each receive blocks until a packet arrives, so the sleep only spaces out
                    // consecutive reads.
                    Thread.sleep(7);
                }
            }
        }
    } catch (Exception e) {
        // Reached by failures in setup or accept; receive catches its own errors, so a dropped
        // link keeps the loop polling rather than landing here.
        GameUi.messages.show("FAILED TO CREATE GAME" , 10 , -1 , false);    
    } finally {
        closeConnections();
    }    
    
    stopped = false;
  }
    
}
