/*
 * A singly linked node that holds one value, with next pointing to the following node.
 */
package text;

// One value in a DescriptionBuilder chain.
public class ValueNode {

    public ValueNode next;
    public Object value;

    // the arguments tag the node for its caller; nothing here reads them
    public ValueNode(int tag, boolean flag) {
    }
}
