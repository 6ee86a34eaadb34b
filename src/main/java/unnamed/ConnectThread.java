/*
 * Joins a game over Bluetooth on its own thread. run finds a device and service through
 * BluetoothConfig, opens a stream connection to the service URL it finds, resumes the game, and
 * passes the connection and both device names to ConnectionManager. It then polls
 * ConnectionManager.receive every 7 ms until cancel is called from another thread. cancel stops
 * any inquiry or service search in progress and sets the flag that run checks between its blocking
 * steps. Failures show a status line and reset ConnectionManager, and closeConnection runs on
 * every way out of run.
 */
package unnamed;

import com.dorbeno.j2me.lib.sys.Application;

import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

public final class ConnectThread extends Thread
{
    // Data
    // ====

    // Configuration
    private volatile boolean cancelled = false;
    /**
     * Created at the start of run and set back to null by closeConnection; cancel uses it only
     * while it is non-null.
     */
    private BluetoothConfig session = null;
    /**
     * Opened in run and closed only by closeConnection.
     */
    private StreamConnection connection = null;

    // Members
    // =======

    public final void cancel()
    {
        try
        {
            if (session != null)
            {
                session.cancelInquiry();
                session.cancelSearch();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // cancelled is volatile, so the polling loop in run sees this write made on the cancelling
        // thread.
        cancelled = true;
    }

    public final void closeConnection()
    {
        try
        {
            // Destroy session
            session = null;

            // The session is dropped first, so a cancel arriving from now on skips the discovery
            // calls; the manager is closed before the raw connection.
            ConnectionManager.instance.close();

            // Close streams
            if (connection != null)
            {
                connection.close();
                connection = null;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // Initialisation
    // ==============

    public final void run()
    {
        String serviceUrl = null;

        boolean error = false;

        try
        {
            session = new BluetoothConfig();

            // Initialise session
            session.initDevice();
            session.startInquiry();
            session.searchServices();

            // Search for service
            serviceUrl = session.getServiceUrl();

            // A null URL means no service was found, and it is reported as a failure rather than
            // thrown.
            error = (serviceUrl == null);

            if (!cancelled && !error)
            {
                // Connect to server
                connection = (StreamConnection)Connector.open(serviceUrl);

                // Resume
                Application.paused = false;
                // The game resumes as soon as the stream is open, before the names are fetched and
                // before the manager is opened.
                Display2.resume();

                if (!cancelled)
                {
                    if (connection != null)
                    {
                        RemoteDevice remote = RemoteDevice.getRemoteDevice(connection);

                        // Cancel if necessary
                        if (!cancelled)
                        {
                            // Passing false lets the stack return a cached friendly name instead
                            // of asking the remote device again.
                            String remoteName = remote.getFriendlyName(false);

                            if (!cancelled)
                            {
                                // Get local device name
                                String localName = LocalDevice.getLocalDevice().getFriendlyName();

                                if (!cancelled)
                                {
                                    // Open connection to host
                                    ConnectionManager.instance.open(connection, localName, remoteName);

                                    if (!cancelled)
                                    {
                                        // Report success
                                        GameUi.view.showStatus("SUCCESSFULLY JOINED GAME, CONNECTED TO: " + remoteName.toUpperCase(), 9, -1, false);

                                        // Runs until cancelled; an exception from receive or from
                                        // an interrupted sleep leaves through the catch below,
                                        // which shows the failure message.
                                        while (!cancelled)
                                        {
                                            // Receive from other device
                                            ConnectionManager.receive();

                                            // Sleep for 7 ms
                                            Thread.sleep(7);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    else
                    {
                        error = true;
                    }
                }
            }

            // A cancelled run skips this failure message and the reset.
            if (error  && !cancelled)
            {
                GameUi.view.showStatus("FAILED TO JOIN GAME, DID NOT FIND ANY OTHER PLAYERS", 10, -1, false);

                // Reset to original state
                ConnectionManager.reset();
            }
        }
        catch (Exception e)
        {
            GameUi.view.showStatus("FAILED TO JOIN GAME", 10, -1, false);

            // Reset to original state
            ConnectionManager.reset();
        }
        finally
        {
            // Close streams
            closeConnection();
        }

        cancelled = false;
    }
} // End of ConnectThread.java class
