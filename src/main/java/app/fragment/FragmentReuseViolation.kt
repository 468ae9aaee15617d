/*
 * Reports two kinds of fragment misuse as FragmentViolation messages: reusing a fragment under a
 * previous ID, and setting its user-visible hint.
 */
package app.fragment

import androidx.fragment.app.Fragment

class FragmentReuseViolation : FragmentViolation {

    constructor(fragment: Fragment, previousFragmentId: String) : super(
        fragment,
        "Attempting to reuse fragment $fragment with previous ID $previousFragmentId"
    )

    constructor(fragment: Fragment, userVisibleHint: Boolean) : super(
        fragment,
        "Attempting to set user visible hint to $userVisibleHint for fragment $fragment"
    )
}
