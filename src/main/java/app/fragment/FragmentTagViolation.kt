/*
 * Builds a FragmentViolation saying that a <fragment> tag added a fragment to a container.
 */
package app.fragment

import android.view.ViewGroup
import androidx.fragment.app.Fragment

class FragmentTagViolation(fragment: Fragment, container: ViewGroup?) : FragmentViolation(
    fragment,
    "Attempting to use <fragment> tag to add fragment $fragment to container $container"
)
