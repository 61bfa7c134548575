package jrun.security.authorization.spi;

import java.security.Permission;
import java.security.Principal;

import jrun.security.JRunSecurityException;

/**
 * SPI for pluggable Authorization implementations
 * 
 * This interface defines the method to check for authorization of the
 * requested resource based on the requesting caller's credentials.
 */
public interface AuthorizationItfc {

    /**
     * This method is called to determine if the Principal can be granted access
     * to the requested resource.
     * 
     * @param principal
     *            A Principal representing the identity for an user.
     * 
     * @param permission
     *            The requested resource to which the user needs to have access.
     * 
     * @return true if the user can be granted access, false otherwise.
     * 
     * @throws JRunSecurityException
     *             If an unexpected or unrecoverable error occurred
     */
    public boolean checkAuthorization(Principal principal,
            Permission permission) throws JRunSecurityException;

}
