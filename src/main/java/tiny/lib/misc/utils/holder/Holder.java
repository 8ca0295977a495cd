package tiny.lib.misc.utils.holder;

/**
 * Mutable holder for a single value in a public field.
 */
public class Holder<E> {

	public E value = null;

	public Holder() {}


	public void setValue(E o) {
		value = o;
	}
	
	@Override
	public String toString() {
		return (value == null ? "null" : value.toString());
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean equals(Object o) {
		boolean result = false;

		// Equal when both values are null or value.equals() holds. The type argument is not
		// checked.
		if (o instanceof Holder<?>) {
			Holder<E> t = (Holder<E>) o;
			if ((t.value == value)
					|| ((value != null) && (value.equals(t.value)))) {
				result = true;
			}
		}

		return result;
	}


	@Override
	public int hashCode() {
		/*
		 * Hashes by the held value so that holders of equal values match.
		 * 
		 * Note that the objects of this class are mutable
		 * 
		 */
		return (value == null ? 0 : value.hashCode());
	}

}
