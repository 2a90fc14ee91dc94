/**
 * Callback that receives one Record node together with an ObjectRegistry.
 */
public interface Visitor {

	void visit(ObjectRegistry registry, Record node);

}
