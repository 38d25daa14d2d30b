/*
 * Holds two mutable static strings shared across the app.
 */
package app.guess;

public class FileProviderAuthority {
    public static String wxLoginRequest = "";
    /**
     * Formats to "com.example.musicquiz.fileprovider", the package name plus ".fileprovider".
     */
    public static String fileProviderAuthority =
            String.format("%1$s.fileprovider", "com.example.musicquiz");
}
