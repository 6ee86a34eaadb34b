/*
 * Global state every screen reads: the screen Display2 paints and hands keys to, and the two fonts
 * GameApp.init creates.
 */
package unnamed;

/**
 * The screen on display and the fonts every screen draws with.
 */
public final class Ui
{
    // Data
    // ====

    // Screen
    public static Screen currentScreen = null;

    // Fonts
    public static TextFont bodyFont = null;
    public static TextFont headingFont = null;
} // End of Ui.java class
