package jrun.security.authorization.spi;

/**
 * SPI for pluggable JAAS Authorization service providers.
 * 
 * This inteface serves as a factory interface to the 
 * Authorixation component.To plug in a a new JAAS authorization provider a 
 * concrete implemenation of this interface needs to be created.See 
 * {@link AuthorizationItfc} and {@link PolicyConfigurationFactoryItfc}
 */
public interface AuthorizationProviderItfc {
	
	/**
	 * @return an authorization policy configuration factory appropriate for the
	 *         provider.
	 */
	public PolicyConfigurationFactoryItfc getPolicyConfigurationFactory(); 
    
    /**
     * @return an authorization agent appropriate for the provider.
     */
    public AuthorizationItfc getAuthorizationAgent();
	
}
