/*
 * Hands out successive substrings of the input between delimiter characters, one per nextToken
 * call, until the input is exhausted.
 */
package tiny.lib.sorm;

/**
 * Splits a string into tokens separated by a single delimiter character
 */
class Tokenizer {
    private String input;
    private int position;
    private int length;
    private char delimiter;
    
    public Tokenizer(char delimiter) {
        this.delimiter = delimiter;
        // Before setInput, nextToken returns null.
        this.position = -1;
    }

    public void setInput(String input) {
        setInput(input, 0);
    }

    public void setInput(String input, int position) {
        this.input = input;
        this.position = position;
        this.length = input.length();
    }

    public String nextToken() {
        String result = null;
        if (position >= 0 && position < length) {
            int i = input.indexOf(delimiter, position);
            result = (i >= 0 ? input.substring(position, i) : input.substring(position));
            // After the last token the position becomes -1, ending iteration. "a;;b" yields "a",
            // "", "b"; a trailing delimiter yields no empty final token.
            position = (i >= 0 ? i + 1 : i);
        }
        return result;
    }
}
