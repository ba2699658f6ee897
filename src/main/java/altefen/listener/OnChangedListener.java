/*
 * Callback contract delivering a name and a boolean check state on change.
 */
package altefen.listener;

public interface OnChangedListener {
	public abstract void OnChanged(String strName, boolean CheckState);
}
