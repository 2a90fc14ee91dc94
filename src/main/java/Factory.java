/**
 * Creates a Record for a numeric type code, signalling failure with the reflective instantiation
 * exceptions.
 */
public interface Factory {

	Record newInstance(int typeCode) throws IllegalAccessException,
		InstantiationException;

}
