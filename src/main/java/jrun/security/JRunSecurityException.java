package jrun.security;

public class JRunSecurityException extends Exception {

    public JRunSecurityException(String message) {
        super(message);
    }
}
