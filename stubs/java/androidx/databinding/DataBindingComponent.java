// Stand-in for the data-binding runtime, which no registry here serves: the component type the
// generated bindings pass along.
package androidx.databinding;

/**
 * Holds instance binding adapters. The app's layouts use only static adapters, so it has no members.
 */
public interface DataBindingComponent {
}
