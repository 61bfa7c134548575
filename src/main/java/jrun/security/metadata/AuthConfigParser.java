package jrun.security.metadata;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StreamTokenizer;
import java.util.HashMap;

import jrun.security.JRunSecurityException;

import solberel.util.RB;

/**
 * Reads a login configuration file, the syntax written by DomainMetaData and
 * LoginModuleMetaData, for example:
 * <pre>
 * other {
 *     com.example.Module required debug="true" mode=bare;
 * };
 * </pre>
 * and adds one DomainMetaData per entry to an AuthConfigMetaData.
 */
public class AuthConfigParser {

    private StreamTokenizer st;

    private String domainName;

    public AuthConfigParser() {
    }

    public void getConfiguration(BufferedReader reader, 
        AuthConfigMetaData authConfigMetaData) 
    throws IOException, JRunSecurityException {
        st = new StreamTokenizer(reader);
        st.resetSyntax();
        st.wordChars('a', 'z');
        st.wordChars('A', 'Z');
        st.wordChars('0', '9');
        st.wordChars('.', '.');
        st.wordChars('_', '_');
        st.wordChars('$', '$');
        st.wordChars('-', '-');
        st.whitespaceChars(0, ' ');
        st.quoteChar('"');
        st.slashSlashComments(true);
        st.slashStarComments(true);
        while ( st.nextToken() != StreamTokenizer.TT_EOF ) {
            if ( st.ttype != StreamTokenizer.TT_WORD ) {
                throw new JRunSecurityException(RB.getString(this, 
                    "AuthConfigParser.NameExpected", line(), found()));
            }
            domainName = st.sval;
            DomainMetaData domain = new DomainMetaData(domainName);
            if ( next() != '{' ) {
                throw new JRunSecurityException(RB.getString(this, 
                    "AuthConfigParser.Expected", line(), "\"{\"", found()));
            }
            while ( next() != '}' ) {
                if ( st.ttype != StreamTokenizer.TT_WORD ) {
                    throw new JRunSecurityException(RB.getString(this, 
                        "AuthConfigParser.ModuleExpected", line(), domainName, 
                        found()));
                }
                domain.addLoginModule(parseLoginModule());
            }
            if ( next() != ';' ) {
                throw new JRunSecurityException(RB.getString(this, 
                    "AuthConfigParser.Expected", line(), "\";\"", found()));
            }
            authConfigMetaData.addDomainMetaData(domain);
        }
    }

    /**
     * Reads the rest of a module line, from the flag to the ";". The module
     * class is the current token.
     */
    private LoginModuleMetaData parseLoginModule() 
    throws IOException, JRunSecurityException {
        String moduleClass = st.sval;
        if ( next() != StreamTokenizer.TT_WORD ) {
            throw new JRunSecurityException(RB.getString(this, 
                "AuthConfigParser.MissingFlag", line(), moduleClass, found()));
        }
        String flag = st.sval;
        HashMap options = new HashMap();
        while ( next() != ';' ) {
            if ( st.ttype != StreamTokenizer.TT_WORD ) {
                throw new JRunSecurityException(RB.getString(this, 
                    "AuthConfigParser.Expected", line(), "\";\"", found()));
            }
            String key = st.sval;
            if ( next() != '=' ) {
                throw new JRunSecurityException(RB.getString(this, 
                    "AuthConfigParser.MissingEquals", line(), key, found()));
            }
            if ( next() != StreamTokenizer.TT_WORD && st.ttype != '"' ) {
                throw new JRunSecurityException(RB.getString(this, 
                    "AuthConfigParser.ValueExpected", line(), key, found()));
            }
            options.put(key, st.sval);
        }
        return new LoginModuleMetaData(moduleClass, flag, options);
    }

    /**
     * The next token inside an entry, where the end of the file is an error.
     */
    private int next() throws IOException, JRunSecurityException {
        if ( st.nextToken() == StreamTokenizer.TT_EOF ) {
            throw new JRunSecurityException(RB.getString(this, 
                "AuthConfigParser.UnexpectedEnd", line(), domainName));
        }
        return st.ttype;
    }

    /**
     * The line number as a String, so that MessageFormat does not group its
     * digits.
     */
    private String line() {
        return String.valueOf(st.lineno());
    }

    private String found() {
        if ( st.ttype == StreamTokenizer.TT_WORD || st.ttype == '"' ) {
            return "\"" + st.sval + "\"";
        }
        return "\"" + (char)st.ttype + "\"";
    }
}
