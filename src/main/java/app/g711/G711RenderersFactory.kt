package app.g711

import android.content.Context
import android.os.Handler
import g0.k_2
import app.tasks2.n_2
import app.tasks2.o_2
import p0.q_2

/**
 * A custom renderers factory that adds a G.711 (PCMA, PCMU) audio renderer.
 * @param context The application context.
 */
class G711RenderersFactory(context: Context) :
    k_2(context) {

    /**
     * Adds the custom G.711 audio renderer ahead of the standard set of
     * audio renderers.
     */
    override fun b(
        context: Context,
        mediaCodecSelector: q_2,
        audioSink: o_2,
        eventHandler: Handler,
        eventListener: n_2,
        out: ArrayList<Renderer>,
    ) {
        // The renderer is added before the super call, so it comes ahead of the standard audio
        // renderers in the list.
        out.add(G711AudioRenderer(eventHandler, eventListener, audioSink))
        super.b(
            context,
            mediaCodecSelector,
            audioSink,
            eventHandler,
            eventListener,
            out
        )
    }
}
