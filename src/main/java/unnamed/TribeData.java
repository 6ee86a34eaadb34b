/*
 * Static tribe art set in GameApp.init; background builds a tribe's profile text from
 * TribeSelectScreen's name and description.
 */
package unnamed;

/**
 * The tribes' art, one frame a tribe, and their background text.
 */
public final class TribeData
{
    // Data
    // ====

    // Art
    public static SpriteSheet icons = null;
    public static SpriteSheet portraits = null;
    public static SpriteSheet dimIcons = null;

    // Background
    // ==========

    /**
     * Built from the tribe's name and description: the crew before " -", then its pastimes one a
     * line.
     */
    public static final String background(int tribe)
    {
        String description = TribeSelectScreen.tribeDescription(tribe);
        // The description must contain ' -' and a newline; before it is the crew, after it a ',
        // '-separated list.
        int dash = description.indexOf(" -\n");

        StringBuffer text = new StringBuffer("TRIBE:\n");
        text.append(description.substring(0, dash)).append("\n\nMEMBER:\n").append(TribeSelectScreen.tribeName(tribe));
        text.append("\n\nKNOWN FOR:");

        // start = dash + 3 skips ' -' and the newline, end + 2 skips ', '; 'Sea raiders
        // -\nsailing, fishing' yields 'TRIBE:\nSea raiders\n\nMEMBER:\n', the name, then
        // '\n\nKNOWN FOR:\nsailing\nfishing'.
        for (int start = dash + 3, end; start < description.length(); start = end + 2)
        {
            end = description.indexOf(", ", start);

            if (end < 0)
                end = description.length();

            text.append('\n').append(description.substring(start, end));
        }

        return text.toString();
    }
} // End of TribeData.java class
