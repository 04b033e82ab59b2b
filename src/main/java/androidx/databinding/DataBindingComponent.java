package androidx.databinding;

/** The data binding compiler's component interface: this app's bindings use no binding adapters. */
public interface DataBindingComponent {
}
