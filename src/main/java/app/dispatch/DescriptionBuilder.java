/*
 * toString walks from head.next, so the head's own value never prints. For example, name "Box"
 * with nodes holding 1 and 2 gives "Box{1, 2}", and with no nodes it gives "Box{}".
 */
package app.dispatch;

import text.ValueNode;

// Builds "Name{v1, v2}" from a chain of ValueNodes after an empty head node.
public class DescriptionBuilder {

    private final String name;
    private final ValueNode head = new ValueNode(0, false);
    /**
     * Starts at the head node.
     */
    public Object tail = head;

    public DescriptionBuilder(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder(name).append('{');
        for (ValueNode node = head.next; node != null; node = node.next) {
            out.append(node.value);
            if (node.next != null) {
                out.append(", ");
            }
        }
        return out.append('}').toString();
    }
}
