/*
 * Copies one camera resolution entry from the library bean into a value object that compares by
 * all five fields. Only index and size can be read from outside. The secondary constructor is the
 * only code that fills the fields, and the primary one leaves them all null.
 */
package app.messaging

import com.ld.dashcam.library.bean.nova.DashCamResolutionListBean

class ResolutionItem() {
    private var name: String? = null
    var index: String? = null
        private set
    var size: String? = null
        private set
    private var frameRate: String? = null
    private var type: String? = null

    constructor(resolutionItem: DashCamResolutionListBean) : this() {
        val name = resolutionItem.name
        val index = resolutionItem.index
        val size = resolutionItem.size
        val frameRate = resolutionItem.frameRate
        val type = resolutionItem.type
        this.name = name
        this.index = index
        this.size = size
        this.frameRate = frameRate
        this.type = type
    }

    override fun toString(): String {
        return "M2DCResolutionItem(name=$name, index=$index, size=$size, frameRate=$frameRate, type=$type)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is ResolutionItem) {
            return false
        }
        // equals and hashCode use the same five fields, so equal items hash alike and work as set
        // or map keys.
        return name == other.name &&
            index == other.index &&
            size == other.size &&
            frameRate == other.frameRate &&
            type == other.type
    }

    override fun hashCode(): Int {
        // A null field counts as 0, and each later field is folded in after multiplying by 31.
        var result = name?.hashCode() ?: 0
        result = 31 * result + (index?.hashCode() ?: 0)
        result = 31 * result + (size?.hashCode() ?: 0)
        result = 31 * result + (frameRate?.hashCode() ?: 0)
        result = 31 * result + (type?.hashCode() ?: 0)
        return result
    }
}
