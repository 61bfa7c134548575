package jrun.security.authorization.spi;

import java.security.Permission;
import java.security.PermissionCollection;
import java.util.ArrayList;

/**
 * SPI for pluggable JAAS Authorization service providers.
 * 
 * This interface exposes methods to configure policies for caller's roles and 
 * user's permissions. The following policy configuration concepts are 
 * supported:
 * 
 * 
 *  Unchecked Policy
 *  
 *  ----------------
 *  
 *  The policy must not constrain the caller in any way, and indicates that the
 *  associated permision can be assigned to all roles, and to any user that is
 *  not in the role.
 * 
 * 
 *  Excluded Polices
 * 
 *  ----------------
 *  
 *  The policy must deny access to the associated permission to all roles used
 *  by the application, and to any identities not in the role. Any attempt to
 *  access the specified method must be reported as an authorization exception.
 *  
 *  
 *  Role based policies
 *      
 *  -------------------             
 *               
 *  The policy must allow access to the associated permission only to callers 
 *  in one or more of the specified roles.
 * 
 */
public interface PolicyConfigurationItfc {

	/**
	 * Interface fields are implicitly static and final. Callers compile these values into their
	 * own code, so changing a value means recompiling every caller. The type argument of the
	 * policy statement, removeIdentity and getPermissions methods takes one of these to say
	 * whether name is a role or a user.
	 */
	public final int ROLE_IDENTITY = 1;

	/**
	 * Must stay distinct from ROLE_IDENTITY. The int type argument is the only thing that tells a
	 * user from a role of the same name.
	 */
	public final int USER_IDENTITY = 2;

	/**
	 * @return the policy context identifier associated with this policy
	 *         configuration
	 */
	public String getPolicyContextId();

	/**
	 * configure the named role to have grant only the named permission.
	 * 
	 * 
	 * @param name
	 *            the role to be added
	 * @param rolePermissions
	 *            the permissions to be assigned to the role.
	 */
	public void addToRole(String name, PermissionCollection rolePermissions);

	/**
	 * configure the named role to have grant only the named permission.
	 * 
	 * 
	 * @param name
	 *            the role to be added
	 * @param permission
	 *            the permission to be assigned to the role.
	 */
	public void addToRole(String name, Permission permission);

	/**
	 * remove the identified role, and any permissions assigned to it, from the
	 * active policy configuration.
	 * 
	 * All references to that role in grants in the policy configuration must be
	 * deleted also.
	 */
	public void removeRole(String name);

	/**
	 * add the permission to the unchecked polcy set.
	 * 
	 * 
	 * @param permission
	 *            the permission to be included in the unchecked policy.
	 * 
	 */
	public void addToUncheckedPolicy(Permission permission);

	/**
	 * add the permissions to the unchecked polcy set.
	 * 
	 * 
	 * @param uncheckedPermissions
	 *            the permissions to be included in the unchecked policy.
	 * 
	 */
	public void addToUncheckedPolicy(PermissionCollection uncheckedPermissions);

	/**
	 * remove the permissions from the unchecked polcy set.
	 * 
	 */
	public void removeUncheckedPolicy();

	/**
	 * @return the application name to use when forming permissions.
	 */
	public String getPolicyScope();

	/**
	 * remove the named permission from the role or user assignement.
	 * 
	 * @param name
	 * @param permission
	 */
	public void removePolicyStatement(String name, int type,
			Permission permission, boolean negative);

	/**
	 * remove the set of named permissions from the role or user assignement.
	 * 
	 * @param name
	 * @param permissions
	 */
	public void removePolicyStatement(String name, int type,
			PermissionCollection permissions, boolean negative);

	/**
	 * add the permission to the role or user assignment.
	 * 
	 * @param name
	 * @param permission
	 */
	public void addPolicyStatement(String name, int type,
			Permission permission, boolean negative);

	/**
	 * add the permissions to the role or user assignment.
	 * 
	 * @param name
	 * @param permissions
	 */
	public void addPolicyStatement(String name, int type,
			PermissionCollection permissions, boolean negative);

	/**
	 * Removes the assigned permissions for the role or user from the policy
	 * configuration.
	 * 
	 * @param name
	 */
	public void removeIdentity(String name, int type);

	/**
	 * @return the permissions assigned to either the role or user.
	 */
	public PermissionCollection getPermissions(String name, int type);

	/**
	 * @return true is the permission is in the unchecked policy.
	 */
	public boolean isUnckeckedPermission(Permission permission);

	/**
	 * @return the roles enabled for the permission.
	 */
	public ArrayList getRoles(Permission permission);

}
