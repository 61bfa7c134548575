/*
 * Checks that AuthConfigMetaData reads a login configuration file into domains of login modules,
 * each with a flag and options, and that exporting and re-reading gives the same result. The
 * sample covers comments, quoted and bare option values, and a brace on its own line. Other tests
 * check the errors raised by the parser, by DomainMetaData, by LoginModuleMetaData and by a failed
 * export. Each error's text is compared with the bundle message that RB builds for the same key
 * and arguments.
 */
package jrun.security.metadata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

import jrun.security.JRunSecurityException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import solberel.util.RB;

public class AuthConfigMetaDataTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Each call makes a new, uniquely named file in the per-test temporary folder, so tests never
     * share a file.
     */
    private File write(String text) throws IOException {
        File file = folder.newFile();
        FileWriter writer = new FileWriter(file);
        writer.write(text);
        writer.close();
        return file;
    }

    @Test
    public void importExportImport() throws Exception {
        // The sample holds a block comment over two lines, a trailing // comment, a quoted value
        // with a space, a bare value, and a second domain whose opening brace is on the next line;
        // none of these may change the parsed result.
        File file = write("/* two\n   domains */\n"
            + "web {\n"
            + "    a.b.First required debug=\"true\" mode=bare; // bare value\n"
            + "    a.b.Second optional;\n"
            + "};\n"
            + "other\n{\n    a.b.Third sufficient path=\"/tmp/x y\";\n};\n");
        AuthConfigMetaData config = new AuthConfigMetaData(file);
        config.importDocument();
        assertSample(config);
        // The export writes back to the file given to the constructor, so a new object reading it
        // checks that the written form parses to the same model.
        config.exportDocument();
        config = new AuthConfigMetaData(file);
        config.importDocument();
        assertSample(config);
    }

    private void assertSample(AuthConfigMetaData config) {
        // Domains and their modules must come back in file order: web before other, First before
        // Second.
        Iterator domains = config.getDomains();
        DomainMetaData domain = (DomainMetaData)domains.next();
        assertEquals("web", domain.getName());
        Iterator modules = domain.getLoginModules();
        HashMap options = new HashMap();
        options.put("debug", "true");
        options.put("mode", "bare");
        // assertEquals uses LoginModuleMetaData.equals against an object built from the expected
        // name, flag and option map, with quotes removed from the value.
        assertEquals(new LoginModuleMetaData("a.b.First", "required", options),
            modules.next());
        assertEquals(new LoginModuleMetaData("a.b.Second", "optional", 
            new HashMap()), modules.next());
        assertFalse(modules.hasNext());
        domain = (DomainMetaData)domains.next();
        assertEquals("other", domain.getName());
        modules = domain.getLoginModules();
        options = new HashMap();
        options.put("path", "/tmp/x y");
        assertEquals(new LoginModuleMetaData("a.b.Third", "sufficient", 
            options), modules.next());
        assertFalse(modules.hasNext());
        assertFalse(domains.hasNext());
    }

    @Test
    public void malformedFile() throws Exception {
        File file = write("other {\n    a.b.First;\n};\n");
        try {
            new AuthConfigMetaData(file).importDocument();
            fail();
        } catch ( JRunSecurityException e ) {
            // The message arguments are the line number as a string, the module name and the token
            // found, in quotes; a new AuthConfigParser only gives RB the package whose bundle is
            // used.
            assertEquals(RB.getString(new AuthConfigParser(), 
                "AuthConfigParser.MissingFlag", "2", "a.b.First", "\";\""),
                e.getMessage());
        }
    }

    @Test
    public void metaDataErrors() throws Exception {
        DomainMetaData domain = new DomainMetaData("other");
        domain.addLoginModule(
            new LoginModuleMetaData("a.b.First", "required", new HashMap()));
        try {
            // Adding a module equal to one already in the domain is refused.
            domain.addLoginModule(
                new LoginModuleMetaData("a.b.First", "required", new HashMap()));
            fail();
        } catch ( JRunSecurityException e ) {
            assertEquals(RB.getString(domain, 
                "DomainMetaData.LoginModuleExists"), e.getMessage());
        }
        try {
            // Removing a module that was never added is refused.
            domain.removeLoginModule(
                new LoginModuleMetaData("a.b.Other", "required", new HashMap()));
            fail();
        } catch ( JRunSecurityException e ) {
            assertEquals(RB.getString(domain, 
                "DomainMetaData.LoginModuleNotExists"), e.getMessage());
        }
        // Properties holding only a name are refused when building LoginModuleMetaData.
        Properties properties = new Properties();
        properties.setProperty("name", "a.b.First");
        try {
            LoginModuleMetaData.createLoginModuleMetaData(properties);
            fail();
        } catch ( JRunSecurityException e ) {
            assertEquals(RB.getString(LoginModuleMetaData.class, 
                "LoginModuleMetaData.PropertiesRequired"), e.getMessage());
        }
        // Writing to /dev/full fails, so the export must raise an error naming that path.
        AuthConfigMetaData config = new AuthConfigMetaData(new File("/dev/full"));
        config.addDomainMetaData(domain);
        try {
            config.exportDocument();
            fail();
        } catch ( JRunSecurityException e ) {
            assertEquals(RB.getString(config, 
                "AuthConfigMetaData.exportDocumentFailed", "/dev/full"), e.getMessage());
        }
    }
}
