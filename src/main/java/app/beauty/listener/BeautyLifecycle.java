/*
 * Three no-argument hooks for resetting, attaching and detaching a beauty component.
 */
package app.beauty.listener;

public interface BeautyLifecycle {
    void onReset();
    void onAttach();
    void onDetach();
}
