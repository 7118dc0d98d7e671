/*
 * A plain mutable holder with no methods of its own.
 */
package holders;

// Holds a result (a ResultData) until it is delivered; null while there is none.
public class ResultHolder {

    public Object result;
}
