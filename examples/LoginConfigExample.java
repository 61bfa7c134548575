import java.util.Iterator;
import java.util.Properties;

import jrun.security.metadata.AuthConfigMetaData;
import jrun.security.metadata.DomainMetaData;
import jrun.security.metadata.LoginModuleMetaData;

/**
 * Lists the login configuration named by java.security.auth.login.config,
 * adds a login module to the domain "other" and writes the file back.
 */
public class LoginConfigExample {

    public static void main(String[] args) throws Exception {
        AuthConfigMetaData config = new AuthConfigMetaData();
        config.importDocument();
        Iterator domains = config.getDomains();
        while ( domains.hasNext() ) {
            DomainMetaData domain = (DomainMetaData)domains.next();
            System.out.println(domain.getName());
            Iterator modules = domain.getLoginModules();
            while ( modules.hasNext() ) {
                LoginModuleMetaData module = 
                    (LoginModuleMetaData)modules.next();
                System.out.println("    " + module.getModuleClass() + " " 
                    + module.getFlag() + " " + module.getOptions());
            }
        }

        Properties properties = new Properties();
        properties.setProperty("name", 
            "com.sun.security.auth.module.KeyStoreLoginModule");
        properties.setProperty("flag", "optional");
        properties.setProperty("keyStoreURL", "file:/tmp/keystore.jks");
        config.getDomainByName("other").addLoginModule(
            LoginModuleMetaData.createLoginModuleMetaData(properties));
        config.exportDocument();
        System.out.println("Added a KeyStoreLoginModule to other and wrote " 
            + System.getProperty("java.security.auth.login.config"));
    }
}
