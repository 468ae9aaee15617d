/*
 * Reports a read of a fragment's target fragment and passes 1 to FragmentMethodViolation.
 */
package app.fragment

import androidx.fragment.app.Fragment

class GetTargetFragmentViolation(fragment: Fragment) : FragmentMethodViolation(
    fragment,
    "Attempting to get target fragment from fragment $fragment", 1
)
