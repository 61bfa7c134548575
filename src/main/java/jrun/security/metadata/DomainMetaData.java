/*
 * Models one named login domain as an ordered list of LoginModuleMetaData and writes it in
 * login-configuration syntax: the name, an opening brace, one line per module and a closing "};".
 * Duplicate checks in add, remove and getLoginModule rely on LoginModuleMetaData.equals, which
 * compares module class, flag and options.
 */
package jrun.security.metadata;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;

import jrun.security.JRunSecurityException;

import solberel.util.RB;

/**
 * This class encapsulates a domain-metadata element and consequently contains
 * one ore more login-module-metadata elements. 
 */
public class DomainMetaData {
    
    private String name;

    private ArrayList loginModules;

    public DomainMetaData(String name) {
        loginModules = new ArrayList();
        setName(name);
    }

    public void addLoginModule(LoginModuleMetaData loginModuleMetaData) 
    throws JRunSecurityException {
        // Equality is by value, so a different object with the same class, flag and options is
        // rejected too.
        int index = loginModules.indexOf(loginModuleMetaData);
        if ( index != -1 ) {
            throw new JRunSecurityException(RB.
                getString(this, "DomainMetaData.LoginModuleExists"));
        }
        loginModules.add(loginModuleMetaData);
    }

    public void removeLoginModule(LoginModuleMetaData loginModuleMetaData) 
    throws JRunSecurityException {
        int index = loginModules.indexOf(loginModuleMetaData);
        if ( index == -1 ) {
            throw new JRunSecurityException(RB.
                getString(this, "DomainMetaData.LoginModuleNotExists"));
        }
        // Removes the first equal entry by position, which may be a different instance from the
        // argument.
        loginModules.remove(index);
    }

    public Iterator getLoginModules() {
        return loginModules.iterator();
    }

    /**
     * This methods finds a equal login module to the one passed in the 
     * parameters.
     * @param loginModuleMetaData - LoginModuleMetaData
     * @return LoginModuleMetaData the found instance.
     */
    public LoginModuleMetaData 
    getLoginModule(LoginModuleMetaData loginModuleMetaData) {
        Iterator iterator = loginModules.iterator();
        while ( iterator.hasNext() ) {
            LoginModuleMetaData current = 
                (LoginModuleMetaData)iterator.next();
            // Returns the stored instance rather than the argument; null when none is equal.
            if ( current.equals(loginModuleMetaData) ) {
                return current;
            }
        }
        return null;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void write( PrintWriter writer) {
        // For a domain named "other" this produces "other", "{", one line per module, then "};";
        // AuthConfigMetaData adds the blank line between domains.
        writer.println(name);
        writer.println("{");
        Iterator iterator = loginModules.iterator();
        while ( iterator.hasNext() ) {
            ((LoginModuleMetaData)iterator.next()).write(writer);
        }
        writer.println("};");
    }
}
