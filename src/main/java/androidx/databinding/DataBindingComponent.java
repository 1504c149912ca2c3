package androidx.databinding;

/**
 * The component interface a data-binding compiler writes for the binding adapters it finds; this
 * project binds with hand-written classes and has no binding adapters, so it has no members.
 */
public interface DataBindingComponent {
}
