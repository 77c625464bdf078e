// Stand-in for androidx.databinding:databinding-runtime, which no registry here serves: only the type's name is used.
package androidx.databinding

/**
 * Empty, unlike the real class, which provides getRoot and executePendingBindings.
 */
abstract class ViewDataBinding
