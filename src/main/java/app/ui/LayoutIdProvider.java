package app.ui;

/**
 * A view model that names the data-binding variable id it is bound under.
 */
public interface LayoutIdProvider {
    int getLayoutId();
}
