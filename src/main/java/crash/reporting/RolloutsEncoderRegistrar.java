/*
 * Registers one encoder for rollout assignments with an encoder builder. The encoder writes each
 * assignment as five named fields. configure casts the builder to U4.d_2 and registers the same
 * singleton for both RolloutAssignment and RolloutAssignmentValue.
 */
package crash.reporting;

import java.io.IOException;

public final class RolloutsEncoderRegistrar {
    public static final RolloutsEncoderRegistrar INSTANCE = new RolloutsEncoderRegistrar();

    private RolloutsEncoderRegistrar() {
    }

    public final void configure(T4.a_2<?> builder) {
        RolloutsEncoder encoder = RolloutsEncoder.INSTANCE;
        // Throws ClassCastException if the builder is of any other type.
        U4.d_2 encoderBuilder = (U4.d_2) builder;
        encoderBuilder.g(RolloutAssignment.class, encoder);
        encoderBuilder.g(RolloutAssignmentValue.class, encoder);
    }

    /**
     * Stateless singleton, so one instance serves both registered types.
     */
    private static final class RolloutsEncoder implements S4.d_2<RolloutAssignment> {
        static final RolloutsEncoder INSTANCE = new RolloutsEncoder();

        private static final S4.c_2 ROLLOUT_ID_DESCRIPTOR;
        private static final S4.c_2 PARAMETER_KEY_DESCRIPTOR;
        private static final S4.c_2 PARAMETER_VALUE_DESCRIPTOR;
        private static final S4.c_2 VARIANT_ID_DESCRIPTOR;
        private static final S4.c_2 TEMPLATE_VERSION_DESCRIPTOR;

        static {
            // Field names are created once here and reused as keys on every encode.
            ROLLOUT_ID_DESCRIPTOR = S4.c_2.d("rolloutId");
            PARAMETER_KEY_DESCRIPTOR = S4.c_2.d("parameterKey");
            PARAMETER_VALUE_DESCRIPTOR = S4.c_2.d("parameterValue");
            VARIANT_ID_DESCRIPTOR = S4.c_2.d("variantId");
            TEMPLATE_VERSION_DESCRIPTOR = S4.c_2.d("templateVersion");
        }

        @Override
        public final void a(Object value, Object encoderContext) throws IOException {
            // Writes rolloutId, parameterKey, parameterValue and variantId through context.a, then
            // templateVersion through context.e, in that order.
            RolloutAssignment rollouts = (RolloutAssignment) value;
            S4.e_2 context = (S4.e_2) encoderContext;
            context.a(ROLLOUT_ID_DESCRIPTOR, rollouts.getRolloutId());
            context.a(PARAMETER_KEY_DESCRIPTOR, rollouts.getParameterKey());
            context.a(PARAMETER_VALUE_DESCRIPTOR, rollouts.getParameterValue());
            context.a(VARIANT_ID_DESCRIPTOR, rollouts.getVariantId());
            context.e(TEMPLATE_VERSION_DESCRIPTOR, rollouts.getTemplateVersion());
        }
    }
}
