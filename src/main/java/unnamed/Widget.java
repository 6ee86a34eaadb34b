package unnamed;

/**
 * What a Screen may hold beside its components. Nothing reads it.
 */
public class Widget
{
} // End of Widget.java class
