/*
 * Static state shared by the menu, the match and GameApp's frame loop, plus the two-player message
 * format: sendMessage queues a type byte and an optional int through ConnectionManager, and
 * handleMessage acts on a received one.
 */
package unnamed;

/**
 * The game's shared interface state, and the messages two-player games send each other.
 */
public final class GameUi {

  public static Display2 view;
  public static StatusMessage messages;

  public static SpriteSheet titleBar;
  public static SpriteSheet leftArrow;
  public static SpriteSheet rightArrow;

  /**
   * The raw key code pressed this frame: -99999 none, -6 confirm, -7 back.
   */
  public static int pressedKey = -99999;

  public static boolean sessionActive = false;
  public static Screen previousScreen;
  public static Renderer nextScreen;

  /**
   * 1 is a one-player game, 2 a two-player game. connectionState is 0 with no Bluetooth game, 1
   * while creating one and 2 while joining.
   */
  public static int gameMode = 0;
  public static int connectionState = 0;

  /**
   * Payload kind per message type, as ConnectionManager.receive reads it. 21 is the chosen tribe.
   */
  public static final byte[] messageTypes = new byte[22];

  static {
    messageTypes[21] = 1;
  }

  /**
   * Queues a message; ConnectionManager.flush sends it.
   */
  public static final void sendMessage(int type, int value) {
    ConnectionManager.writeByte((byte)type);

    if( messageTypes[type] == 1 || messageTypes[type] == 2 ) {
      ConnectionManager.writeInt(value);
    }
  }

  /**
   * The other player's tribe sets up the match for the two-player game.
   */
  public static final void handleMessage(byte type, int value) {
    if( type == 21 ) {
      // otherTribe must be set before setup(1), which reads it for the other portrait and name.
      Renderer.otherTribe = value;
      nextScreen.setup(1);
    }
  }
}
