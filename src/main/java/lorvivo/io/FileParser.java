/*
 * Parses a text format for a graph, with an optional layout section, from an ANTLR token stream.
 * graph() starts a fresh SimpleGraph and descends through vertices(), int_or_range(), edges() and
 * edge(); each of these adds to g as soon as its tokens match. layout() walks location() and
 * integer() and writes each placement into the StoredLayout set by setLayout(). Every choice
 * between alternatives looks at a single token, LA(1). An unexpected token throws
 * NoViableAltException, and match() throws when the next token differs. The graph and layout
 * sections have separate entry points, so a caller parses them with two calls.
 */
package lorvivo.io;

import antlr.LLkParser;
import antlr.NoViableAltException;
import antlr.ParserSharedInputState;
import antlr.RecognitionException;
import antlr.Token;
import antlr.TokenBuffer;
import antlr.TokenStream;
import antlr.TokenStreamException;

import lorvivo.graph.SimpleGraph;
import lorvivo.gui.StoredLayout;

import java.awt.Point;

public class FileParser extends LLkParser       implements FileParserTokenTypes
 {

    /**
     * Target of location(). It stays null until setLayout is called, so layout() needs that call
     * first.
     */
    StoredLayout layout = null;
    /**
     * Replaced by a new SimpleGraph at the start of each graph() call, and null before the first
     * call.
     */
    SimpleGraph g = null;
    
    public SimpleGraph getGraph() { return g; }
    
    // function for a dependent class to config where layout will be placed
    public void setLayout(StoredLayout layout) { this.layout = layout; }

/**
 * k is the lookahead depth. The public constructors fix it at 1, which is all the LA(1) decisions
 * below need.
 */
protected FileParser(TokenBuffer tokenBuf, int k) {
  super(tokenBuf,k);
  tokenNames = _tokenNames;
}

public FileParser(TokenBuffer tokenBuf) {
  this(tokenBuf,1);
}

protected FileParser(TokenStream lexer, int k) {
  super(lexer,k);
  tokenNames = _tokenNames;
}

public FileParser(TokenStream lexer) {
  this(lexer,1);
}

public FileParser(ParserSharedInputState state) {
  super(state,1);
  tokenNames = _tokenNames;
}

	public final void graph() throws RecognitionException, TokenStreamException {
		
		g = new SimpleGraph();
		
		match(LITERAL_graph);
		match(L_CURLY);
		{
		// A number starts the vertex list, while '|' or '}' means there are no vertices, so 'graph
		// { }' gives an empty graph.
		switch ( LA(1)) {
		case VBAR:
		case R_CURLY:
		{
			break;
		}
		case POS_INT:
		{
			vertices();
			break;
		}
		default:
		{
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
		}
		{
		// The edge section is optional: without '|', the next token must be the closing brace, as
		// in 'graph { 1,2,3 }'.
		switch ( LA(1)) {
		case VBAR:
		{
			match(VBAR);
			edges();
			break;
		}
		case R_CURLY:
		{
			break;
		}
		default:
		{
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
		}
		match(R_CURLY);
	}
	
	public final void vertices() throws RecognitionException, TokenStreamException {
		
		int_or_range();
		{
		// Repeats while a comma follows, so '0..3,4' calls int_or_range twice. A trailing comma
		// fails because int_or_range then demands a number.
		_loop3:
		do {
			if ((LA(1)==COMMA)) {
				match(COMMA);
				int_or_range();
			}
			else {
				break _loop3;
			}
			
		} while (true);
		}
	}
	
	public final void edges() throws RecognitionException, TokenStreamException {
		
		{
		_loop6:
		do {
			// Reads zero or more edges and stops at the first token that is not a number, which
			// graph() then requires to be '}'.
			if ((LA(1)==POS_INT)) {
				edge();
			}
			else {
				break _loop6;
			}
			
		} while (true);
		}
	}
	
	public final void int_or_range() throws RecognitionException, TokenStreamException {
		
		Token  uT = null;
		Token  vT = null;
		
		uT = LT(1);
		match(POS_INT);
		{
		switch ( LA(1)) {
		case VBAR:
		case R_CURLY:
		case COMMA:
		{
			break;
		}
		// Optional '..' upper bound. Without it, vT stays null and the range is just the single
		// number.
		case RANGE:
		{
			match(RANGE);
			vT = LT(1);
			match(POS_INT);
			break;
		}
		default:
		{
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
		}
		
		int u = Integer.parseInt(uT.getText());
		int v = (vT==null) ? u : Integer.parseInt(vT.getText());
		// Adds every ID from u to v inclusive, so '6..7' adds 6 and 7. A reversed range such as
		// '7..6' adds nothing.
		for (; u <= v; u+=1) {
		   g.addVertex(u);
		}
		
	}
	
	public final void edge() throws RecognitionException, TokenStreamException {
		
		Token  uT = null;
		Token  vT = null;
		
		uT = LT(1);
		match(POS_INT);
		match(ARROW);
		vT = LT(1);
		match(POS_INT);
		// Each edge must end with ';', so '1-->2 4' fails here.
		match(SEMI);
		
		int u = Integer.parseInt(uT.getText());
		int v = Integer.parseInt(vT.getText());
		g.addEdge(u, v);
		
	}
	
	public final void layout() throws RecognitionException, TokenStreamException {
		
		
		match(LITERAL_layout);
		match(L_CURLY);
		{
		_loop18:
		do {
			if ((LA(1)==POS_INT)) {
				location();
			}
			else {
				break _loop18;
			}
			
		} while (true);
		}
		match(R_CURLY);
	}
	
	public final void location() throws RecognitionException, TokenStreamException {
		
		Token  vT = null;
		
		vT = LT(1);
		match(POS_INT);
		match(COLON);
		match(L_PAR);
		// Coordinates go through integer(), so they may be negative, unlike the vertex ID before
		// the colon.
		int x = integer();
		match(COMMA);
		int y = integer();
		match(R_PAR);
		match(SEMI);
		
		int v = Integer.parseInt(vT.getText());
		// A repeated vertex overwrites its earlier position, because placeVertex replaces the map
		// entry.
		layout.placeVertex(v, new Point(x,y));
		
	}
	
public final int  integer() throws RecognitionException, TokenStreamException {
int i;
		
		Token  iT = null;
		Token  jT = null;
		
		switch ( LA(1)) {
		case POS_INT:
		{
			jT = LT(1);
			match(POS_INT);
			i = Integer.parseInt(jT.getText());
			break;
		}
		case MINUS:
		{
			match(MINUS);
			iT = LT(1);
			match(POS_INT);
			// The sign is applied after the digits are parsed, so '-5' yields -5.
			i = -Integer.parseInt(iT.getText());
			break;
		}
		default:
		{
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
		return i;
	}
	
	
	/**
	 * Indexed by the type numbers in FileParserTokenTypes, so entry 9 is the name used for POS_INT
	 * when a token is reported.
	 */
	public static final String[] _tokenNames = {
		"<0>",
		"EOF",
		"<2>",
		"NULL_TREE_LOOKAHEAD",
		"\"graph\"",
		"L_CURLY",
		"VBAR",
		"R_CURLY",
		"COMMA",
		"a non-negative integer",
		"RANGE",
		"ARROW",
		"SEMI",
		"\"layout\"",
		"COLON",
		"L_PAR",
		"R_PAR",
		"MINUS",
		"an identifier",
		"POINT",
		"LETTER",
		"DIGIT",
		"UNDERSCORE",
		"EOL",
		"WS"
	};
	
	
	}
