// Stand-in for the colour dialog library of package c.f.a, which isn't served: its listener.
package c.f.a;

/**
 * Told about the colour dialog it is bound to (see l.c).
 */
public interface c_2 {

    /** A colour was picked. */
    void a(int colour);

    /** The dialog was dismissed. */
    void g();
}
