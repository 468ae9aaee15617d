/*
 * Fills the panel's submit-button drawable over ten seconds, then submits the selected code when
 * time runs out.
 */
package hud

import android.os.CountDownTimer

internal class CountDownProgressTimer(private val countdownPanel: SpeedLimitReportPanel) :
    CountDownTimer(10_000L, 16L) {

    val totalMillis = 10_000L

    override fun onTick(millisUntilFinished: Long) {
        val maxLevel = 10_000
        // E.g. with 2500 ms left, level is 2500, so the drawable is set to 7500.
        val level = ((millisUntilFinished.toFloat() / totalMillis) * maxLevel).toInt()
        countdownPanel.countDownProgressDrawable.level = maxLevel - level
    }

    override fun onFinish() {
        countdownPanel.countDownProgressDrawable.level = 0
        val code = countdownPanel.selectedCode ?: return
        countdownPanel.callback?.onSubmit(code)
    }
}
