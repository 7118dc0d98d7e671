/*
 * Consent values; their order indexes the codes in ConsentState's stored form.
 */
package measurement;

public enum ConsentValue {
    UNINITIALIZED, GRANTED, DENIED
}
