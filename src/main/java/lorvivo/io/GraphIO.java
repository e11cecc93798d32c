package lorvivo.io;

import antlr.RecognitionException;
import antlr.TokenStreamException;

import lorvivo.graph.Edge;
import lorvivo.graph.Graph;
import lorvivo.graph.SimpleGraph;
import lorvivo.gui.StoredLayout;

import java.awt.Point;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.SortedSet;

public class GraphIO {
    
    
    public void writeGraph(File f, Graph g, StoredLayout layout) 
            throws IOException {
        PrintWriter out = new PrintWriter(f);
        writeGraph(out, g, layout);
        if (out.checkError())
            throw new IOException("Could not write " + f);
    }
    
    /**
     * Save the graph g, using the layout to determine positions for elements,
     * to a stream outW.
     * @param outW
     * @param g
     * @param layout
     */
    public void writeGraph(Writer outW, Graph g, StoredLayout layout) {
        PrintWriter out = new PrintWriter(outW, true);
        SortedSet<Integer> vertices = g.getVertices();
        SortedSet<Edge> edges = g.getEdges();
        
        out.print("graph {");
       
        char sepChar = ' ';
        int rangeV = -1;
        int lastV = -1;
        for (int v : vertices) {
            if (rangeV < 0) {
                rangeV = v;
            } else {
                if (v != lastV+1) {
                    // entering new range
                    if (rangeV != lastV) { // complete range on hand
                        String betweenChar = (lastV > rangeV + 1) ? ".." : ",";
                        out.printf("%1$c%2$d%3$s%4$d",sepChar, rangeV, betweenChar, lastV);
                    } else {
                        // single vertex on hand
                        out.printf("%1$c%2$d",sepChar, rangeV);
                    }
                    rangeV = v;
                    sepChar = ',';
                }
            }
            
            lastV = v;
        }
        
        if ( rangeV >= 0 ) {
            if (rangeV != lastV) { // complete range on hand
                String betweenChar = (lastV > rangeV + 1) ? ".." : ",";
                out.printf("%1$c%2$d%3$s%4$d",sepChar, rangeV, betweenChar, lastV);
            } else {
                // single vertex on hand
                out.printf("%1$c%2$d",sepChar, rangeV);
            }
        }
        
        out.println(" |");
         
        for (Edge e : edges) {
            out.printf("    %1$d --> %2$d;%n", e.src, e.dest);
        }
        
        out.println("}");
        
        if (layout == null) {
            out.flush();
            out.close();
            return;
        }
        
        out.println("layout {");
        
        for (int v : vertices) {
            Point p = layout.getVertexPosition(v);
            out.printf("    %1$d: (%2$d,%3$d);%n", v,p.x,p.y);
        }
        
        out.println("}");
        
        out.flush();
        out.close();
    }
    
    
    
    /**
     * Read a graph object from file f.
     * @param f
     * @return the graph (if the operation is successful)
     * @throws IOException if there is an error with reading the file or parsing the input 
     */
    public SimpleGraph readGraph(File f) throws IOException {
        try (FileReader in = new FileReader(f)) {
            return readGraph(in);
        }
    }
    
    /**
     * Read a graph object from a stream r.
     * @param r
     * @return the graph (if the operation is successful)
     * @throws IOException if there is an error with reading the stream or parsing the input 
     */
    public SimpleGraph readGraph(Reader r) throws IOException {
        FileLexer lex = new FileLexer(r);
        FileParser p = new FileParser(lex);
        Exception e = null;
        
        try {
            p.graph();
        } catch(RecognitionException recE) {
            e = recE;
        } catch(TokenStreamException tokE) {
            e = tokE;
        }
        
        if ( e != null ) {
            IOException ioe = new IOException("parse error");
            ioe.initCause(e);
            throw ioe;
        }
        
        return p.getGraph();
    }
    
    /**
     * Read vertex placement info from stream r and store it in layout. Since the layout
     * object does not generate any windows, this method does not set properties such
     * as the bounds or background color for the window. This method does not affect 
     * the associated Graph, rather, it assume that the graph IDs in layout are a superset 
     * of those in the input stream.
     * 
     * @param r
     * @param layout
     * @throws IOException if there is an error with reading the stream or parsing the input 
     */
    public void readLayout(Reader r, StoredLayout layout) throws IOException {
        FileLexer lex = new FileLexer(r);
        FileParser p = new FileParser(lex);
        Exception e = null;
        
        try {
            p.setLayout(layout);
            p.layout();
        } catch(RecognitionException recE) {
            e = recE;
        } catch(TokenStreamException tokE) {
            e = tokE;
        }
        if ( e != null ) {
            IOException ioe = new IOException("parse error");
            ioe.initCause(e);
            throw ioe;
        }
    }
}
