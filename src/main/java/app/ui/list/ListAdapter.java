/*
 * Subclass of t that declares no members of its own.
 */
package app.ui.list;

import e.u.a.t;

public class ListAdapter extends t {
}
