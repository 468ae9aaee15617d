/*
 * Reports a read of a fragment's target request code and passes 1, the same value as
 * GetTargetFragmentViolation.
 */
package app.fragment

import androidx.fragment.app.Fragment

class GetTargetRequestCodeViolation(fragment: Fragment) : FragmentMethodViolation(
    fragment,
    "Attempting to get target request code from fragment $fragment", 1
)
