// Stand-in for the class the Cipher.so Gradle plugin generates (net.idik.lib.cipher.so), which is not
// served. The plugin builds hidden values into a native library; nothing is decoded here. The quotes
// index address comes from the system property "textoon.quotes.url" (tests and the README's start
// command point it at the quotes stand-in server on 127.0.0.1).
package net.idik.lib.cipher.so;

public class CipherClient {
    public static String Quotes_Link() {
        // Gives null when the property is unset, whereas the generated class returns its built-in
        // value.
        return System.getProperty("textoon.quotes.url");
    }
}
