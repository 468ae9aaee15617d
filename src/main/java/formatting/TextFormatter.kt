package formatting

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan

/** Formatting of the assistant's status text. */
object TextFormatter {
    private val quoted = Regex("\"[^\"]*\"|“[^”]*”")

    /** The text unchanged, with each quoted part (quotes included) in bold. An unclosed quote stays plain. */
    @JvmStatic
    fun highlightQuotes(text: String): CharSequence {
        val spannable = SpannableString(text)
        for (match in quoted.findAll(text)) {
            spannable.setSpan(StyleSpan(Typeface.BOLD), match.range.first, match.range.last + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return spannable
    }
}
