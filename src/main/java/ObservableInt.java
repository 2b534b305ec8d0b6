/**
 * Int holder that calls each registered listener, in registration order, with the old and new
 * value on every setValue, even when the value does not change. Listeners are kept in an array
 * that starts with 11 slots and grows by 5 each time it is full; duplicates are stored and
 * notified twice.
 */
public final class ObservableInt
{
	private int value = 0;
	private int count = 0;
	private IntChangeListener[] listeners = new IntChangeListener[11];




	public ObservableInt()
	{

	}




	public void addListener(IntChangeListener listener)
	{
		if (count == listeners.length)
		{
			IntChangeListener[] copy = new IntChangeListener[count + 5];
			for (int i = 0; i < count; ++i) copy[i] = listeners[i];
			listeners = copy;
		}
		listeners[count] = listener;
		++count;
	}




	private void notifyListeners(int oldValue, int newValue)
	{
		for (int i = 0; i < count; ++i) listeners[i].onValueChanged(oldValue, newValue);
	}




	public void setValue(int newValue)
	{
		int oldValue = value;
		value = newValue;
		notifyListeners(oldValue, newValue);
	}




	public int getValue()
	{
		return value;
	}




	public String toString()
	{
		return String.valueOf(value);
	}
}
