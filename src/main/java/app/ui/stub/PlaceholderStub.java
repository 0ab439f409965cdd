/*
 * Each method throws NullPointerException on every call through throw null, so none of them
 * returns.
 */
package app.ui.stub;

public class PlaceholderStub {

    public void reset() {
        throw null;
    }

    public int getOffset() {
        throw null;
    }

    public int getLength() {
        throw null;
    }

    public int getCount() {
        throw null;
    }

}
