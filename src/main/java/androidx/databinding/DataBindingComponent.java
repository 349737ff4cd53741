package androidx.databinding;

/**
 * The component the binding classes are handed. The layouts use no instance binding adapters, so
 * it has no getters.
 */
public interface DataBindingComponent {
}
