/*
 * Static front end over one shared ConnectionManager instance that owns the input and output
 * streams of a Bluetooth StreamConnection. A ServerThread or ConnectThread, started through
 * startServer or startClient, hands its connection to open. After that, receive parses incoming
 * packets into typed messages for GameUi.handleMessage. Outgoing messages are staged with
 * writeByte and writeInt in a static buffer, and flush sends them as one length-prefixed packet.
 * Success and failure timestamps for each direction feed isSendStalled, isReceiveStalled and
 * hasError. The constructor must run before reset or isActive, since both call instance methods
 * without a null check.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.LocalDevice;
import javax.microedition.io.StreamConnection;

public final class ConnectionManager {

  /**
   * Set by the constructor; the static send and receive methods reach the streams only through
   * this field.
   */
  public static ConnectionManager instance;
  public static ConnectThread clientThread; 
  public static ServerThread serverThread;
  
  public static boolean bluetoothReady = false;
  
  /**
   * Millisecond timestamps of the last successful and last failed send and receive, with -1
   * meaning none yet; a direction counts as failing while its last success is older than its last
   * failure.
   */
  public static long lastSendTime = -1;   
  public static long sendFailTime = -1;
  public static long lastReceiveTime = -1;  
  public static long receiveFailTime = -1;
  
  /**
   * A packet's length prefix is a single byte (0 to 255), so any incoming packet fits the read
   * buffer.
   */
  public static int BUFFER_SIZE = 256;
  /**
   * Outgoing bytes collect here from index 0 up to writeLength until flush sends them.
   */
  private static byte[] writeBuffer = new byte[BUFFER_SIZE];
  private static byte[] readBuffer = new byte[BUFFER_SIZE];
  private static int writeLength = 0;
  private static int readCount = 0;
  
  private InputStream inputStream;
  private OutputStream outputStream;
  private StreamConnection connection;

  //
  // public methods
  //

  public ConnectionManager() {
    instance = this;
  }

  
  /**
   * getBluetoothAddress throws BluetoothStateException when the stack is unavailable, which is
   * reported as Bluetooth being off; the flag is set only when the call succeeds, and once set
   * later calls skip the check.
   */
  public static final void checkBluetooth() {    
    if( !ConnectionManager.bluetoothReady ) {
      try {        
        LocalDevice.getLocalDevice().getBluetoothAddress();        
      }
      catch (BluetoothStateException ex){        
        GameUi.messages.show("BLUETOOTH MUST BE TURNED ON TO PLAY MULTIPLAYER GAMES" , 10 , -1 , false);
        return;        
      }
    }
    ConnectionManager.bluetoothReady = true;    
  }
  
  /**
   * True only while active, with the latest send failure newer than the last success and that
   * success over 10 seconds old; e.g. lastSendTime 1000, sendFailTime 5000, now 12000 gives 11000
   * > 10000, so stalled, while with both still -1 it is never stalled.
   */
  public static final boolean isSendStalled() { 
    if( ConnectionManager.isActive() && ConnectionManager.lastSendTime < ConnectionManager.sendFailTime 
      && (System.currentTimeMillis() - ConnectionManager.lastSendTime) > 10000  )
    {
      return true;
    }
    
    return false;
  }

  
  /**
   * Same rule as isSendStalled, applied to the receive timestamps.
   */
  public static final boolean isReceiveStalled() { 
    if( ConnectionManager.isActive() && ConnectionManager.lastReceiveTime < ConnectionManager.receiveFailTime
     && (System.currentTimeMillis() - ConnectionManager.lastReceiveTime) > 10000  )
    {
      return true;
    }
    
    return false;
  }

  
  /**
   * Like the stall checks but with no 10-second grace: while active, any failure newer than the
   * last success in either direction counts.
   */
  public static final boolean hasError() { 
    if( ConnectionManager.isActive() && ( ConnectionManager.lastReceiveTime < ConnectionManager.receiveFailTime ||
      ConnectionManager.lastSendTime < ConnectionManager.sendFailTime ))
    {
      return true;
    }
    
    return false;
  }

  
  /**
   * reset first cancels any earlier thread and clears the timestamps; if checkBluetooth has not
   * succeeded, no thread starts and nothing is reported.
   */
  public static final void startClient() {
    ConnectionManager.reset();

    try {
      if( ConnectionManager.bluetoothReady ) {
        ConnectionManager.clientThread = new ConnectThread();       
        ConnectionManager.clientThread.start();                    
      }
    } 
    catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  
  /**
   * Same sequence as startClient, but starts a ServerThread that waits for a client.
   */
  public static final void startServer() {
    ConnectionManager.reset();

    try {      
      if( ConnectionManager.bluetoothReady ) {
        ConnectionManager.serverThread = new ServerThread();
        ConnectionManager.serverThread.start();              
      }
    } 
    catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  
  /**
   * Clearing the timestamps keeps old failures from making a new session look stalled;
   * ServerThread.cancel only sets a flag, so that thread ends on its own next loop check.
   */
  public static final void reset() {
    ConnectionManager.lastSendTime = -1;
    ConnectionManager.sendFailTime = -1;
    ConnectionManager.lastReceiveTime = -1;
    ConnectionManager.receiveFailTime = -1;

    try {
      ConnectionManager.instance.close();

      if (ConnectionManager.serverThread != null) {
        ConnectionManager.serverThread.cancel();
        ConnectionManager.serverThread = null;
      }

      if (ConnectionManager.clientThread != null) {
        ConnectionManager.clientThread.cancel();
        ConnectionManager.clientThread = null;
      }
    } 
    catch (Exception e) {
      e.printStackTrace();
    }
  }
  
 
  /**
   * Counts as active while either thread reference is held, even before any connection exists, or
   * while the instance still has an open connection.
   */
  public static final boolean isActive() {
    if( ConnectionManager.serverThread != null || 
        ConnectionManager.clientThread != null ||
        ConnectionManager.instance.isClosed() == false )
    {
      return true;
    }
    
    return false;
  }
  
  
  /**
   * Reads one packet, blocking until it arrives, and walks it as a sequence of messages: a type
   * byte, then a body shaped by GameUi.messageTypes[type]. Any exception, including end of stream
   * or a body running past the packet, stamps receiveFailTime and drops the rest of the packet.
   */
  public static final void receive() {
  
    if( ConnectionManager.instance == null ) {
      return;
    }
    
    if( ConnectionManager.instance.isClosed() || ConnectionManager.bluetoothReady == false  ) {
      return;
    }
    
    byte type;
    int offset;
    int value;

    try {      
      ConnectionManager.readCount = ConnectionManager.instance.readPacket( ConnectionManager.readBuffer );      
      
      if( readCount > 0 ) {   
        // value is not reset per message, so a type with no body passes on the previous message's
        // value (0 for the first).
        value = 0;
        offset = 0;
        
        while( offset < ConnectionManager.readCount ) {
          type = ConnectionManager.readBuffer[ offset++ ];            
          
          // Type bytes above 127 are negative here; an out-of-range type byte is skipped alone,
          // parsing resumes at the next byte, and lastReceiveTime is not updated for it.
          if( type < 0 || type >= GameUi.messageTypes.length ) {
            continue;
          }
          
          switch( GameUi.messageTypes[ type ] ) 
          {
            case 1:
            case 2:
              // Kinds 1 and 2 carry a 4-byte little-endian int: bytes 2C 01 00 00 give 300,
              // matching what writeInt(300) emits.
              value = ConnectionManager.readBuffer[ offset++ ] & 0xFF;
              value |= ( ConnectionManager.readBuffer[ offset++ ] & 0xFF ) << 8;
              value |= ( ConnectionManager.readBuffer[ offset++ ] & 0xFF ) << 16;
              value |= ( ConnectionManager.readBuffer[ offset++ ] & 0xFF ) << 24;
              
              break;

            case 3:
              // Kind 3 carries a length byte and that many bytes; value is left holding the
              // length, which is what handleMessage receives.
              value = ConnectionManager.readBuffer[ offset++ ] & 0xFF; //get the length           
              byte[] chunk = new byte[ value ];
              System.arraycopy(ConnectionManager.readBuffer, offset, chunk, 0, value); 
              
              offset += value;
              
              break;                
            default:
              break;
          } 
          
          GameUi.handleMessage( type, value );
          ConnectionManager.lastReceiveTime = System.currentTimeMillis();
        }
      }
    } catch (Exception ex ) {
      ConnectionManager.receiveFailTime = System.currentTimeMillis();
    }
  }

  /**
   * Staging more than BUFFER_SIZE bytes before a flush throws ArrayIndexOutOfBoundsException.
   */
  public static final void writeByte( byte message ) {
    ConnectionManager.writeBuffer[ ConnectionManager.writeLength++ ] = message;
  }
  
  public static final void clearWriteBuffer() {
    ConnectionManager.writeLength = 0;
  }
  
  /**
   * Low byte first, the order receive decodes.
   */
  public static final void writeInt( int message ) {
    ConnectionManager.writeBuffer[ ConnectionManager.writeLength++ ] = (byte)( message & 0xFF );
    ConnectionManager.writeBuffer[ ConnectionManager.writeLength++ ] = (byte)((message >> 8) & 0xFF);
    ConnectionManager.writeBuffer[ ConnectionManager.writeLength++ ] = (byte)((message >> 16) & 0xFF);
    ConnectionManager.writeBuffer[ ConnectionManager.writeLength++ ] = (byte)((message >> 24) & 0xFF);
  }

  /**
   * With no instance, a closed connection or Bluetooth not ready, it returns early and the staged
   * bytes stay for a later flush; after an attempted send, successful or failed, the buffer is
   * emptied, so failed messages are dropped.
   */
  public static final void flush() {
    if( ConnectionManager.instance == null ) {
      return;
    }
    
    if( ConnectionManager.instance.isClosed() || ConnectionManager.bluetoothReady == false  ) {
      return;
    }
    
    try {       
      if( ConnectionManager.writeLength > 0 ) {
        ConnectionManager.instance.writePacket( ConnectionManager.writeBuffer, ConnectionManager.writeLength );        
        ConnectionManager.lastSendTime = System.currentTimeMillis();
      }
    } catch (Exception ex) {
      ConnectionManager.sendFailTime = System.currentTimeMillis();
    }

    ConnectionManager.writeLength = 0;
  }
  

  //
  // internal methods
  //

  public final void open(StreamConnection connection, String localName, String remoteName) throws IOException {
    // From here isClosed turns false, which lets receive and flush use the streams.
    this.connection = connection;
    this.openStreams();
  }

  private void openStreams() throws IOException {
    inputStream = connection.openInputStream();
    outputStream = connection.openOutputStream();
  }

  /**
   * Each close has its own try so a failure on one still lets the rest close; nulling connection
   * is what isClosed and isActive test.
   */
  public final synchronized void close() {

    try {
      if (outputStream != null) {
        outputStream.close();
        outputStream = null;
      }
    } catch (Exception e) {
    }

    try {
      if (inputStream != null) {
        inputStream.close();
        inputStream = null;
      }
    } catch (Exception e) {
    }

    try {
      if (connection != null) {
        connection.close();
        connection = null;
      }
    } catch (Exception e) {
    }

  }

  public final boolean isClosed() {
    return (connection == null);
  }

  // packets are a length byte followed by that many bytes of data

  public final int readPacket( byte[] buffer ) throws IOException {
    // A null buffer returns 0 without touching the stream.
    if( buffer != null ) {
      // Blocks on the one-byte length; -1 means the stream ended. A zero length reads nothing and
      // returns 0, which receive treats as an empty packet.
      final int messageLength = inputStream.read();
      if( messageLength < 0 ) {
        throw new EOFException();
      }
      readFully( buffer, messageLength );
      return messageLength;
    }
    else {
      return 0;
    }
  }

  public final void writePacket( byte[] buffer, int length ) throws IOException {
    if( outputStream != null  && buffer != null ) {
      // Only the low 8 bits of length go into the prefix that readPacket uses to size the body;
      // flushing pushes the packet out at once.
      outputStream.write( (byte)( length & 0xFF ) );
      outputStream.write( buffer, 0, length );
      outputStream.flush();
    }
  }

  /**
   * read may return fewer bytes than asked, so this loops until length bytes have arrived, and
   * throws EOFException if the stream ends first.
   */
  public final void readFully( byte[] bytes, int length ) throws IOException {
    int num;
    int offset = 0;
    while( length > 0 ) {
      num = inputStream.read( bytes, offset, length );
      if( num < 0 ) {
        throw new EOFException();
      }
      length -= num;
      offset += num;
    }
  }

}
