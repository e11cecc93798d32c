/*
 * Turns characters from a Reader into tokens for the graph file parser. Spaces, tabs, returns and
 * form feeds are skipped, and newlines are skipped too but counted. Digit runs become POS_INT,
 * words become the keywords graph and layout or else IDENT, and a fixed set of punctuation maps to
 * its own token types. nextToken loops until it produces a token, and it rethrows ANTLR
 * recognition and character-stream errors as TokenStreamExceptions.
 */
package lorvivo.io;

import antlr.CharBuffer;
import antlr.CharScanner;
import antlr.CharStreamException;
import antlr.NoViableAltForCharException;
import antlr.RecognitionException;
import antlr.Token;
import antlr.TokenStreamException;
import antlr.TokenStreamRecognitionException;

import java.io.Reader;

/**
 * Lexer for the graph file format read by {@link FileParser}. It reads no
 * character past the token it returns, so a graph and its layout can be
 * read from one stream by two lexers in turn.
 */
public class FileLexer extends CharScanner implements FileParserTokenTypes {

    public FileLexer(Reader in) {
        super(new CharBuffer(in));
    }

    public Token nextToken() throws TokenStreamException {
        try {
            while (true) {
                // Text is cleared on every pass, so skipped whitespace never becomes part of the
                // next token's text.
                resetText();
                char c = LA(1);
                if (c == EOF_CHAR) {
                    return makeToken(Token.EOF_TYPE);
                } else if (c == ' ' || c == '\t' || c == '\r' || c == '\f') {
                    consume();
                } else if (c == '\n') {
                    consume();
                    // newline() advances the scanner's line count, which is used in error
                    // positions.
                    newline();
                } else if (c >= '0' && c <= '9') {
                    while (LA(1) >= '0' && LA(1) <= '9') {
                        consume();
                    }
                    return token(POS_INT);
                } else if (Character.isLetter(c)) {
                    // After the first letter, a word may contain letters, digits and underscores.
                    // For example, "graph2" is IDENT, while only the exact word "graph" is
                    // LITERAL_graph.
                    while (Character.isLetterOrDigit(LA(1)) || LA(1) == '_') {
                        consume();
                    }
                    String word = getText();
                    return token(word.equals("graph") ? LITERAL_graph
                            : word.equals("layout") ? LITERAL_layout : IDENT);
                } else if (c == '.') {
                    // match consumes both dots or throws a RecognitionException; for example,
                    // "1..4" gives POS_INT RANGE POS_INT.
                    match("..");
                    return token(RANGE);
                } else if (c == '-') {
                    consume();
                    // A lone '-' is MINUS. Once a second '-' follows, match requires "->", so
                    // ARROW is the three characters "-->".
                    if (LA(1) != '-') {
                        return token(MINUS);
                    }
                    match("->");
                    return token(ARROW);
                } else {
                    // The character's position in this string picks the token type at the same
                    // index in the array; for example, ':' is at index 5, which gives COLON.
                    int i = "{}|,;:()".indexOf(c);
                    if (i < 0) {
                        throw new NoViableAltForCharException(c, this);
                    }
                    consume();
                    return token(new int[] { L_CURLY, R_CURLY, VBAR, COMMA,
                            SEMI, COLON, L_PAR, R_PAR }[i]);
                }
            }
        } catch (RecognitionException e) {
            // Recognition errors such as a failed match are wrapped so that callers only see
            // TokenStreamException types.
            throw new TokenStreamRecognitionException(e);
        } catch (CharStreamException e) {
            throw new TokenStreamException(e.toString());
        }
    }

    private Token token(int type) {
        // makeToken sets only the type here, so the text collected since resetText is copied in
        // explicitly.
        Token t = makeToken(type);
        t.setText(getText());
        return t;
    }
}
