/*
 * Checks ExpGolombReader on a hand-packed payload: four unsigned codes, then four signed codes,
 * then four raw bits. It also checks that the reader throws for a run of zero bits too long for a
 * 32-bit code (five zero bytes give 40) and for a read past the last byte.
 */
package websocket.player

import org.junit.Assert.assertEquals
import org.junit.Test

class ExpGolombReaderTest {
    @Test
    fun readsUnsignedThenSignedCodes() {
        // ue 0,1,2,3 then se +1,-1,+2,-2, then the bits 1000
        val reader = ExpGolombReader(byteArrayOf(0xA6.toByte(), 0x44, 0xC8.toByte(), 0x58))
        assertEquals(listOf(0, 1, 2, 3), List(4) { reader.readUnsignedGolomb() })
        assertEquals(listOf(1, -1, 2, -2), List(4) { reader.readSignedGolomb() })
        assertEquals(8, reader.readBits(4))
    }

    @Test(expected = IllegalStateException::class)
    fun refusesCodesOver32Bits() {
        ExpGolombReader(ByteArray(5)).readUnsignedGolomb()
    }

    @Test(expected = IndexOutOfBoundsException::class)
    fun stopsAtTheEndOfThePayload() {
        ExpGolombReader(byteArrayOf(0x00)).readUnsignedGolomb()
    }
}
