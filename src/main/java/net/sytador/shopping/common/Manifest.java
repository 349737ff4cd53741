/*
 * Holds the custom permission name for cloud-to-device push messages.
 */
package net.sytador.shopping.common;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "net.sytador.shopping.common.permission.C2D_MESSAGE";
	};
}
