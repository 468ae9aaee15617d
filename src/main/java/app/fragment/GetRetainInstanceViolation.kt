/*
 * Reports a read of a fragment's retain-instance setting and passes 0 to FragmentMethodViolation.
 */
package app.fragment

import androidx.fragment.app.Fragment

class GetRetainInstanceViolation(fragment: Fragment) : FragmentMethodViolation(
    fragment,
    "Attempting to get retain instance for fragment $fragment", 0
)
