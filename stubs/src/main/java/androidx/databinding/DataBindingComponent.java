// Stands in for the androidx.databinding runtime (not served by a registry here): the type the
// binding classes pass through to ViewDataBinding. This app binds with no custom adapters, so it
// has no members.
package androidx.databinding;

public interface DataBindingComponent {
}
