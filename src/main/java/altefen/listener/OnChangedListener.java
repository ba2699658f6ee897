package altefen.listener;

public interface OnChangedListener {
	public abstract void OnChanged(String path, boolean CheckState);
}
