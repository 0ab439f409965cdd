/*
 * Pairs an integer id with a name, set directly or through the constructor.
 */
package app.beauty.render;

public class NamedValue {
    public int id;
    public String name;

    public NamedValue() {
    }

    public NamedValue(int id, String name, String effectName) {
        this.id = id;
        this.name = name;
    }
}
