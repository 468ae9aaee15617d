/*
 * Shows the assistant overlay screen, turns its buttons into in-process local broadcasts, and
 * registers six receivers that let permitted senders control the screen. Four click listeners and
 * the back callback send LocalBroadcastManager intents with actions "100" to "104". Incoming
 * broadcasts with actions "1" to "6" reach the receivers. These receivers finish the activity, set
 * or fade the status text, or set the assistant view's state and volume. The receivers read
 * debugTag and animator from this activity. Each one registered in onCreate is unregistered in
 * onDestroy, so registration and removal must stay paired.
 */
package ai.dorletro.mimi_overlay_plugin

import ai.dorletro.mimi.ui.MimiAssistantView
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager as LocalBroadcasts
import floatview.FadeAnimator
import vn.dorletro.live.R

class MimiAssistantActivity: AppCompatActivity() {
    /**
     * Each receiver is kept in a nullable field so onDestroy can unregister exactly the ones that
     * were created.
     */
    private var finishReceiver: FinishReceiver? = null
    private var textReceiver: TextReceiver? = null
    private var levelReceiver: LevelReceiver? = null
    private var textAnimationReceiver: TextAnimationReceiver? = null
    private var animationReceiver: AnimationReceiver? = null
    private var scaleReceiver: ScaleReceiver? = null

    internal val debugTag = "MimiDebug"
    /**
     * A single FadeAnimator serves both AnimationReceiver's fade-out and TextAnimationReceiver's
     * fade-in on the same status TextView.
     */
    internal val animator = FadeAnimator()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must run before any findViewById below, because the ids are looked up in this layout.
        setContentView(R.layout.main_overlay)

        // Assistant section
        val assistantContainer = findViewById<FrameLayout>(R.id.layout_mimi_assistant)
        assistantContainer.setOnClickListener {
            val tag = debugTag
            // LocalBroadcastManager delivers only to receivers registered in this process, so
            // these clicks never leave the app.
            LocalBroadcasts.getInstance(this).sendBroadcast(Intent("103"))
        }

        // Voice button
        val voiceButton = findViewById<View>(R.id.layout_mimi_voice)
        voiceButton.setOnClickListener {
            val tag = debugTag
            LocalBroadcasts.getInstance(this).sendBroadcast(Intent("102"))
        }

        // Assistant Button
        val circleButton = findViewById<MimiAssistantView>(R.id.btn_mimi)
        circleButton.setOnClickListener {
            val tag = debugTag
            LocalBroadcasts.getInstance(this).sendBroadcast(Intent("100"))
        }
        // Sets the assistant button's four colors once at creation; receivers later change only
        // its state and volume.
        circleButton.setColors(
                primary = Color.parseColor("#41FF98"),
                secondary = Color.parseColor("#0017AC"),
                tertiary = Color.parseColor("#1EFFFF"),
                quaternary = Color.parseColor("#001E50")
        )
        // Guide Button
        val guideButton = findViewById<View>(R.id.btn_guide)
        guideButton.setOnClickListener {
            // No broadcast is bound to the guide button
            val tag = debugTag
        }

        // Settings Button
        val settingsButton = findViewById<View>(R.id.btn_settings)
        settingsButton.setOnClickListener {
            val tag = debugTag
            LocalBroadcasts.getInstance(this).sendBroadcast(Intent("104"))
        }

        // The text, text-animation and animation receivers all write to this one TextView, so
        // their updates replace each other in arrival order.
        val tvMimiStatus = findViewById<TextView>(R.id.tv_mimi_status)

        // Overlay updates arrive as broadcasts guarded by the launch permission
        val finishFilter = IntentFilter("1")
        // The receivers use the activity reference for debugTag, animator and finishAndRemoveTask.
        finishReceiver = FinishReceiver(this@MimiAssistantActivity)
        // Exported, so other apps may send action "1", but delivery needs the sender to hold the
        // "ai.dorletro.mimi.Launch" permission. The null scheduler runs onReceive on the main
        // thread, which is why every receiver can touch views directly.
        registerReceiver(
                finishReceiver,
                finishFilter,
                "ai.dorletro.mimi.Launch",
                null,
                Context.RECEIVER_EXPORTED,
        )

        // Each filter action must equal the string its receiver compares against in onReceive, or
        // the broadcast is ignored.
        val textFilter = IntentFilter("2")
        textReceiver = TextReceiver(this@MimiAssistantActivity, textView = tvMimiStatus)
        registerReceiver(
                textReceiver,
                textFilter,
                "ai.dorletro.mimi.Launch",
                null,
                Context.RECEIVER_EXPORTED,
        )

        val levelFilter = IntentFilter("3")
        // The level and scale receivers both target circleButton: one calls setState and the other
        // calls setVolume.
        levelReceiver = LevelReceiver(this@MimiAssistantActivity, mimiAssistantView = circleButton)
        registerReceiver(
                levelReceiver,
                levelFilter,
                "ai.dorletro.mimi.Launch",
                null,
                Context.RECEIVER_EXPORTED,
        )

        val textAnimationFilter = IntentFilter("4")
        textAnimationReceiver = TextAnimationReceiver(this@MimiAssistantActivity, tvMimiStatus)
        registerReceiver(
                textAnimationReceiver,
                textAnimationFilter,
                "ai.dorletro.mimi.Launch",
                null,
                Context.RECEIVER_EXPORTED,
        )

        val animationFilter = IntentFilter("5")
        animationReceiver = AnimationReceiver(this@MimiAssistantActivity, textView = tvMimiStatus)
        registerReceiver(
                animationReceiver,
                animationFilter,
                "ai.dorletro.mimi.Launch",
                null,
                Context.RECEIVER_EXPORTED,
        )

        val scaleFilter = IntentFilter("6")
        scaleReceiver = ScaleReceiver(this@MimiAssistantActivity, mimiAssistantView = circleButton)
        registerReceiver(
                scaleReceiver,
                scaleFilter,
                "ai.dorletro.mimi.Launch",
                null,
                Context.RECEIVER_EXPORTED,
        )

        // This enabled callback consumes every back press, so back sends action "101" instead of
        // finishing the activity; here the activity closes through FinishReceiver's action "1".
        onBackPressedDispatcher.addCallback(
                this,
                object : OnBackPressedCallback(true) {
                    override fun handleOnBackPressed() {
                        val tag = debugTag
                        LocalBroadcasts.getInstance(this@MimiAssistantActivity)
                                .sendBroadcast(Intent("101"))
                    }
                },
        )
    }

    /**
     * Unregisters every receiver created in onCreate, so none keeps the destroyed activity and its
     * views reachable or receives broadcasts after destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        finishReceiver?.let { unregisterReceiver(it) }
        textReceiver?.let { unregisterReceiver(it) }
        levelReceiver?.let { unregisterReceiver(it) }
        textAnimationReceiver?.let { unregisterReceiver(it) }
        animationReceiver?.let { unregisterReceiver(it) }
        scaleReceiver?.let { unregisterReceiver(it) }
    }
}
