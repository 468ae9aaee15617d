package unnamed

import params.ParamsBuilder
import settings.Settings
import util.IntEnums

/**
 * The members of MappingUtils that need a settings/params library the build does not have; kept
 * here, out of the build, so that MappingUtils itself compiles.
 */
object MappingUtilsSettings {
    /**
     * Returns the first value from IntEnums.values(2) whose name equals parameterName.
     * getSoundTypeName throws for any value other than 1 or 2, so such a value reached before a
     * match aborts the search.
     */
    @JvmStatic
    @Throws(NoSuchFieldException::class)
    fun findSoundType(parameterName: String): Int = IntEnums.values(2).find { soundType -> getSoundTypeName(soundType) == parameterName
            } ?: throw NoSuchFieldException("No such SoundType: $parameterName")

    @JvmStatic
    fun buildMessage(i: Int, method: Settings.Builder): Settings {
        val params = ParamsBuilder()
        params.setValue(i)
        method.setParams(params.build())
        return method.build()
    }
}
