package lorvivo;

import lorvivo.graph.Edge;
import lorvivo.graph.SimpleGraph;
import lorvivo.gui.TestGraphPanel;
import lorvivo.io.TestGraphIO;
import lorvivo.util.WatchableSet;

import junit.framework.Test;
import junit.framework.TestSuite;

/** Test suite for all classes. */
public class Tester {
	
	/**
	 * Generate a test suite including the graph, edge, watchable set and graph I/O tests.
	 * @return the combined test suite
	 */
	public static Test suite() {
		TestSuite suite= new TestSuite();
		suite.addTestSuite(SimpleGraph.Test.class);
		suite.addTestSuite(Edge.Test.class);
		suite.addTestSuite(WatchableSet.TestCloning.class);
		suite.addTestSuite(WatchableSet.TestBasic.class);
		suite.addTestSuite(TestGraphIO.class);	
		suite.addTestSuite(TestGraphPanel.class);
		return suite;
	}
}
