package lorvivo.gui;

/**
 * This interface represents an algorithm that can be "stepped through".
 * An Algorithm using GraphAndSets to operate on the graph or to get
 * information should expect the graph or aspects of it to change between
 * step calls.
 */
public interface Algorithm {
    /**
     * Initialize the algorithm - must be called after first setting
     * the graph.
     */
    public void init();

    /**
     * Reset the algorithm and clear any state.
     */
    public void reset();

    /**
     * Advance the algorithm by one step.
     */
    public void step();

    /**
     * @return The name of the algorithm
     */
    public String getName();
}
