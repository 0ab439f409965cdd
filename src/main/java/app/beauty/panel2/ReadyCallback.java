/*
 * Callback HairPanel fires after a clicked item has been selected.
 */
package app.beauty.panel2;

public interface ReadyCallback {
    void onReady();
}
