/*
 * Holds one permission-name string constant, nested in the same layout as Android's generated
 * Manifest class.
 */
package altefen.activity;

public final class Manifest {
	public static final class permission {
		public static final String MAPS_RECEIVE = "lib.ui.permission.MAPS_RECEIVE";
	}
}
