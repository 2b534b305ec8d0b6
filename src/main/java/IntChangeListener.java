/**
 * Callback that ObservableInt calls with the old and new value on each setValue.
 */
public interface IntChangeListener
{
	public void onValueChanged(int oldValue, int newValue);
}
