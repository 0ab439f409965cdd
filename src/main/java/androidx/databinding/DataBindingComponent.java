package androidx.databinding;

/**
 * The component that the data-binding compiler normally generates; this app binds through
 * hand-written binding classes, so it declares no adapters.
 */
public interface DataBindingComponent {
}
