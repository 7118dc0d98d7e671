/*
 * Holds a user property's set time, value, name and origin in final fields; getValue returns the
 * value unchanged, so a null stays null.
 */
package measurement;

/** A user property value; a null value marks the property for removal. */
public final class PropertyValue {

    public final long setTime;
    public final Object value;
    public final String name;
    public final String origin;

    public PropertyValue(long setTime, Object value, String name, String origin) {
        this.setTime = setTime;
        this.value = value;
        this.name = name;
        this.origin = origin;
    }

    public Object getValue() {
        return value;
    }
}
