package jrun.security.authorization.spi;

/**
 * SPI for pluggable JAAS Authorization service providers.
 * 
 * This factory interface to the authorization component exposes methods to 
 * configure policies for caller's roles and user's permissions.
 */
public interface PolicyConfigurationFactoryItfc {

	/**
	 * @param policy
	 *            a authorization policy configuration implementation.
	 * 
	 * @return true if the policy configuration was added successfully.
	 */
	public boolean addPolicy(PolicyConfigurationItfc policy);
	
	/**
	 * @param contextID
	 *           the identifier for a policy context.
	 *           
	 * @return a true if the policy object corresponding to the policyContext id
	 *         exists in this factory.
	 */
	public boolean contains(String contextID);
	
	/**
	 * 
	 * @param contextID
	 * 			the identifier for a policy context.
	 * 		
	 * @return a true if the policy object corresponding to the policyContext id
     *         is removed from this factory
     *        
	 */
	public boolean deletePolicy(String contextID);

	/**
	 * @param contextID
	 *            the identifier for a policy context.
	 * 
	 * @return the policy configuration object corresponding to the policyContext
	 *         id
	 */
	public PolicyConfigurationItfc getPolicyConfiguration(String contextID);

}
