package app.hud;

/**
 * One field of a HUD command before it is turned into bytes: type selects the encoding (1 number,
 * 2 string, 3/4/5 hours/minutes/seconds of a count of seconds, 6/8 image, 7 command byte),
 * subtype its width or form, value the value. The protocol classes fill data (and, for some
 * types, extra, written before data) and then join the items in order.
 */
public final class ProtocolItem {
    public int type;
    public int subtype;
    public Object value;
    public byte[] data;
    public byte[] extra;

    public ProtocolItem(int type, int subtype, Object value) {
        this.type = type;
        this.subtype = subtype;
        this.value = value;
    }
}
