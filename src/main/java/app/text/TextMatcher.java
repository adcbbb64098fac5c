/*
 * Base type whose subclasses implement matches; getQuery returns the query field.
 */
package app.text;

public abstract class TextMatcher {

    private String query;

    public String getQuery() {
        return query;
    }

    public abstract boolean matches(CharSequence text, boolean fromSubstring);
}
