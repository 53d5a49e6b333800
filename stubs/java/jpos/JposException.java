// Stand-in for the Bixolon SDK (served by no registry): only what the Bixolon plug-in calls.
package jpos;

public class JposException extends Exception {
    public JposException(String message) {
        super(message);
    }
}
