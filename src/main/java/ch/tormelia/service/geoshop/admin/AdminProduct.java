/*
 * Static product access: list, save and delete, each forwarded unchanged to the active
 * AdminSession.
 */
package ch.tormelia.service.geoshop.admin;

import ch.tormelia.geoshop.server.IServerProduct;

import java.util.Vector;

//
// class providing for manipulation of products
//

public class AdminProduct
{
	private AdminProduct ()
	{
		// not exportable
	}

	public static Vector getProducts () throws AdminException
	{
		return AdminSession.getActiveSession().getProducts();
	}

	public static void saveProduct (IServerProduct p) throws AdminException
	{
		AdminSession.getActiveSession().saveProduct(p);
	}

	public static void deleteProduct (String name) throws AdminException
	{
		// Deletion is by product name, whereas saving takes a whole IServerProduct.
		AdminSession.getActiveSession().deleteProduct(name);
	}
}
