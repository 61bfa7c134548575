/*
 * Keeps a login configuration as an ordered list of DomainMetaData tied to one file.
 * importDocument gives a reader on that file to AuthConfigParser, which fills this object; the
 * add, remove and lookup methods then edit the list. exportDocument rewrites the whole file by
 * having each domain write itself in list order, each followed by a blank line.
 */
package jrun.security.metadata;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jrun.security.JRunSecurityException;

import solberel.util.RB;

/**
 * This class encapsulates all the login configuration information in the 
 * login software. Each jaas.conf file can have one or more <domain-metadata>
 * elements, those elements are mapped to this class. All that information is 
 * parsed by the AuthConfigParser.
 */
public class AuthConfigMetaData {

    private List domains;

    private File file;

    public AuthConfigMetaData() {
        // The path comes from the java.security.auth.login.config system property, which must be
        // set, since new File((String) null) throws NullPointerException.
        this(new File(System.getProperty("java.security.auth.login.config")));
    }

    public AuthConfigMetaData(File file) {
        this.domains = new ArrayList();
        setFile(file);
    }

    public void setFile(File file) {
        this.file = file;
    }

    public void importDocument() 
    throws FileNotFoundException, IOException, JRunSecurityException {
        // The reader is opened before the try, so a missing file throws FileNotFoundException and
        // there is no reader to close.
        BufferedReader r = new BufferedReader(new FileReader(file));
        AuthConfigParser parser = new AuthConfigParser();
        try {
            parser.getConfiguration(r, this);
        } finally {
            r.close();
        }
    }

    public void exportDocument() throws JRunSecurityException {
        try {
            PrintWriter writer = 
                new PrintWriter(new BufferedWriter(new FileWriter(file)));
            Iterator iterator = domains.iterator();
            while ( iterator.hasNext() ) {
                DomainMetaData application = (DomainMetaData)iterator.next();
                application.write(writer);
                writer.println();
            }
            writer.flush();
            writer.close();
            // PrintWriter swallows IOExceptions; checkError reports any failed write, flush or
            // close, and it is rethrown as an IOException so the one catch below handles it.
            if ( writer.checkError() ) {
                throw new IOException(file.getPath());
            }
        } catch ( IOException ioe ) {
            throw new JRunSecurityException(
                RB.getString(this,  
                    "AuthConfigMetaData.exportDocumentFailed"
                    , ioe.getLocalizedMessage()));
        }
    }

    public void addDomainMetaData(DomainMetaData domainMetaData) 
    throws JRunSecurityException {
        // DomainMetaData does not override equals, so only the same instance added twice is
        // rejected; two domains sharing a name are both kept.
        int index = domains.indexOf(domainMetaData);
        if ( index != -1) {
            throw new JRunSecurityException(RB.
                getString(this, "AuthConfigMetaData.DomainExists"));
        }
        domains.add(domainMetaData);
    }

    public void removeDomainMetaData(DomainMetaData domainMetaData)
    throws JRunSecurityException {
        int index = domains.indexOf(domainMetaData);
        if ( index == -1 ) {
            throw new JRunSecurityException(RB.
                getString(this, "AuthConfigMetaData.DomainNotExist"));
        }
        domains.remove(domainMetaData);
    }

    public Iterator getDomains() {
        return domains.iterator();
    }

    public DomainMetaData getDomainByName(String name) {
        Iterator it = domains.iterator();
        while ( it.hasNext()) {
            DomainMetaData domainMetaData = (DomainMetaData)it.next();
            // Returns the first domain with an equal name, or null; a stored domain with a null
            // name throws NullPointerException here.
            if ( domainMetaData.getName().equals(name) ) {
                return domainMetaData;
            }
        }
        return null;
    }

}
