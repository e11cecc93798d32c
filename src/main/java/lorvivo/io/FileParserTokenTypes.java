/*
 * Token type numbers used by FileParser's lookahead tests; the entries of FileParser._tokenNames
 * sit at the same indexes.
 */
package lorvivo.io;

public interface FileParserTokenTypes {
	int EOF = 1;
	int NULL_TREE_LOOKAHEAD = 3;
	int LITERAL_graph = 4;
	int L_CURLY = 5;
	int VBAR = 6;
	int R_CURLY = 7;
	int COMMA = 8;
	int POS_INT = 9;
	int RANGE = 10;
	int ARROW = 11;
	int SEMI = 12;
	int LITERAL_layout = 13;
	int COLON = 14;
	int L_PAR = 15;
	int R_PAR = 16;
	int MINUS = 17;
	int IDENT = 18;
	int POINT = 19;
	int LETTER = 20;
	int DIGIT = 21;
	int UNDERSCORE = 22;
	int EOL = 23;
	int WS = 24;
}
